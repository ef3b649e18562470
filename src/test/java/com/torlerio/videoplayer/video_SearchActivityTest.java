/*
 * Tests the browser-style search screen against a local TestServer: opening it from the main
 * screen, turning typed text or chosen suggestions into search-engine URLs, opening listed sites,
 * and finding videos among the resources a page requests. loadPage stands in for the WebView: it
 * submits the page URL and then makes the resource requests itself, so the found-video list fills
 * the way it would on a device. Each test idles the main looper before reading the results that
 * background work posts.
 */
package com.torlerio.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torlerio.TestServer;
import com.torlerio.xvideodownload.R;
import com.torlerio.xvideodownload.video_entity.video_VideoFromWebData;
import com.torlerio.xvideodownload.video_fragments.video_VideosFromWeb;
import com.torlerio.xvideodownload.video_utils.video_Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class video_SearchActivityTest {
    /**
     * Serves a test page that refers to clip.mp4 and logo.png, along with those bodies and
     * talk.mov; it is closed after each test.
     */
    private TestServer mServer;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mServer = new TestServer();
        // clip.mp4 is 2048 one-byte NUL characters, 2048 / 1024 = 2, which the found row shows as
        // "2.00 kB".
        mServer.put("/page.html", "<video src=\"clip.mp4\"></video><img src=\"logo.png\">")
                .put("/clip.mp4", new String(new char[2048])).put("/logo.png", "png").put("/talk.mov", "mov");
    }

    @After
    public void tearDown() {
        mServer.close();
    }

    @Test
    public void listsTheVideoAPageRequestsAndDownloadsIt() throws Exception {
        // The floating button must start the search activity, which is then built from that same
        // intent.
        video_VPMainNavigation main = Robolectric.setupActivity(video_VPMainNavigation.class);
        main.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(video_SearchActivity.class.getName(), next.getComponent().getClassName());
        video_SearchActivity activity = Robolectric.buildActivity(video_SearchActivity.class, next).setup().get();
        TextView noSites = activity.findViewById(R.id.txt_view_no_webvideos);
        // Waits up to 500 times 20 ms for the site list to come back empty, which shows the
        // no-plugins message and keeps the search button visible.
        for (int i = 0; i < 500 && noSites.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.msg_no_plugins_found), noSites.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_search_webvideos).getVisibility());

        // clip.mp4 is requested twice and logo.png once, yet one row is listed, so repeats are
        // dropped and the image isn't counted.
        RecyclerView found = loadPage(activity, "/clip.mp4", "/logo.png", "/clip.mp4");
        assertEquals(1, found.getAdapter().getItemCount());
        View row = found.getChildAt(0);
        assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.txt_embed_video_url)).getText().toString());
        assertEquals("2.00 kB", ((TextView) row.findViewById(R.id.item_size)).getText().toString());

        // Tapping the row opens the download dialog with the full server URL already filled in.
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(mServer.url("/clip.mp4"), ((EditText) dialog.findViewById(R.id.url)).getText().toString());
    }

    @Test
    public void searchTextOpensTheSearchEngine() {
        video_SearchActivity activity = Robolectric.setupActivity(video_SearchActivity.class);
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(" funny cats ", true);
        // The query's outer spaces are trimmed, the inner space is encoded as %20, and the result
        // is appended to the default engine's prefix.
        assertEquals(video_Constants.getDefaultSearchEngine() + "funny%20cats",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void typedTextShowsASuggestionThatSearchesWhenTapped() throws Exception {
        video_SearchActivity activity = Robolectric.buildActivity(video_SearchActivity.class).setup()
                .windowFocusChanged(true).get();
        // Shown as on a device: Robolectric's window manager leaves the window not visible, and a
        // field in such a window opens no dropdown.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The search field lives inside the appcompat SearchView under appcompat's own id.
        AutoCompleteTextView field = activity.findViewById(androidx.appcompat.R.id.search_src_text);
        field.requestFocus();
        field.setText("funny cats");
        // The field's filter also tells how many suggestions it found.
        int[] told = {-1};
        ((Filterable) field.getAdapter()).getFilter().filter("funny cats", count -> told[0] = count);
        for (int i = 0; i < 500 && (!field.isPopupShowing() || told[0] < 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, told[0]);
        assertTrue(field.isPopupShowing());
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, suggestions.getAdapter().getCount());
        assertEquals("funny cats", suggestions.getAdapter().getItem(0));
        // The single suggestion is the typed text itself, and tapping it must load the same search
        // URL as submitting it.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        assertEquals(video_Constants.getDefaultSearchEngine() + "funny%20cats",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void tappingASiteOpensItAfterItsMessageOrInTheSystemBrowser() throws Exception {
        video_SearchActivity activity = Robolectric.setupActivity(video_SearchActivity.class);
        video_VideosFromWeb sites = (video_VideosFromWeb) activity.getSupportFragmentManager().findFragmentById(R.id.web_videos);
        // dmsg names the top-level "warn" entry, whose text becomes the dialog message; ia marks
        // the second site to open outside the app.
        sites.setData(video_VideoFromWebData.parseData("{\"warn\":\"Leave the app?\",\"list\":["
                + "{\"t\":\"Site\",\"u\":\"http://127.0.0.1:9/site\",\"dmsg\":\"warn\"},"
                + "{\"t\":\"App\",\"u\":\"http://127.0.0.1:9/app\",\"ia\":1}]}"), false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = sites.getView().findViewById(R.id.list);
        WebView webView = activity.findViewById(R.id.webview);

        list.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave the app?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Nothing loads until the dialog's positive button is pressed.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:9/site", shadowOf(webView).getLastLoadedUrl());

        list.getChildAt(1).performClick();
        // The ia site goes to an ACTION_VIEW intent instead of the in-app WebView.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:9/app", browser.getDataString());
    }

    @Test
    public void playOpensThePlayerWithTheVideoUrl() throws Exception {
        video_SearchActivity activity = Robolectric.setupActivity(video_SearchActivity.class);
        RecyclerView found = loadPage(activity, "/talk.mov");
        // The row's more button opens a popup menu whose second entry is Play, and choosing it
        // starts the player with the video URL in "data_url".
        found.getChildAt(0).findViewById(R.id.item_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(activity.getString(R.string.play), menu.getAdapter().getItem(1).toString());
        menu.performItemClick(null, 1, 1);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(video_PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(mServer.url("/talk.mov"), player.getStringExtra("data_url"));
    }

    // Submits the test page's URL, then makes the calls the WebView makes for the page's resources.
    private RecyclerView loadPage(FragmentActivity activity, String... resources) {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(mServer.url("/page.html"), true);
        // Submitting a URL must load it as is in the WebView rather than sending it to the search
        // engine.
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(mServer.url("/page.html"), shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Robolectric's WebView loads no resources, so the client's interception hook is called by
        // hand, once for each path in the given order.
        for (String resource : resources)
            client.shouldInterceptRequest(webView, mServer.url(resource));
        // Found videos reach the list through posted work, so the looper is idled before the list
        // is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.embeded_video_list);
    }
}
