/*
 * Robolectric tests of the new-download dialog opened from the main screen's menu. They cover the
 * URL typed into the dialog, the request its positive button hands to DownloadManager, and the
 * toasts around it. setUp grants storage permissions, starts the main activity, clicks the menu
 * item and keeps the latest AlertDialog, which each test then drives. Requests are read back from
 * Robolectric's ShadowDownloadManager by the id kept in video_DialogUtils.downloadID, so that
 * static must hold the last enqueued id when a test checks it.
 */
package com.torlerio.xvideodownload.video_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.torlerio.videoplayer.video_VPMainNavigation;
import com.torlerio.xvideodownload.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Registers the nested shadow for every test in this class, so enqueues with a public-directory
 * destination succeed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = video_DialogUtilsTest.ShadowLegacyStorageRequest.class)
public class video_DialogUtilsTest {
    /**
     * Robolectric's request takes only the standard directories, as Android 10+ does for apps that
     * target 29 or more; this app targets 25 with legacy storage, where the framework makes any
     * public directory itself.
     */
    @Implements(DownloadManager.Request.class)
    public static class ShadowLegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The Request being shadowed; it is returned so that chained builder calls keep working.
         */
        @RealObject DownloadManager.Request mRequest;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            // The result of mkdirs is ignored, since false for an existing directory is fine here.
            dir.mkdirs();
            // Sets the destination through the parent shadow, so getDestination later reports the
            // file under dir.
            setDestinationFromBase(dir, subPath);
            return mRequest;
        }
    }

    private video_VPMainNavigation mMain;
    private AlertDialog mDialog;

    @Before
    public void openDialogFromMainScreenMenu() {
        // Granted before the activity starts, so the permissions are already in place for any
        // check the screen or dialog makes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mMain = Robolectric.setupActivity(video_VPMainNavigation.class);
        shadowOf(mMain).clickMenuItem(R.id.action_new_download);
        // The menu click shows the dialog, so it is the latest one; the cast expects the androidx
        // AlertDialog.
        mDialog = (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) mMain.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void typeUrlAndOk(String url) {
        ((EditText) mDialog.findViewById(R.id.url)).setText(url);
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work, such as toasts, before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okEnqueuesTheUrlIntoTheVideoFolder() {
        typeUrlAndOk("http://127.0.0.1:9/videos/clip.mp4");
        assertEquals(1, downloads().getRequestCount());
        // The request is looked up by the id the app saved, not by its position.
        DownloadManager.Request request = downloads().getRequest(video_DialogUtils.downloadID);
        assertEquals(Uri.parse("http://127.0.0.1:9/videos/clip.mp4"), shadowOf(request).getUri());
        // Expected destination: the public "VIDEO DOWNLOAD HD" folder plus the URL's last path
        // part, e.g. clip.mp4 from /videos/clip.mp4.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory("VIDEO DOWNLOAD HD"), "clip.mp4"),
                new File(shadowOf(request).getDestination().getPath()));
        assertEquals("Download Start", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidUrlEnqueuesNothing() {
        // This text has a space and no scheme; the dialog is expected to reject it with a toast
        // and no request.
        typeUrlAndOk("clip.mp4 please");
        assertEquals(0, downloads().getRequestCount());
        assertEquals("Please enter valid url", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileNameIsTheDecodedLastPathPartWithoutQuery() {
        ((EditText) mDialog.findViewById(R.id.url)).setText("http://127.0.0.1:9/a/my%20clip.mp4?token=12");
        assertEquals("my clip.mp4", ((EditText) mDialog.findViewById(R.id.file_name)).getText().toString());
    }

    @Test
    public void completionIsToastedOnlyForThatDownload() {
        typeUrlAndOk("http://127.0.0.1:9/clip.mp4");
        // Clears the "Download Start" toast, so a later null shows that the first broadcast
        // produced nothing.
        ShadowToast.reset();
        mMain.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, video_DialogUtils.downloadID + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        mMain.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, video_DialogUtils.downloadID));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download Completed", ShadowToast.getTextOfLatestToast());
    }
}
