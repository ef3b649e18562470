/*
 * Robolectric tests of the download engine against a local TestServer that serves fixed random
 * bytes at "/clip.mp4". They cover two worker threads sharing one item and its block queue, a
 * single-connection download when the server refuses ranges, the finished notification and where
 * its tap leads, and the block-count and file-naming rules of VolleyUtils. newItem() builds each
 * item from the size the server reports, and the download tests expect the written file to equal
 * mData byte for byte.
 */
package com.torlerio.xvideodownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torlerio.TestServer;
import com.torlerio.videoplayer.video_VPMainNavigation;
import com.torlerio.xvideodownload.video_entity.video_DownloadInfo;
import com.torlerio.xvideodownload.video_entity.video_DownloadItem;
import com.torlerio.xvideodownload.video_sqlite.video_DownloadDBHelper;
import com.torlerio.xvideodownload.video_sqlite.video_SQLliteUtils;
import com.torlerio.xvideodownload.video_threads.video_DownloadFileAtOnceRunnable;
import com.torlerio.xvideodownload.video_threads.video_DownloadRunnable;
import com.torlerio.xvideodownload.video_utils.VolleyUtils;
import com.torlerio.xvideodownload.video_utils.video_NotificationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    // A whole block and a last block of 513 bytes, whose final read ends one byte short of its end.
    private final byte[] mData = new byte[VolleyUtils.BLOCK_SIZE + 513];
    private TestServer mServer;
    private File mDir;

    @Before
    public void setUp() throws Exception {
        // The fixed seed 7 gives the same data on every run, and the bytes are refilled before
        // each test.
        new Random(7).nextBytes(mData);
        mServer = new TestServer();
        // The server answers this path with mData.
        mServer.files.put("/clip.mp4", mData);
        mDir = RuntimeEnvironment.getApplication().getExternalFilesDir("downloads");
    }

    @After
    public void tearDown() {
        // The server is closed after every test.
        mServer.close();
    }

    /** Builds the item as a caller would: size from the server, blocks of BLOCK_SIZE, a pre-sized file. */
    private video_DownloadItem newItem() throws Exception {
        String url = mServer.url("/clip.mp4");
        // The size comes from the server's headers, so it equals mData.length.
        long size = VolleyUtils.getHeaderInfo(url);
        LinkedList<video_DownloadInfo> blocks = new LinkedList<>();
        // For BLOCK_SIZE + 513 bytes there are 2 blocks: block 0 covers 0 to BLOCK_SIZE - 1, and
        // block 1 covers BLOCK_SIZE to BLOCK_SIZE + 512.
        for (int i = 0; i < VolleyUtils.getBlockCount(size); i++) {
            // The long cast keeps i * BLOCK_SIZE from overflowing int for large files.
            long start = (long) i * VolleyUtils.BLOCK_SIZE;
            // Ends are inclusive, hence the -1, and Math.min caps the last block at the file size.
            blocks.add(new video_DownloadInfo(i, start, Math.min(start + VolleyUtils.BLOCK_SIZE, size) - 1));
        }
        // The file is pre-sized, and the name it returns is the one stored on the item; with
        // renaming on, an existing name is not reused.
        String name = VolleyUtils.createNewRandomAcessFile(mDir.getPath(), "clip.mp4", size, true, "clip.mp4");
        return new video_DownloadItem(blocks, url, mDir.getPath(), name, 2, size, false, "video/mp4");
    }

    @Test
    public void blocksDownloadedByTwoWorkersMakeTheFileAndAreStored() throws Exception {
        video_DownloadItem item = newItem();
        // The queue holds one entry per block, which is 2 for this size.
        assertEquals(2, item.getmDownloadQueue().size());
        // Stored before the workers start, so they update its row.
        VolleyUtils.storeObjectInDB(item);
        // Both workers take blocks from the same item's shared queue.
        video_DownloadRunnable first = new video_DownloadRunnable(item);
        video_DownloadRunnable second = new video_DownloadRunnable(item);
        first.start();
        second.start();
        // The 20-second join timeout lets a stuck worker fail the assertions below and not hang
        // the test.
        first.join(20000);
        second.join(20000);

        // An exact match shows that each block was written at its own offset.
        assertArrayEquals(mData, Files.readAllBytes(new File(mDir, "clip.mp4").toPath()));
        assertTrue(item.ismIsFinished());
        assertEquals(100, item.getMiProgress());
        assertEquals("Finished", item.getmStrStatus());
        // The loop returns at the row with this item's id, and reaching the end without one fails
        // the test.
        for (video_DownloadItem stored : video_SQLliteUtils.getAllEntries(
                video_DownloadDBHelper.getInstance().getReadableDatabase())) {
            if (stored.getmId() == item.getmId()) {
                assertEquals("clip.mp4", stored.getmFileName());
                assertTrue(stored.ismIsFinished());
                return;
            }
        }
        throw new AssertionError("no row stored");
    }

    @Test
    public void wholeFileDownloadsOverOneConnectionWithoutRanges() throws Exception {
        mServer.ranges = false;
        video_DownloadItem item = newItem();
        // A single runnable fetches the whole body over one connection, with no Range header.
        video_DownloadFileAtOnceRunnable runnable = new video_DownloadFileAtOnceRunnable(item);
        runnable.start();
        runnable.join(20000);

        assertArrayEquals(mData, Files.readAllBytes(new File(mDir, "clip.mp4").toPath()));
        assertTrue(item.ismIsFinished());
        assertEquals(100, item.getMiProgress());
    }

    @Test
    public void finishedNotificationOpensTheMainScreenOnTheDownloaderTab() throws Exception {
        video_DownloadItem item = newItem();
        // The id becomes the notification id, looked up below with the tag "NewDownload".
        item.setmId(5);
        video_NotificationUtils.notifyFinished(item);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification("NewDownload", 5);
        assertEquals("clip.mp4", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap intent selects tab 2, and the default -1 would show that the extra was missing.
        assertEquals(2, tap.getIntExtra(MainDownloadTabbedActivity.INT_EXTRA_CUR_TAB, -1));
        // The alias the notification names resolves to the main screen.
        assertEquals(video_VPMainNavigation.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(tap, 0).activityInfo.targetActivity);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The activity is built from the tap intent itself, so its extra decides the title "Video
        // downloader".
        video_VPMainNavigation main = Robolectric.buildActivity(video_VPMainNavigation.class, tap).setup().get();
        assertEquals("Video downloader", main.getTitle().toString());
    }

    @Test
    public void engineRules() throws Exception {
        // A server that ignores Range: the block goes back to the queue and the item shows the error.
        mServer.ranges = false;
        video_DownloadItem item = newItem();
        // poll removes block 0 from the head of the queue.
        video_DownloadInfo block = item.getmDownloadQueue().poll();
        // The call runs on the test thread, so its effects are visible at once.
        VolleyUtils.downloadNetworkData(item.getmUrl(), block.mStart, block.mEnd, item.getmLocation(),
                item.getmFileName(), item, block);
        // The failed block goes back at the tail, behind block 1.
        assertEquals(block, item.getmDownloadQueue().getLast());
        assertTrue(item.ismError());
        assertEquals("Server Error. Resume not Supported.", item.getmStrStatus());
        assertFalse(item.ismIsFinished());
        // The server honours Range again: a worker started anew fetches both blocks and the percent
        // reaches 100, though the item had failed.
        mServer.ranges = true;
        // The queue now holds block 1 and then block 0, and one worker takes both.
        video_DownloadRunnable retry = new video_DownloadRunnable(item);
        retry.start();
        retry.join(20000);
        assertArrayEquals(mData, Files.readAllBytes(new File(mDir, "clip.mp4").toPath()));
        assertEquals(100, item.getMiProgress());

        // The count is a ceiling division: 0 bytes give 0 blocks, exactly BLOCK_SIZE gives 1, and
        // one byte more gives 2.
        assertEquals(0, VolleyUtils.getBlockCount(0));
        assertEquals(1, VolleyUtils.getBlockCount(VolleyUtils.BLOCK_SIZE));
        assertEquals(2, VolleyUtils.getBlockCount(VolleyUtils.BLOCK_SIZE + 1));

        // clip.mp4 exists now: a renaming call picks the next free name, pre-sized; without rename
        // the same name is kept.
        assertEquals("clip_(2).mp4", VolleyUtils.createNewRandomAcessFile(mDir.getPath(), "clip.mp4", 10, true, "x.mp4"));
        assertEquals(10, new File(mDir, "clip_(2).mp4").length());
        assertEquals("clip.mp4", VolleyUtils.createNewRandomAcessFile(mDir.getPath(), "clip.mp4", 10, false, "x.mp4"));
        // A blank name falls back to "NewFile.mp4".
        assertEquals("NewFile.mp4", VolleyUtils.createNewRandomAcessFile(mDir.getPath(), " ", 10, true, "x.mp4"));
    }
}
