/*
 * Walks through the main screen and a folder screen while calling each interstitial entry point,
 * then checks that, with no reachable ad server, the screens keep their placeholders and still
 * respond. It relies on the static helpers writeFolder, waitFor and row of
 * video_FolderVideoActivityTest.
 */
package com.torlerio.videoplayer;

import static com.torlerio.videoplayer.video_FolderVideoActivityTest.row;
import static com.torlerio.videoplayer.video_FolderVideoActivityTest.waitFor;
import static com.torlerio.videoplayer.video_FolderVideoActivityTest.writeFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torlerio.xvideodownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {

    @Test
    public void screensWorkWithEveryAdCallAndNoAdServer() throws Exception {
        // The folder is written before the main screen starts, since the main list is then
        // expected to show exactly one row.
        writeFolder();
        final video_VPMainNavigation main = Robolectric.setupActivity(video_VPMainNavigation.class);
        // The main list fills later, so the test waits for its one row instead of reading it at
        // once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) main.findViewById(R.id.list)).getChildCount() == 1;
            }
        });
        row(main, 0).performClick();
        // The folder screen is built from the intent that the row click started, so it gets the
        // same extras as in the app.
        ActivityController<video_FolderVideoActivity> controller = Robolectric.buildActivity(
                video_FolderVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        video_FolderVideoActivity folder = controller.get();
        // The interstitials the folder screen shows at random, on create and after the third resume.
        AppDetail.ShowLoadedAdmobAd(folder);
        // Four pause and resume cycles take the folder screen past its third resume.
        for (int i = 0; i < 4; i++)
            controller.pause().resume();
        AppDetail_2edinter.ShowLoadedAdmobAd(folder);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        // With the drawer closed, back on the main screen brings up a dialog, checked just below,
        // and the activity does not finish.
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no ad server every request fails (after about 60 s); the screens stay as they were.
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);

        // The fl_adplaceholder container stays gone and hybridads keeps the placeholder color,
        // since no ad ever loaded.
        assertEquals(View.GONE, folder.findViewById(R.id.fl_adplaceholder).getVisibility());
        assertEquals(folder.getColor(R.color.placeholder),
                ((ColorDrawable) folder.findViewById(R.id.hybridads).getBackground()).getColor());
        // Row 1 still opens the player with its position as MEDIA_FOLDER_POSITION, so the ad calls
        // did not get in the way of the click.
        row(folder, 1).performClick();
        Intent next = shadowOf(folder).getNextStartedActivity();
        assertEquals(video_PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("MEDIA_FOLDER_POSITION", -1));
        assertFalse(folder.isFinishing() || main.isFinishing());
        // The main row still counts 2 videos after everything above.
        assertEquals("2 Videos", ((TextView) row(main, 0).findViewById(R.id.item_no_of_videos)).getText().toString());
    }
}
