/*
 * Tests of the folder screen together with static helpers that the other test classes share.
 * writeFolder puts two videos on storage and returns them as VideoFile entries, and openFolder
 * passes them as a video_MediaFolder in the "mediaitems" extra. row and popup find views by
 * adapter position and tap popup menu items. waitFor and count let tests observe database writes
 * made by background tasks. The tests cover starting the player, deleting with confirmation and
 * returning the deleted list, the details dialog, and storing a favourite.
 */
package com.torlerio.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_entity.video_MediaFolder;
import com.torlerio.xvideodownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class video_FolderVideoActivityTest {

    /** Writes a folder "Trip" of two videos (a.mp4, b.mp4) to storage, as a user's camera or download would. */
    static ArrayList<VideoFile> writeFolder() throws Exception {
        // Granted here so any caller, from this class or another, can read and write the folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies/Trip");
        dir.mkdirs();
        ArrayList<VideoFile> videos = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            File f = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[name.equals("a.mp4") ? 1024 : 3 * 1024 * 1024]);
            }
            // The length is read after the stream closes, so it is the full written size.
            videos.add(new VideoFile(f.getName(), f.getPath(), f.getParent(), null, f.length(), f.lastModified()));
        }
        return videos;
    }

    /** Opens the folder as the main screen does (video_Activitylauncher.launchFolderVideodActivity). */
    static video_FolderVideoActivity openFolder() throws Exception {
        // The folder is always named "Trip" with index 0; setup() runs the lifecycle up to
        // resumed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), video_FolderVideoActivity.class)
                .putExtra("mediaitems", new video_MediaFolder("Trip", writeFolder(), 0));
        return Robolectric.buildActivity(video_FolderVideoActivity.class, intent).setup().get();
    }

    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.list);
        // findViewByPosition returns null for a position that is not laid out, and callers then
        // fail on their next call.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Opens the row's "more" popup and taps the item with the given title. */
    static void popup(Activity activity, int position, int title) {
        // popup: the looper is idled before reading the latest popup window so it has been shown.
        // Only the first item whose title matches is clicked, and no match throws an
        // AssertionError naming the missing title.
        row(activity, position).findViewById(R.id.item_more).performClick();
        ShadowLooper.idleMainLooper();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(activity.getString(title))) {
                menu.performItemClick(null, i, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + activity.getString(title));
    }

    /** Waits for work of an AsyncTask (run on a background thread) to be seen. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // waitFor: it checks up to 200 times, 20 ms apart, for roughly 4 s in all. Each round
        // idles the main looper so results that background tasks post back can run, and the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    static long count(String sql, String... args) {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("commments.db");
        // Before the first write the database file does not exist; returning 0 lets polling
        // callers keep waiting.
        if (!db.exists()) return 0;
        // A fresh read-only connection is opened per call and closed by try-with-resources, so
        // each poll sees rows committed since the last.
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (Exception e) {
            // Any failure, such as a missing table, also counts as 0 rather than ending the wait
            // with an error.
            return 0;
        }
    }

    @Test
    public void tappingSecondVideoPlaysItInTheFolder() throws Exception {
        video_FolderVideoActivity activity = openFolder();
        assertEquals("Trip", activity.getSupportActionBar().getTitle());
        // Rows follow the written order, so position 1 is b.mp4.
        assertEquals("b.mp4", ((TextView) row(activity, 1).findViewById(R.id.item_name)).getText().toString());
        row(activity, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(video_PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("MEDIA_FOLDER_VIDEO_PATH").endsWith("/Trip/b.mp4"));
        // The player receives both the file path and the row's position in the folder.
        assertEquals(1, next.getIntExtra("MEDIA_FOLDER_POSITION", -1));
    }

    @Test
    public void deleteRemovesFileAndReturnsIt() throws Exception {
        video_FolderVideoActivity activity = openFolder();
        File a = new File(activity.mMediaItems.getVideoList().get(0).getPath());
        popup(activity, 0, R.string.delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_video_confirmation_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(a.exists());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
        row(activity, 0).performClick();
        // After the delete, b.mp4 has moved to position 0, and tapping it sends position 0.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("MEDIA_FOLDER_POSITION", -1));
        activity.onBackPressed();
        // Back returns RESULT_OK with the deleted VideoFile entries under
        // "FOLDER_DELETED_VIDEOS_EXTRA" and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<?> deleted = (ArrayList<?>) shadowOf(activity).getResultIntent().getSerializableExtra("FOLDER_DELETED_VIDEOS_EXTRA");
        assertEquals(a.getPath(), ((VideoFile) deleted.get(0)).getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailsShowTheVideo() throws Exception {
        video_FolderVideoActivity activity = openFolder();
        String path = activity.mMediaItems.getVideoList().get(1).getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3725000, 0));
        ShadowMediaPlayer[] sizeReader = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> sizeReader[0] = shadow);
        popup(activity, 1, R.string.details);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name keeps its extension here, unlike the album's details dialog, which drops
        // ".mp4".
        assertEquals("b.mp4", ((TextView) dialog.findViewById(R.id.video_name)).getText().toString());
        assertEquals(path, ((TextView) dialog.findViewById(R.id.path)).getText().toString());
        assertEquals("3.00 MB", ((TextView) dialog.findViewById(R.id.size)).getText().toString());
        assertEquals("1:2:5", ((TextView) dialog.findViewById(R.id.duration)).getText().toString());
        // END shows that the player used to read the video was released.
        assertEquals(ShadowMediaPlayer.State.END, sizeReader[0].getState());

        // A video whose file tells no duration.
        String other = activity.mMediaItems.getVideoList().get(0).getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other), new ShadowMediaPlayer.MediaInfo());
        popup(activity, 0, R.string.details);
        assertEquals("0:0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.duration)).getText().toString());
    }

    @Test
    public void addToFavouritesStoresARow() throws Exception {
        video_FolderVideoActivity activity = openFolder();
        final String path = activity.mMediaItems.getVideoList().get(1).getPath();
        popup(activity, 1, R.string.add_to_favourites);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Matches on both name and URL, so the stored row is the one for this video's
                // path.
                return count("select count(*) from Favorate where NAME='b.mp4' and URL=?", path) == 1;
            }
        });
    }
}
