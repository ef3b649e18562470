/*
 * Tests of the stream-link screens that other apps start with a "data_url" extra of the form
 * "raw=<page>" followed by "$key=value" parts, run against pages that a local TestServer serves.
 * Each screen fetches pages, finds a stream link and either starts the player directly or loads
 * HTML with a hook into a WebView whose "getVideoData" bridge hands back the URL. "http-plhead-"
 * parts become player headers, and the tests show the value "url" giving the page URL and "ref"
 * giving the "http-refferer" value. start polls until the screen finishes, shows a dialog or loads
 * its WebView.
 */
package com.torlerio.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.torlerio.TestServer;
import com.torlerio.videoplayer.video_netlinkentity.video_LinkfromPagehandler;
import com.torlerio.videoplayer.video_utils.video_Activitylauncher;
import com.torlerio.xvideodownload.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Base64;

/** The stream link screens that other apps start with a data_url, against pages served here. */
@RunWith(RobolectricTestRunner.class)
public class video_LinkFromExternalWebTest {
    /**
     * A new server for each test, closed afterwards; put sets a path's body, url builds an
     * absolute address, and headers records each path's request headers.
     */
    private TestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new TestServer();
    }

    @After
    public void tearDown() {
        mServer.close();
    }

    /**
     * start: it polls at most 400 times, 25 ms apart, for about 10 s in all. It stops once the
     * screen is finishing after starting the player, once a dialog appears, or, for
     * video_JSRunnableActivity screens only, once the WebView has received loadData; other screens
     * wait only for the first two.
     */
    private <T extends Activity> T start(Class<T> screen, String dataUrl) throws Exception {
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("data_url", dataUrl)).setup().get();
        for (int i = 0; i < 400 && !activity.isFinishing() && ShadowDialog.getLatestDialog() == null
                && (!(activity instanceof video_JSRunnableActivity) || webView(activity).getLastLoadData() == null); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static org.robolectric.shadows.ShadowWebView webView(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    /** What the page's script does: hands the video URL to the "getVideoData" bridge. */
    private static void pageCallsBack(Activity activity, String videoUrl) {
        ((video_JSRunnableActivity.MyJavascriptInterface) webView(activity).getJavascriptInterface("getVideoData")).processHTML(videoUrl);
    }

    /**
     * playerStarted: asserts that the player got the stream URL in "data_url" and that the link
     * screen is finishing. It returns the headers bundle stored under PLAYER_HEADERS.
     */
    private static Bundle playerStarted(Activity activity, String videoUrl) {
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(video_PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(videoUrl, player.getStringExtra("data_url"));
        assertTrue(activity.isFinishing());
        return player.getBundleExtra(video_Activitylauncher.PLAYER_HEADERS);
    }

    @Test
    public void jsWebInsertsTheDownloadedScriptAndPlaysWhatThePageHandsBack() throws Exception {
        String page = mServer.url("/player.html");
        mServer.put("/hook.js", "<script>getVideoData.processHTML(%%funcplacehold%%);</script>");
        mServer.put("/player.html", "<html><body><script>function src(k) { return \"" + mServer.url("/live.m3u8?k=")
                + "\" + k; }\nvar setup = { \"file\": src(\"k1\") };</script></body></html>");
        video_LinkFromJSWeb activity = start(video_LinkFromJSWeb.class, "raw=" + page + "$http-jsdowndurl="
                + mServer.url("/hook.js") + "$http-plhead-Referer=url");
        String loaded = webView(activity).getLastLoadData().data;
        // The loaded HTML ends with the downloaded hook, its "%%funcplacehold%%" replaced by
        // src("k1"), the expression given for "file" in the page.
        assertTrue(loaded, loaded.endsWith("</script><script>getVideoData.processHTML(src(\"k1\"));</script></html>"));
        pageCallsBack(activity, mServer.url("/live.m3u8?k=k1"));
        // "http-plhead-Referer=url" gives the page's own URL as the player's Referer.
        assertEquals(page, playerStarted(activity, mServer.url("/live.m3u8?k=k1")).getString("Referer"));
    }

    @Test
    public void mmscaFollowsTheLinkInThePageAndPlaysWhatTheLinkedPageHandsBack() throws Exception {
        String page = mServer.url("/watch.html");
        String embed = "<html><script>getVideoData.processHTML(\"" + mServer.url("/live.m3u8") + "\")</script></html>";
        mServer.put("/watch.html", "<html><iframe src=\"" + mServer.url("/embed.html?id=7") + "\"></iframe></html>");
        mServer.put("/embed.html", embed);
        video_LinkFromMMSCA activity = start(video_LinkFromMMSCA.class, "raw=" + page
                + "$http-searchtermforurl=embed$http-refferer=http://site.example/$http-plhead-Referer=ref");
        // The first page is fetched with the "http-refferer" value as Referer, and the linked page
        // with the first page's URL.
        assertEquals("http://site.example/", mServer.headers.get("/watch.html").getFirst("Referer"));
        assertEquals(page, mServer.headers.get("/embed.html").getFirst("Referer"));
        // The linked page is found by the "embed" search term in the iframe link and is loaded
        // into the WebView unchanged.
        assertEquals(embed, webView(activity).getLastLoadData().data);
        pageCallsBack(activity, mServer.url("/live.m3u8"));
        // "=ref" gives the "http-refferer" value as the player's Referer, not the page URL.
        assertEquals("http://site.example/", playerStarted(activity, mServer.url("/live.m3u8")).getString("Referer"));
    }

    @Test
    public void mmscaTakesALinkInSingleQuotesOrTheDoubleQuotedTextAroundTheTerm() throws Exception {
        String embed = "<html>single</html>";
        mServer.put("/watch.html", "<html><iframe src='" + mServer.url("/embed.html?id=7") + "'></iframe></html>");
        mServer.put("/embed.html", embed);
        video_LinkFromMMSCA activity = start(video_LinkFromMMSCA.class, "raw=" + mServer.url("/watch.html")
                + "$http-searchtermforurl=embed");
        assertEquals(embed, webView(activity).getLastLoadData().data);

        // The parser is driven directly: the double-quoted text holding the term is returned, and
        // the single-quoted value without it is left out.
        video_LinkfromPagehandler parser = new video_LinkfromPagehandler("embed");
        parser.parseData("<iframe src=\"embed.html?id=7\"></iframe><p title='x'>");
        assertEquals(Arrays.asList("embed.html?id=7"), parser.getUrlsInPage());
    }

    @Test
    public void mmscbJoinsTheStreamLinkOfThePageWithTheFetchedToken() throws Exception {
        String page = mServer.url("/channel.html");
        // The page holds the stream link Base64-encoded, and the player gets it decoded with the
        // token appended.
        String link = Base64.getEncoder().encodeToString(mServer.url("/chan.m3u8?token=").getBytes());
        mServer.put("/channel.html", "<script>\n var stream = \"" + link + "\";\n var tokenurl = \"token.php?c=1\";</script>");
        mServer.put("/token.php", "{\"token\":\"abc123\"}");
        // The markers select the text after 'stream="', the token URL after 'tokenurl="' and the
        // token after '"token":"'. The relative "token.php?c=1" is fetched from the same server
        // with the page as Referer, and ".../chan.m3u8?token=" plus "abc123" gives the played URL.
        video_LinkFromMMSCB activity = start(video_LinkFromMMSCB.class, "raw=" + page + "$http-bsstart=stream=\""
                + "$http-tknstart=tokenurl=\"$http-tknrspstart=\"token\":\"$http-plhead-Referer=url$http-plhead-User-Agent=TestPlayer");
        assertEquals(page, mServer.headers.get("/token.php").getFirst("Referer"));
        Bundle headers = playerStarted(activity, mServer.url("/chan.m3u8?token=abc123"));
        assertEquals(page, headers.getString("Referer"));
        assertEquals("TestPlayer", headers.getString("User-Agent"));
    }

    @Test
    public void mmshePlaysTheKeyOfThePageOnTheServerItNames() throws Exception {
        String page = mServer.url("/tv.html");
        mServer.put("/tv.html", "<html><script>play(\"pk=ABC123\", '" + mServer.url("/ip.txt") + "');</script></html>");
        mServer.put("/ip.txt", "ip=127.0.0.1");
        video_LinkFromMMSHE activity = start(video_LinkFromMMSHE.class,
                "raw=" + page + "$http-jkip=ip.txt$http-plhead-Referer=url$rtmp-raw=/live/stream?");
        assertEquals(page, playerStarted(activity, "rtmp://127.0.0.1/live/stream?pk=ABC123").getString("Referer"));
        // Made again from its saved state, as after the system ended it, it closes at once.
        Bundle saved = new Bundle();
        activity.onSaveInstanceState(saved);
        // Recreated from its saved state, the screen finishes during setup without starting
        // anything.
        assertTrue(Robolectric.buildActivity(video_LinkFromMMSHE.class, activity.getIntent()).setup(saved).get().isFinishing());
    }

    @Test
    public void mmsheReadsAKeyBeforeOneQuoteKindAndFetchesTheServerFromLoadblWithoutTheIpMarker() throws Exception {
        String page = mServer.url("/tv.html");
        // The page names no ip.txt URL, and the key is in double quotes after a single-quoted
        // value.
        mServer.put("/tv.html", "<html><script>var n = 'tv'; play(\"pk=ABC123\");</script></html>");
        mServer.put("/ip.txt", "ip=127.0.0.1");
        // The server address is then fetched from the "http-loadbl" URL.
        video_LinkFromMMSHE activity = start(video_LinkFromMMSHE.class, "raw=" + page + "$http-jkip=ip.txt$http-loadbl="
                + mServer.url("/ip.txt") + "$rtmp-raw=/live/stream?");
        playerStarted(activity, "rtmp://127.0.0.1/live/stream?pk=ABC123");
    }

    @Test
    public void jsWebFindsTheNameWhenTheStartMarkerBeginsWithTheEndMarker() throws Exception {
        String video = mServer.url("/live.m3u8");
        mServer.put("/hook.js", "<script>getVideoData.processHTML(\"%%funcplacehold%%);</script>");
        mServer.put("/player.html", "<html><body><script>var setup = { \"file\": \"" + video + "\" };</script></body></html>");
        // The start marker '"file":"' begins with the end marker '"'; the hook must still receive
        // the whole video URL.
        video_LinkFromJSWeb activity = start(video_LinkFromJSWeb.class, "raw=" + mServer.url("/player.html") + "$http-jsdowndurl="
                + mServer.url("/hook.js") + "$http-jsfuctionstart=\"file\":\"$http-jsfuctionend=\"");
        String loaded = webView(activity).getLastLoadData().data;
        assertTrue(loaded, loaded.endsWith("<script>getVideoData.processHTML(\"" + video + "\");</script></html>"));
    }

    /**
     * Reads the title through appcompat's alertTitle id, since these dialogs are appcompat
     * AlertDialogs.
     */
    private static void assertDialog(String title, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aPageThatFailsEndsInTheErrorDialog() throws Exception {
        // Nothing is served at "/gone.html", so the failed fetch ends in the generic error dialog.
        start(video_LinkFromMMSCB.class, "raw=" + mServer.url("/gone.html") + "$http-bsstart=stream=\"");
        assertDialog("Cannot play video", "Sorry, this video cannot be played.");
    }

    @Test
    public void aPageWithoutTheLinkNorHtmlTellsOfTheBlockedCountry() throws Exception {
        // A body with neither the search term nor any HTML is reported as a country block rather
        // than the generic error.
        mServer.put("/watch.html", "Access denied");
        start(video_LinkFromMMSCA.class, "raw=" + mServer.url("/watch.html") + "$http-searchtermforurl=embed");
        assertDialog("Not available in your country",
                "Sorry, This live stream is not available in your country. Your government has blocked this live stream");
    }
}
