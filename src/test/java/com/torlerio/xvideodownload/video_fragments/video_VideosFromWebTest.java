/*
 * Robolectric tests that open the search screen against a local TestServer and read back what its
 * site list shows. The app is pointed at the server through the settings.host system property.
 * Most tests put bodies on the server, open the screen and poll both the server's request log and
 * the screen's views until rows or the empty state appear. The order of paths in mServer.requests
 * is asserted directly, since it records which files each open fetched. The last test calls the
 * parser on its own to pin down which entries and texts a list keeps.
 */
package com.torlerio.xvideodownload.video_fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlerio.TestServer;
import com.torlerio.videoplayer.video_SearchActivity;
import com.torlerio.xvideodownload.DownloadApplication;
import com.torlerio.xvideodownload.R;
import com.torlerio.xvideodownload.video_entity.video_VideoFromWeb;
import com.torlerio.xvideodownload.video_entity.video_VideoFromWebData;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The video downloader screen's list of video sites, fetched from the settings server. */
@RunWith(RobolectricTestRunner.class)
public class video_VideosFromWebTest {
    /**
     * Site A carries "surl":1 and Site B does not; showsTheServedSites expects only A's row to
     * show its URL.
     */
    private static final String LIST = "{\"list\":[{\"t\":\"Site A\",\"d\":\"Videos of A\",\"u\":\"http://a.example/\","
            + "\"surl\":1},{\"t\":\"Site B\",\"d\":\"Videos of B\",\"u\":\"http://b.example/\"}]}";
    /**
     * A fresh server per test; its requests list records each path asked for, in order.
     */
    private TestServer mServer;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the list is cached
        mServer = new TestServer();
        System.setProperty("settings.host", mServer.url("").substring("http://".length()));
    }

    @After
    public void tearDown() {
        // Cleared so that a later test doesn't reach this closed server.
        System.clearProperty("settings.host");
        mServer.close();
    }

    /** Opens the screen and waits until its download has ended in rows or in the empty state. */
    private video_SearchActivity open(int requests) throws Exception {
        // Rows appear only after the server has replied, hence the wait that follows.
        video_SearchActivity host = Robolectric.setupActivity(video_SearchActivity.class);
        waitFor(host, requests);
        return host;
    }

    private void waitFor(video_SearchActivity host, int requests) throws Exception {
        // Loops until the server has seen at least the given number of requests and the screen
        // shows either a row or the empty view. It gives up after 300 rounds of 25 ms (about 7.5
        // s) without failing, and the assertions then report what was shown. With requests 0, only
        // the view condition matters.
        for (int i = 0; i < 300 && (mServer.requests.size() < requests || rows(host).isEmpty()
                && host.findViewById(R.id.ll_no_webvideos).getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(25);
            // Runs main-thread work posted meanwhile, such as delivering the downloaded list,
            // which would otherwise stay queued.
            ShadowLooper.idleMainLooper();
        }
        // A last pause and idle let further posts, such as the adapter laying out rows, run before
        // the caller reads the views.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    /** Each row as the user reads it: title | description | URL when shown. */
    private static List<String> rows(video_SearchActivity host) {
        RecyclerView list = host.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so the result covers rows that have been laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView url = row.findViewById(R.id.txtview_url);
            rows.add(((TextView) row.findViewById(R.id.txtview_title)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.txtview_description)).getText()
                    + (url.getVisibility() == View.VISIBLE ? " | " + url.getText() : ""));
        }
        return rows;
    }

    @Test
    public void showsTheServedSites() throws Exception {
        mServer.put("/plugin/webdata.txt", LIST);
        video_SearchActivity host = open(1);
        assertEquals("[Site A | Videos of A | http://a.example/, Site B | Videos of B]", rows(host).toString());
    }

    @Test
    public void theMetaFileDecidesWhetherTheListIsFetchedAgain() throws Exception {
        // put returns the server, so calls chain; the meta body is the value that later opens
        // compare with what was stored.
        mServer.put("/plugin/webdata.txt", LIST).put("/plugin/webdata.meta.txt", "1");
        // First open: nothing is cached, so only the list is fetched, giving one request.
        open(1);
        open(3); // no meta stored yet: the meta and the list
        // Third open: the stored meta "1" matches the served "1", so only the meta is fetched (4
        // requests in all) and the cached list still gives 2 rows.
        video_SearchActivity host = open(4);
        assertEquals("[/plugin/webdata.txt, /plugin/webdata.meta.txt, /plugin/webdata.txt, /plugin/webdata.meta.txt]",
                mServer.requests.toString());
        assertEquals(2, rows(host).size());

        // Bumping the meta to "2" makes the next open fetch both files again; the list comes after
        // the meta, at index 5.
        mServer.put("/plugin/webdata.meta.txt", "2").put("/plugin/webdata.txt", "{\"list\":[{\"t\":\"Site C\",\"u\":\"http://c.example/\"}]}");
        host = open(6);
        assertEquals("/plugin/webdata.txt", mServer.requests.get(5));
        // Site C has no "d" and no "surl", so its description is empty and no URL part is added,
        // giving "Site C | ".
        assertEquals("[Site C | ]", rows(host).toString());
    }

    @Test
    public void noServerShowsTheEmptyStateAndItsRetryButton() throws Exception {
        // Nothing is expected to listen on port 1, so the fetch fails; open(0) then waits only for
        // the empty state.
        System.setProperty("settings.host", "127.0.0.1:1");
        video_SearchActivity host = open(0);
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_no_webvideos).getVisibility());
        assertEquals("No videos found.", ((TextView) host.findViewById(R.id.txt_view_no_webvideos)).getText().toString());
        Button retry = host.findViewById(R.id.btn_search_webvideos);
        assertEquals("Retry", retry.getText().toString());

        // Points back at the live server before retrying, so the retry's request reaches it.
        System.setProperty("settings.host", mServer.url("").substring("http://".length()));
        mServer.put("/plugin/webdata.txt", LIST);
        retry.performClick();
        waitFor(host, 1);
        assertEquals(2, rows(host).size());
    }

    @Test
    public void listParsingRules() throws Exception {
        // Backdates the install time by two hours; the test expects the entry with th 1 to be kept
        // and the one with th 3 to be dropped at this age.
        DownloadApplication.getDefaultPref().edit().putLong("installedTimeInMills", System.currentTimeMillis() - 2 * 3600000L).commit();
        video_VideoFromWebData data = video_VideoFromWebData.parseData("{\"dstr\":\"D\",\"isearch\":\"I\",\"m\":\"Sure?\","
                + "\"list\":[{\"u\":\"u1\",\"dmsg\":\"m\"},{\"u\":\"u2\",\"inv\":1},{\"u\":\"u3\",\"inv\":1,\"th\":1},"
                + "{\"u\":\"u4\",\"inv\":1,\"th\":3},{\"u\":\"u5\",\"inv\":2,\"dmsg\":\"none\"}]}");
        assertEquals("D", data.mSearchString);
        assertNull(data.mSearchUrl);
        // Kept: u1 (no inv), u3 (inv 1, th 1) and u5 (inv 2). Dropped: u2 (inv 1, no th) and u4
        // (inv 1, th 3).
        assertEquals("[u1, u3, u5]", urls(data));
        // A missing "t" is expected to become an empty title rather than null.
        assertEquals("", data.mWebVideosList.get(0).mTitle);
        // u1's dmsg is expected to take the top-level "m" text, while u5's dmsg "none" gives no
        // message at all.
        assertEquals("Sure?", data.mWebVideosList.get(0).mDialogMsg);
        assertNull(data.mWebVideosList.get(2).mDialogMsg);

        // Once an app that "apps" names is installed, the "i" texts and the hidden entries count.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.partner";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        // With a listed app installed, the same inv 1 entry without th is kept, and isearch takes
        // over from dstr: mSearchUrl is set and mSearchString is null.
        data = video_VideoFromWebData.parseData("{\"apps\":\"com.example.none,com.example.partner\",\"isearch\":\"I\","
                + "\"dstr\":\"D\",\"list\":[{\"u\":\"u2\",\"inv\":1}]}");
        assertEquals("I", data.mSearchUrl);
        assertNull(data.mSearchString);
        assertEquals("[u2]", urls(data));

        try {
            // A single entry without "u" is expected to make the whole parse throw JSONException.
            video_VideoFromWebData.parseData("{\"list\":[{\"t\":\"no url\"}]}");
            fail();
        } catch (JSONException expected) {
        }
    }

    private static String urls(video_VideoFromWebData data) {
        List<String> urls = new ArrayList<>();
        for (video_VideoFromWeb site : data.mWebVideosList)
            urls.add(site.mUrl);
        return urls.toString();
    }
}
