/*
 * Robolectric tests of the downloads album screen, each starting from the two 1 MiB videos that
 * downloads() writes into the public "VIDEO DOWNLOAD HD" folder. Each test opens the album through
 * showAlbum and reads or drives rows through name and popup. The tests check that tapping a row
 * hands all album rows to the player, including after a stop and restart, that delete asks before
 * removing the file and the row, and that the details dialog reports values fed in through the
 * shadowed media readers. Rows are found by child index, so the helpers assume every row is laid
 * out on screen.
 */
package com.torlerio.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.torlerio.videoplayer.video_entity.video_MediaFolder;
import com.torlerio.videoplayer.video_media.VideoCacheUtils;
import com.torlerio.xvideodownload.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Runs on the JVM against Robolectric's simulated Android framework, so files, permissions,
 * dialogs and popups are all simulated.
 */
@RunWith(RobolectricTestRunner.class)
public class video_ActivityVideoAlbumTest {
    /**
     * The folder the album lists; it is set before each test so tests can check which files still
     * exist behind a row's name.
     */
    private File mDir;

    @Before
    public void downloads() throws Exception {
        // Granted before any activity starts so the screen's storage permission checks pass at
        // creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The tests assert against files in this folder, so its name must be the one the album
        // screen reads.
        mDir = Environment.getExternalStoragePublicDirectory("VIDEO DOWNLOAD HD");
        // The result of mkdirs is ignored; if the folder could not be made, the writes below throw
        // and the test fails in setup.
        mDir.mkdirs();
        for (String name : new String[]{"first.mp4", "second.mp4"})
            try (FileOutputStream out = new FileOutputStream(new File(mDir, name))) {
                // 1048576 bytes is 1024 × 1024, which the details test expects to be shown as
                // "1.00 MB".
                out.write(new byte[1048576]);
            }
    }

    /**
     * setupActivity runs create, start and resume, so the list is laid out and has children by the
     * time the RecyclerView is returned.
     */
    private RecyclerView showAlbum() {
        video_ActivityVideoAlbum album = Robolectric.setupActivity(video_ActivityVideoAlbum.class);
        assertEquals("My downloads", album.getSupportActionBar().getTitle());
        return album.findViewById(R.id.list);
    }

    /**
     * getChildAt counts attached child views, so the row index equals the adapter position only
     * while the list is not scrolled.
     */
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_name)).getText().toString();
    }

    /** Taps the row's menu and the popup item with this title. */
    private static void popup(RecyclerView list, int row, String item) {
        // popup: clicking the row's menu view opens a popup whose content view is a ListView.
        // Every entry whose text equals the title is clicked, and no match clicks nothing and
        // raises no error. Idling the main looper lets posted work such as showing a dialog run.
        list.getChildAt(row).findViewById(R.id.menu).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (item.equals(items.getAdapter().getItem(i).toString()))
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tappingSecondVideoPlaysItFromTheAlbumList() throws Exception {
        // A name typed in the download dialog is saved as is, without an extension.
        new File(mDir, "concert").createNewFile();
        RecyclerView list = showAlbum();
        // The two files written in setup plus "concert" give three rows.
        assertEquals(3, list.getChildCount());
        String second = name(list, 1);
        // Compared as sets because the test does not rely on the order of rows.
        assertEquals(new HashSet<>(Arrays.asList("first.mp4", "second.mp4", "concert.mp4")),
                new HashSet<>(Arrays.asList(name(list, 0), second, name(list, 2))));
        // Recovers the file behind row 1: the row name is used if such a file exists, otherwise it
        // is the extension-less file. For example, row 1 showing "concert.mp4" has no file of that
        // name, so the result is "concert".
        String secondFile = new File(mDir, second).exists() ? second : "concert";

        // A folder hand-off that no player took; the album plays its own list all the same.
        VideoCacheUtils.smCurMediaItem = new video_MediaFolder("Trip", video_FolderVideoActivityTest.writeFolder(), 0);
        // Clicking the row's long_press view starts the player; getNextStartedActivity below
        // removes that intent from the queue.
        list.getChildAt(1).findViewById(R.id.long_press).performClick();
        Intent toPlayer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(video_PlayerActivity.class.getName(), toPlayer.getComponent().getClassName());
        // The player is built from the very intent the album sent, so its extras are what a real
        // tap would pass.
        ActivityController<video_PlayerActivity> player = Robolectric.buildActivity(video_PlayerActivity.class, toPlayer).setup();
        ShadowLooper.idleMainLooper();
        // Leaving the player (screen off) and coming back plays the album again.
        player.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();

        Player exo = ((PlayerView) player.get().findViewById(R.id.player_view)).getPlayer();
        // The playlist has all three album rows rather than the two videos of the folder stored in
        // smCurMediaItem, and the current index 1 is the row that was tapped.
        assertEquals(3, exo.getMediaItemCount());
        assertEquals(1, exo.getCurrentWindowIndex());
        // The item URI is the path of the file on disk, so the extension-less file plays from its
        // own path and not from the ".mp4" name shown in the row.
        assertEquals(new File(mDir, secondFile).getPath(), exo.getCurrentMediaItem().playbackProperties.uri.toString());
        // The title is the row name with ".mp4" removed; for example "concert.mp4" becomes
        // "concert".
        assertEquals(second.replace(".mp4", ""), ((TextView) player.get().findViewById(R.id.txt_video_title)).getText().toString());
    }

    @Test
    public void deleteAsksThenRemovesFileAndRow() {
        RecyclerView list = showAlbum();
        String first = name(list, 0), second = name(list, 1);
        popup(list, 0, "Delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The file still exists while the confirmation is showing, so nothing is deleted before
        // the user confirms.
        assertTrue(new File(mDir, first).exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm click before the file and the list are checked.
        ShadowLooper.idleMainLooper();

        assertFalse(new File(mDir, first).exists());
        // The list goes from two rows to one, and the row that is left is the one that was second.
        assertEquals(1, list.getChildCount());
        assertEquals(second, name(list, 0));
    }

    @Test
    public void detailsShowNamePathSizeDurationResolution() {
        RecyclerView list = showAlbum();
        String path = new File(mDir, name(list, 1)).getPath();
        // What the platform's media readers would find in a 1 h 2 min 5 s, 1280 x 720 video.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        // MediaInfo takes a duration of 3725000 ms and a preparation delay of 0; registering it
        // lets the screen's MediaPlayer open this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3725000, 0));
        // A one-element array lets the lambda keep the shadow of the player the screen creates, so
        // its final state can be checked.
        ShadowMediaPlayer[] sizeReader = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            sizeReader[0] = shadow;
            // The size is set straight into the shadow's fields by reflection, so the screen reads
            // 1280 × 720 from its player.
            ReflectionHelpers.setField(shadow, "videoWidth", 1280);
            ReflectionHelpers.setField(shadow, "videoHeight", 720);
        });
        popup(list, 1, "Details");

        // The dialog's root view is used so that each field can be looked up by id.
        View details = ShadowDialog.getLatestDialog().findViewById(R.id.video_name).getRootView();
        assertEquals(name(list, 1).replace(".mp4", ""), text(details, R.id.video_name));
        assertEquals(path, text(details, R.id.path));
        assertEquals("1.00 MB", text(details, R.id.size));
        // 3725000 ms is 3725 s, which is 3600 s (1 h) plus 125 s (2 min 5 s); the parts are not
        // zero-padded.
        assertEquals("1:2:5", text(details, R.id.duration));
        assertEquals("1280 * 720", text(details, R.id.resolution));
        // END means the screen released the player it used to read the size.
        assertEquals(ShadowMediaPlayer.State.END, sizeReader[0].getState());

        // A video whose file tells no duration.
        String other = new File(mDir, name(list, 0)).getPath();
        // No duration metadata is added for this path, and the dialog shows "0:0", with two fields
        // instead of three.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other), new ShadowMediaPlayer.MediaInfo());
        popup(list, 0, "Details");
        assertEquals("0:0", text(ShadowDialog.getLatestDialog().findViewById(R.id.video_name).getRootView(), R.id.duration));
    }

    /**
     * Reads the text of a TextView by id under the given root view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
