/*
 * Robolectric tests of video_PlayerConfig. They cover how the main screen downloads
 * /config/config.txt from a TestServer and stores the raw text in the default preferences. They
 * also check how that text is parsed into a static video_ConfigData and then used for the search
 * engine and for handing a URL to an external downloader. setUp and tearDown reset that static by
 * reflection, and every test points settings.host at a fresh server. The fetch is throttled by a
 * time stored in preferences, which one test backdates to force a second fetch.
 */
package com.torlerio.xvideodownload.video_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.torlerio.TestServer;
import com.torlerio.videoplayer.video_VPMainNavigation;
import com.torlerio.xvideodownload.DownloadApplication;
import com.torlerio.xvideodownload.video_entity.video_ConfigData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** The player config that the main screen fetches from the settings server. */
@RunWith(RobolectricTestRunner.class)
public class video_PlayerConfigTest {
    /**
     * downloaders lists the package the launch test later installs, mbase is the market base and
     * sbase is the search base.
     */
    private static final String CONFIG = "{\"downloaders\":[\"com.example.downloader\"],\"mbase\":\"market://details?id=\","
            + "\"sbase\":\"http://search.example/?q=\"}";
    private static final String CONFIG_PATH = "/config/config.txt";
    private TestServer mServer;

    @Before
    public void setUp() throws Exception {
        // Also reset before the test, so a config left by an earlier test class can't leak in.
        forgetParsedConfig();
        mServer = new TestServer();
        // The app takes host and port only, without the scheme.
        System.setProperty("settings.host", mServer.url("").substring("http://".length()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("settings.host");
        mServer.close();
        forgetParsedConfig();
    }

    /** The parsed config is kept in a static field, which would outlive the test's preferences. */
    private static void forgetParsedConfig() throws Exception {
        // The field is private, so it is reached by its declared name; renaming it in
        // video_PlayerConfig breaks this helper at run time.
        Field config = video_PlayerConfig.class.getDeclaredField("mConfiData");
        config.setAccessible(true);
        config.set(null, null);
    }

    /** Starts the main screen and waits for its config download, if it makes one. */
    private video_VPMainNavigation startMainScreen(int requests) throws Exception {
        video_VPMainNavigation activity = Robolectric.setupActivity(video_VPMainNavigation.class);
        // Waits up to 200 rounds of 25 ms for the expected number of requests, then 200 ms more
        // for the reply to be handled; with requests 0, only the fixed pause applies.
        for (int i = 0; i < 200 && mServer.requests.size() < requests; i++)
            Thread.sleep(25);
        Thread.sleep(200);
        // Runs the main-thread posts that deliver the parsed result.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void mainScreenFetchesStoresAndParsesTheConfigOncePerHour() throws Exception {
        mServer.put(CONFIG_PATH, CONFIG);
        startMainScreen(1);
        // The raw body is stored unchanged under PLAYERS_SUPPORTED.
        assertEquals(CONFIG, DownloadApplication.getStringInDefaultPref(video_PlayerConfig.PLAYERS_SUPPORTED));
        assertEquals("http://search.example/?q=", video_Constants.getDefaultSearchEngine());
        startMainScreen(1); // onCreate starts no download within the hour
        assertEquals(1, mServer.requests.size());
    }

    @Test
    public void configIsFetchedAgainAfterAnHour() throws Exception {
        mServer.put(CONFIG_PATH, CONFIG);
        startMainScreen(1);
        // Moves the stored fetch time one hour plus a second into the past, so the next start
        // treats the config as stale.
        DownloadApplication.getDefaultPref().edit().putLong("CONFIG_DOWNLODED_TIME",
                System.currentTimeMillis() - video_PlayerConfig.MILLISEC_IN_A_HOUR - 1000).commit();
        startMainScreen(2);
        assertEquals(2, mServer.requests.size());
    }

    @Test
    public void configuredDownloaderIsOfferedForInstallOrStartedWithTheUrl() throws Exception {
        mServer.put(CONFIG_PATH, CONFIG);
        video_VPMainNavigation activity = startMainScreen(1);
        String video = "http://v.example/clip.mp4";
        // With no downloader installed, the call still returns true, because it shows an install
        // dialog instead.
        assertTrue(video_PlayerConfig.launchExternalDownloader(activity, video));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New Downloader Required", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Please install new updated downloader to download this file.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        PackageInfo downloader = new PackageInfo();
        downloader.packageName = "com.example.downloader";
        // Installing the listed package switches the same call to starting that package.
        shadowOf(activity.getPackageManager()).installPackage(downloader);
        // Drops activities started earlier, so getNextStartedActivity returns the one this call
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        assertTrue(video_PlayerConfig.launchExternalDownloader(activity, video));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("com.example.downloader", started.getPackage());
        // The intent is an ACTION_VIEW aimed at the downloader package, with the video URL as its
        // data.
        assertEquals(video, started.getDataString());
    }

    @Test
    public void configParsingRules() throws Exception {
        // An ftp sbase and no mbase: the test expects the default search engine to stay, dfsearch
        // to become the default search URL and the dialog texts to fall back to built-in ones.
        mServer.put(CONFIG_PATH, "{\"downloaders\":[\"com.example.downloader\"],\"sbase\":\"ftp://search.example/\","
                + "\"dfsearch\":\"http://find.example/\"}");
        // Called directly, the fetch has finished when it returns, so getConfigData is ready on
        // the next line.
        video_PlayerConfig.downloadPlayerConfig();
        video_ConfigData config = video_PlayerConfig.getConfigData();
        assertEquals("External player required", config.mInstallDialogTitle);
        assertTrue(config.mInstallDialogDescription.startsWith("The default Video Player in your phone"));
        assertNull(config.mDownloadedVideoPlayer);
        assertEquals("http://find.example/", video_PlayerConfig.getDefaultSearchUrl());
        assertEquals(video_Constants.DEFAULT_SEARCH_ENGINE_URL, video_Constants.getDefaultSearchEngine());
        // Without a market URL no install is offered.
        assertFalse(video_PlayerConfig.launchExternalDownloader(startMainScreen(0), "http://v.example/"));
        assertNull(ShadowDialog.getLatestDialog());

        // Only the dialog texts are given here, so search falls back to the default again.
        mServer.put(CONFIG_PATH, "{\"pltitle\":\"Player needed\",\"pldesc\":\"Get it\"}");
        video_PlayerConfig.downloadPlayerConfig();
        assertEquals("Player needed", video_PlayerConfig.getConfigData().mInstallDialogTitle);
        assertEquals("Get it", video_PlayerConfig.getConfigData().mInstallDialogDescription);
        assertEquals(video_Constants.DEFAULT_SEARCH_ENGINE_URL, video_Constants.getDefaultSearchEngine());

        // A body that is no config is not stored, and the last config stays in use.
        mServer.put(CONFIG_PATH, "<html>maintenance</html>");
        video_PlayerConfig.downloadPlayerConfig();
        assertEquals("Player needed", video_PlayerConfig.getConfigData().mInstallDialogTitle);
        assertEquals("{\"pltitle\":\"Player needed\",\"pldesc\":\"Get it\"}",
                DownloadApplication.getStringInDefaultPref(video_PlayerConfig.PLAYERS_SUPPORTED));
    }
}
