/*
 * Robolectric tests of two file helpers. launchExternalApp should give the started intent a MIME
 * type taken from the extension of the URL's path, and no type when the path has none.
 * video_Utility.checksum hashes a file and must end with a RuntimeException that wraps the
 * IOException when reads fail.
 */
package com.torlerio.xvideodownload.video_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The downloader's file helpers: the type another app gets for a link, and a file's checksum. */
@RunWith(RobolectricTestRunner.class)
public class video_UtilityTest {
    @Test
    public void anotherAppGetsTheTypeOfTheLinksFileNotOfItsHost() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        video_LauncherUtils.launchExternalApp(activity, Uri.parse("http://media.site.com/watch"));
        // The path /watch has no extension, so no type is expected; the dotted host name must not
        // be read as one.
        assertNull(shadowOf(activity).getNextStartedActivity().getType());
        video_LauncherUtils.launchExternalApp(activity, Uri.parse("http://media.site.com/clips/a.mp4"));
        // The .mp4 at the end of the path maps to video/mp4.
        assertEquals("video/mp4", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void checksumOfAFileThatCannotBeReadFailsInsteadOfRetryingForever() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "abc.txt");
        Files.write(file.toPath(), "abc".getBytes());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", video_Utility.checksum(file.getPath(), "MD5"));

        // Every read of this file fails with an I/O error, as on storage that was taken out.
        final RuntimeException[] failure = new RuntimeException[1];
        // Runs on its own thread, so a checksum that keeps retrying failed reads can't stall the
        // test.
        Thread reader = new Thread(() -> {
            try {
                video_Utility.checksum("/proc/self/mem", "MD5");
            } catch (RuntimeException e) {
                failure[0] = e;
            }
        });
        // A daemon thread, so a reader still stuck after the join doesn't keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Waits at most 5 s; on a timeout, failure stays null and the assert reports "still
        // reading".
        reader.join(5000);
        // The failure must be a RuntimeException whose cause is the IOException.
        assertTrue("still reading", failure[0] != null && failure[0].getCause() instanceof IOException);
    }
}
