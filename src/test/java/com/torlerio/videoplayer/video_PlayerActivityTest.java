/*
 * Drives the video player end to end under Robolectric: tests launch it through the app's
 * launcher, take the intent it sent, and build the activity from that intent. Local media come
 * from folder(), three WAV files with an .mp4 name, and remote media come from a TestServer that
 * each test fills with bodies and whose recorded request headers it reads back. Because playback
 * runs off the main thread, waitFor polls a condition while draining the main looper. tearDown
 * resets the stored settings, the brightness and the codec lookup cache, so one test's switches
 * and decoders don't reach the next.
 */
package com.torlerio.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.torlerio.TestServer;
import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_entity.video_MediaFolder;
import com.torlerio.videoplayer.video_media.VideoCacheUtils;
import com.torlerio.videoplayer.video_utils.video_Activitylauncher;
import com.torlerio.videoplayer.video_utils.video_Settings;
import com.torlerio.xvideodownload.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The player as a user meets it. Media are made here: ten seconds of A-law WAV, which extracts to a
 * seekable window of known length; no decoder for it exists here, so the position stays where the
 * player put it.
 */
@RunWith(RobolectricTestRunner.class)
public class video_PlayerActivityTest {
    /**
     * Serves the streaming manifests and remote WAV bodies; a new one is made for each test and
     * closed in tearDown.
     */
    private TestServer mServer;

    @Before
    public void setUp() throws Exception {
        // Granted up front so the player starts playing at once; the permission test denies read
        // access again before it launches.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mServer = new TestServer();
    }

    @After
    public void tearDown() {
        mServer.close();
        // Settings persist across tests, so the rows tapped by tapPlayerSetting and the stored
        // orientation are undone here; brightness is set to -1 on its own after the clear.
        video_Settings.clear();
        video_Settings.setBrightness(-1);
        // The decoder test registers an extra codec, and cached decoder lookups would otherwise
        // carry it into later tests.
        MediaCodecUtil.clearDecoderInfoCache();
    }

    /**
     * Builds a 44-byte WAV header followed by n data bytes, which stay as ByteBuffer allocated
     * them.
     */
    private static byte[] wav() {
        // At 8000 one-byte samples per second, 80000 bytes is exactly 10 s, the 10000 ms duration
        // the header test waits for.
        int n = 80000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field, so it is 36 + n (44 + n minus 8).
        // The fmt chunk has 16 bytes and format code 6 (A-law), one channel, 8000 Hz, 8000
        // bytes/s, block align 1 and 8 bits.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 6)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        return b.array();
    }

    /**
     * Writes one.mp4, two.mp4 and three.mp4 under external Movies, all holding the same WAV, so
     * only the list index tells them apart; the names become the titles the player shows.
     */
    private static video_MediaFolder folder() throws Exception {
        ArrayList<VideoFile> videos = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        for (String name : new String[] {"one", "two", "three"}) {
            File file = new File(dir, name + ".mp4");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(wav());
            }
            videos.add(new VideoFile(name, file.getPath()));
        }
        return new video_MediaFolder("Movies", videos, 0);
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 s, idling the main looper each time so the player's
     * posted callbacks run. It returns quietly on timeout and leaves the failure to the assertion
     * that follows.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Starts the player with the intent the launcher just sent. */
    private static ActivityController<video_PlayerActivity> started() {
        // Takes the intent off the started-activity queue, so each launch has to be followed by
        // exactly one call here before the next launch.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(video_PlayerActivity.class, intent).setup();
    }

    /**
     * Reads the player from the PlayerView; it can be null while a new intent is being handled, as
     * the link test's wait allows for.
     */
    private static Player player(ActivityController<video_PlayerActivity> c) {
        return ((PlayerView) c.get().findViewById(R.id.player_view)).getPlayer();
    }

    private static String text(ActivityController<video_PlayerActivity> c, int id) {
        return ((TextView) c.get().findViewById(id)).getText().toString();
    }

    /**
     * Starting at index 1 must queue the whole folder, three windows, with the second one current.
     */
    @Test
    public void playsFolderFromChosenVideoAndSavesItsPosition() throws Exception {
        video_MediaFolder folder = folder();
        video_Activitylauncher.launchPlayerActivity(RuntimeEnvironment.getApplication(), folder.getVideoList().get(1), 1, folder);
        ActivityController<video_PlayerActivity> c = started();
        Player p = player(c);
        // A seekable window means the WAV has been extracted, so the timeline and its window count
        // are ready.
        waitFor(p::isCurrentWindowSeekable);
        assertEquals("two", text(c, R.id.txt_video_title));
        assertEquals(3, p.getCurrentTimeline().getWindowCount());
        assertEquals(1, p.getCurrentWindowIndex());

        // The ExoPlayer controller's next and previous buttons move between windows, and the title
        // must follow each move.
        c.get().findViewById(com.google.android.exoplayer2.ui.R.id.exo_next).performClick();
        waitFor(() -> p.getCurrentWindowIndex() == 2);
        assertEquals("three", text(c, R.id.txt_video_title));
        c.get().findViewById(com.google.android.exoplayer2.ui.R.id.exo_prev).performClick();
        waitFor(() -> p.getCurrentWindowIndex() == 1 && p.isCurrentWindowSeekable());
        assertEquals("two", text(c, R.id.txt_video_title));

        // Leaving through the back button and then destroying must store a resume position under
        // the path of the video playing at that time.
        c.get().findViewById(R.id.item_back_button).performClick();
        c.pause().stop().destroy();
        assertNotNull(VideoCacheUtils.mVideoResumePos.get(folder.getVideoList().get(1).getPath()));
    }

    /**
     * With read access denied, the player must ask for it and then, once granted, play the same
     * folder from the same index.
     */
    @Test
    public void grantingStorageAtThePlayersPromptPlaysTheChosenVideo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        video_MediaFolder folder = folder();
        video_Activitylauncher.launchPlayerActivity(RuntimeEnvironment.getApplication(), folder.getVideoList().get(1), 1, folder);
        ActivityController<video_PlayerActivity> c = started();
        String[] asked = shadowOf(c.get()).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Delivered by hand, since the shadowed activity never gets a result from a real prompt.
        c.get().onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        Player p = player(c);
        waitFor(p::isCurrentWindowSeekable);
        assertEquals(3, p.getCurrentTimeline().getWindowCount());
        assertEquals(1, p.getCurrentWindowIndex());
    }

    /**
     * Launches a bare URL, waits for the source to publish a manifest and tears the player down,
     * so each call starts a fresh activity; the manifest's class shows which media source the URL
     * picked.
     */
    private Object manifestOf(String url) throws Exception {
        video_Activitylauncher.launchPlayer(RuntimeEnvironment.getApplication(), url, null, 0, 0, 0, 0);
        ActivityController<video_PlayerActivity> c = started();
        waitFor(() -> player(c).getCurrentManifest() != null);
        Object manifest = player(c).getCurrentManifest();
        c.pause().stop().destroy();
        return manifest;
    }

    @Test
    public void streamTypeFollowsUri() throws Exception {
        // The paths alone pick the source type, since each body is a minimal manifest of that
        // kind.
        mServer.put("/live.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\na.ts\n#EXT-X-ENDLIST\n");
        mServer.put("/v.mpd", "<MPD type=\"static\" mediaPresentationDuration=\"PT10S\"><Period><AdaptationSet"
                + " mimeType=\"audio/mp4\"><Representation id=\"a\" bandwidth=\"8000\" codecs=\"mp4a.40.2\">"
                + "<BaseURL>a.mp4</BaseURL><SegmentBase indexRange=\"0-9\"/></Representation></AdaptationSet>"
                + "</Period></MPD>");
        // Only /v.ism/Manifest is served while the test asks for /v.ism, so getting an SsManifest
        // back shows the Smooth Streaming request went to the manifest path.
        mServer.put("/v.ism/Manifest", "<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\""
                + " Duration=\"100000000\"><StreamIndex Type=\"audio\" Name=\"a\" Chunks=\"1\" QualityLevels=\"1\""
                + " Url=\"QualityLevels({bitrate})/Fragments(a={start time})\"><QualityLevel Index=\"0\""
                + " Bitrate=\"8000\" FourCC=\"AACL\" SamplingRate=\"8000\" Channels=\"1\"/><c d=\"100000000\"/>"
                + "</StreamIndex></SmoothStreamingMedia>");
        assertTrue(manifestOf(mServer.url("/live.m3u8")) instanceof HlsManifest);
        assertTrue(manifestOf(mServer.url("/v.mpd")) instanceof DashManifest);
        assertTrue(manifestOf(mServer.url("/v.ism")) instanceof SsManifest);
    }

    @Test
    public void headersBundleBecomesRequestHeaders() throws Exception {
        // A WAV body served under an .mp4 name must still play progressively, because the
        // extractor goes by content rather than by the name.
        mServer.files.put("/v.mp4", wav());
        Bundle headers = new Bundle();
        headers.putString("User-Agent", "TestAgent/1.0");
        headers.putString("Referer", "http://127.0.0.1/page");
        video_Activitylauncher.launchPlayer(RuntimeEnvironment.getApplication(), mServer.url("/v.mp4"), headers, 0, 0, 0, 0);
        Player p = player(started());
        waitFor(() -> p.getDuration() == 10000);
        // Played progressively: the length is the WAV's own.
        assertEquals(10000, p.getDuration());
        // The server keeps each path's request headers, so the Bundle entries must reach the HTTP
        // request unchanged.
        assertEquals("TestAgent/1.0", mServer.headers.get("/v.mp4").getFirst("User-Agent"));
        assertEquals("http://127.0.0.1/page", mServer.headers.get("/v.mp4").getFirst("Referer"));
    }

    /**
     * One move event carries the whole distance.
     */
    private static void swipe(ActivityController<video_PlayerActivity> c, float x, float y, float toX, float toY) {
        swipe(c, x, y, toX, toY, 1);
    }

    /** A swipe whose move arrives in the given number of move events. */
    private static void swipe(ActivityController<video_PlayerActivity> c, float x, float y, float toX, float toY, int moves) {
        // Every event shares the timestamp t. Move i lands at fraction i/moves of the way: with 8
        // moves over 100 px each step adds 12.5 px, and the last move sits at the end point the UP
        // event repeats.
        View view = c.get().findViewById(R.id.player_view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= moves; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / moves, y + (toY - y) * i / moves, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Taps the given row of the player settings screen, as a user switching it. */
    private static void tapPlayerSetting(int row) {
        // Opens the settings screen on the player fragment directly. The looper idle lets the
        // fragment build its list before the tap, and each tap flips the switch in that row.
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), video_AppSettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, video_AppSettingsActivity.VideoPlayerPrefFragment.class.getName());
        video_AppSettingsActivity screen = Robolectric.buildActivity(video_AppSettingsActivity.class, settings).setup().get();
        ShadowLooper.idleMainLooper();
        View rows = screen.getFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
        ((ListView) rows).performItemClick(null, row, 0);
    }

    /** Swipes right across the first video, leaves, starts it again: the position it starts at. */
    private long swipeLeaveAndReturn(video_MediaFolder folder) throws Exception {
        // Opens the first folder video, seeks with a rightward swipe, leaves and opens it again;
        // the returned position is where the second start put it.
        video_Activitylauncher.launchPlayerActivity(RuntimeEnvironment.getApplication(), folder.getVideoList().get(0), 0, folder);
        ActivityController<video_PlayerActivity> c = started();
        waitFor(player(c)::isCurrentWindowSeekable);
        swipe(c, 50, 200, 150, 200);
        // 100 px at 160 dpi is 1.6 cm: a jump of about 3.9 s.
        assertTrue(text(c, R.id.player_overlay_info).endsWith(" [+0:03]"));
        c.get().findViewById(R.id.item_back_button).performClick();
        c.pause().stop().destroy();

        video_Activitylauncher.launchPlayerActivity(RuntimeEnvironment.getApplication(), folder.getVideoList().get(0), 0, folder);
        c = started();
        waitFor(player(c)::isCurrentWindowSeekable);
        return player(c).getCurrentPosition();
    }

    @Test
    public void resumesWhereLeftOnlyWithResumeSettingOn() throws Exception {
        video_MediaFolder folder = folder();
        // The first round resumes near the 3.9 s seek, so resuming is on by default; row 1 turns
        // it off, and the second round starts near 0.
        assertTrue(swipeLeaveAndReturn(folder) >= 3900);
        tapPlayerSetting(1); // "Resume videos where you left off"
        assertTrue(swipeLeaveAndReturn(folder) < 1000);
    }

    @Test
    public void aLinkPlayedAfterAFolderKeepsItsPositionToItself() throws Exception {
        // Clears the static map, so positions saved by earlier tests can't satisfy the final
        // check; the player is relied on to fill it again.
        VideoCacheUtils.mVideoResumePos = null;
        video_MediaFolder folder = folder();
        video_Activitylauncher.launchPlayerActivity(RuntimeEnvironment.getApplication(), folder.getVideoList().get(0), 0, folder);
        ActivityController<video_PlayerActivity> c = started();
        waitFor(player(c)::isCurrentWindowSeekable);
        mServer.files.put("/v.mp4", wav());
        video_Activitylauncher.launchPlayer(RuntimeEnvironment.getApplication(), mServer.url("/v.mp4"), null, 0, 0, 0, 0);
        // Delivered to the open player as Android delivers a new intent.
        c.pause().newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).resume();
        waitFor(() -> player(c) != null && player(c).isCurrentWindowSeekable());
        // This seek of about 3.9 s applies to the link, so the folder video's entry must stay
        // below 1000 ms.
        swipe(c, 50, 200, 150, 200);
        c.pause().stop().destroy();
        // The folder's first video keeps the position it was left at, near its start.
        assertTrue(VideoCacheUtils.mVideoResumePos.get(folder.getVideoList().get(0).getPath()) < 1000);
    }

    @Test
    public void verticalSwipesSetVolumeOnTheRightAndBrightnessOnTheLeft() throws Exception {
        // Fixing the system brightness at 128 of 255 gives the starting level of 128/255, about
        // 0.502, for the brightness asserts.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        video_MediaFolder folder = folder();
        video_Activitylauncher.launchPlayerActivity(RuntimeEnvironment.getApplication(), folder.getVideoList().get(0), 0, folder);
        ActivityController<video_PlayerActivity> c = started();
        // 100 px up of the 320 px range: 15 * 100 / 320 volume steps, 0.07 * 100 / 320 brightness.
        swipe(c, 250, 300, 250, 200);
        assertEquals(volume + 4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("\u00a0" + (volume + 4), text(c, R.id.player_overlay_info));
        swipe(c, 50, 300, 50, 200);
        // 0.502 + 0.07 * 100 / 320 = 0.502 + 0.021875, about 0.524; the swipe is read as
        // brightness because it starts on the left.
        assertEquals(128 / 255f + 0.07f * 100 / 320, c.get().getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("\u00a08", text(c, R.id.player_overlay_info));
        // The same swipe in eight move events changes it by as much again.
        swipe(c, 50, 300, 50, 200, 8);
        // The eight moves add up to the same 0.021875 on top of the level already reached, so
        // splitting a swipe into many moves doesn't change the total.
        assertEquals(128 / 255f + 2 * 0.07f * 100 / 320, c.get().getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void sideButtonsShowAndActAsSettingsSay() throws Exception {
        // Row 9 hides the resize button and row 2 stops a touch from hiding the controls; both are
        // checked below.
        tapPlayerSetting(9); // "Show resize button" off
        tapPlayerSetting(2); // "Hide controls on touch" off
        video_MediaFolder folder = folder();
        video_Activitylauncher.launchPlayerActivity(RuntimeEnvironment.getApplication(), folder.getVideoList().get(0), 0, folder);
        ActivityController<video_PlayerActivity> c = started();
        waitFor(player(c)::isCurrentWindowSeekable);
        // The player starts in sensor landscape, and the rotation button switches it to sensor
        // portrait, shows PORTRAIT and stores 2.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, c.get().getRequestedOrientation());
        // The controls show on start, the side buttons 300 ms after the player's own.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View rotation = c.get().findViewById(R.id.item_screen_rotation);
        View lock = c.get().findViewById(R.id.item_screen_lock);
        assertEquals(View.VISIBLE, rotation.getVisibility());
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.item_screen_layout_change).getVisibility());

        rotation.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, c.get().getRequestedOrientation());
        assertEquals("PORTRAIT", text(c, R.id.player_overlay_info));
        assertEquals(2, video_Settings.getScreenOrientation());

        PlayerView view = c.get().findViewById(R.id.player_view);
        assertFalse(view.getControllerHideOnTouch());

        // Locked, a swipe neither seeks nor tells of a seek, and the controller is hidden and does not act.
        lock.performClick();
        swipe(c, 50, 200, 150, 200);
        assertTrue(player(c).getCurrentPosition() < 1000);
        assertEquals("PORTRAIT", text(c, R.id.player_overlay_info));
        assertFalse(view.isControllerVisible());
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        assertEquals(0, player(c).getCurrentWindowIndex());
        // The swipe's touch brought the lock button back: unlocked, the controller is back and acts.
        lock.performClick();
        assertTrue(view.isControllerVisible());
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        assertEquals(1, player(c).getCurrentWindowIndex());
        // Released, so the next video's decoder lookup doesn't outlive this test.
        c.pause().stop().destroy();
    }

    @Test
    public void decoderFailureShowsItsErrorAndTheRetryButton() throws Exception {
        // Registers an A-law decoder that throws when configured, so the player finds a decoder
        // for this WAV and then fails to start it.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/g711-alaw");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.test.alaw.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build());
        ShadowMediaCodec.addDecoder("c2.test.alaw.decoder", new ShadowMediaCodec.CodecConfig(1024, 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    public void process(ByteBuffer in, ByteBuffer out) {}

                    public void onConfigured(MediaFormat f, Surface s, MediaCrypto c, int flags) {
                        throw new IllegalStateException("cannot start");
                    }
                }));
        mServer.files.put("/v.mp4", wav());
        video_Activitylauncher.launchPlayer(RuntimeEnvironment.getApplication(), mServer.url("/v.mp4"), null, 0, 0, 0, 0);
        ActivityController<video_PlayerActivity> c = started();
        // The failure shows a dialog naming the decoder and leaves the retry view visible.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Unable to start decoder c2.test.alaw.decoder.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.img_view_retry).getVisibility());
    }
}
