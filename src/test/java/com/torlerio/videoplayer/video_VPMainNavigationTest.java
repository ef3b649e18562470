/*
 * Robolectric tests that drive the main video screen against real empty files written under the
 * shadowed external storage directory. The helper video() creates the files, and start() grants
 * storage access, sets up the activity and polls the main looper until the swipe-refresh spinner
 * stops, because the folder scan runs on its own thread. rows() and row() then read the laid-out
 * RecyclerView children as "name: count" text. Tests share static state through the video_Settings
 * cache, the default shared preferences and the storage directory, so files must exist before
 * start() or refresh() for a scan to see them.
 */
package com.torlerio.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_entity.video_MediaFolder;
import com.torlerio.videoplayer.video_fragments.VideoFolderFragment;
import com.torlerio.videoplayer.video_interfaces.IMediaFolderListner;
import com.torlerio.videoplayer.video_media.video_Media;
import com.torlerio.videoplayer.video_thread.video_MediaFolderThraed;
import com.torlerio.videoplayer.video_utils.video_Settings;
import com.torlerio.xvideodownload.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** The main screen: storage permission and the folders of local videos. */
@RunWith(RobolectricTestRunner.class)
public class video_VPMainNavigationTest {
    /**
     * Both storage permissions, granted together by start() and passed as the permissions array of
     * the simulated result callback, whose grant array holds one value per entry here.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Running in both phases means each test starts with an empty cache and leaves none behind for
     * the next test in the same process.
     */
    @Before
    @After
    public void forgetSettings() {
        // video_Settings caches the sort order and the .nomedia switch in a static map.
        video_Settings.clear();
    }

    @Test
    public void listsFolderWithItsCountAndOpensIt() throws Exception {
        // The files are made before start() because the scan runs during activity setup; a file
        // made later appears only after refresh().
        video("Movies/a.mp4");
        video("Movies/b.mkv");
        video_VPMainNavigation activity = start();
        assertEquals("Local videos", activity.getTitle().toString());
        // Two files in one folder give the plural "2 Videos", while one gives "1 Video" in the
        // other tests.
        assertEquals(Arrays.asList("Movies: 2 Videos"), rows(activity));

        row(activity, "Movies").performClick();
        // A row click starts the folder screen for a result, and this test pins both the request
        // code 201 and the target class.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(201, next.requestCode);
        assertEquals(video_FolderVideoActivity.class.getName(), next.intent.getComponent().getClassName());
        // The folder travels serialized in the "mediaitems" extra, so the cast fails if another
        // type is stored there.
        video_MediaFolder folder = (video_MediaFolder) next.intent.getSerializableExtra("mediaitems");
        assertEquals("Movies", folder.getVideoFolderName());
        assertEquals(2, folder.getVideoList().size());
        VideoFile a = folder.getVideoList().get(0);
        // video() only opens and closes a stream, so each file is zero bytes long and its size
        // reads "0 B".
        assertEquals("0 B", a.getSizeInStr());
        // The same path in other case is the same file, in a hash set too.
        assertTrue(new HashSet<>(folder.getVideoList()).contains(new VideoFile(a.getName(), a.getPath().toUpperCase())));
    }

    @Test
    public void scanStoppedAfterItsFirstFoldersEndsWithoutDeliveringMore() throws Exception {
        video("Movies/a.mp4");
        List<Boolean> delivered = new ArrayList<>();
        List<Throwable> crashes = new ArrayList<>();
        // A one-element array lets the lambda reach the thread, which a local variable could not
        // do inside its own initializer.
        video_MediaFolderThraed[] scan = new video_MediaFolderThraed[1];
        // The first delivery is expected with the flag true, and stopping from inside that
        // callback must end the scan with no second delivery.
        scan[0] = new video_MediaFolderThraed((IMediaFolderListner) (folders, partial) -> {
            delivered.add(partial);
            scan[0].stopThraed();
        }, false);
        // An exception on the scan thread would not fail the test by itself, so the handler
        // records it for the empty-list assertion.
        scan[0].setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        scan[0].start();
        // The join has no timeout, so the test blocks until the thread ends.
        scan[0].join();
        assertEquals(Arrays.asList(), crashes);
        assertEquals(Arrays.asList(true), delivered);
    }

    @Test
    public void deniedPermissionShowsMessageAndGrantedLoadsFolders() throws Exception {
        video("Movies/a.mp4");
        // No permission is granted first, so the activity has to request it, with request code
        // 1001.
        video_VPMainNavigation activity = Robolectric.setupActivity(video_VPMainNavigation.class);
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The denial is simulated by calling the callback directly with one denied value for each
        // permission.
        activity.onRequestPermissionsResult(1001, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertTrue(hasText(activity.getWindow().getDecorView(), activity.getString(R.string.msg_provide_permission)));
        // After a denial the list view is absent from the hierarchy, and only the message is
        // shown.
        assertNull(activity.findViewById(R.id.list));

        // The shadow application is granted the permissions too, so the state the app can query
        // matches the grant reported next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1001, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitForScan(activity);
        assertEquals(Arrays.asList("Movies: 1 Video"), rows(activity));
    }

    @Test
    public void emptyStorageShowsNoVideosUntilRefreshFindsOne() throws Exception {
        // No file is made before start(), so the scan finds nothing.
        video_VPMainNavigation activity = start();
        TextView message = activity.findViewById(R.id.txt_no_content_msg);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No videos found.", message.getText().toString());
        assertEquals(0, rows(activity).size());

        // This file comes after the first scan and shows only once refresh() rescans.
        video("Clips/c.mp4");
        refresh(activity);
        assertEquals(Arrays.asList("Clips: 1 Video"), rows(activity));
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void scanLeavesOutOtherFilesBlacklistedAndNoMediaFoldersAndMatchesSubtitles() throws Exception {
        // video_Media made its blacklist once, from the storage of the first test that loaded it:
        // this test makes that (lower-case) path the storage again, whatever test ran first.
        String ringtones = null;
        // The loop keeps the last entry ending in "/ringtones"; if there is none, ringtones stays
        // null and new File(null) throws NullPointerException.
        for (String path : video_Media.FOLDER_BLACKLIST)
            if (path.endsWith("/ringtones")) ringtones = path;
        // The root is the parent of that entry, so the folder "Ringtones" made below falls on the
        // blacklisted path even though it differs in case.
        File root = new File(ringtones).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        try {
            // a.mp4 has a matching subtitle and b.mp4 has none, since c.srt shares no base name
            // with it. notes.txt is not a video, .hidden.mp4 is hidden, Ringtones is blacklisted
            // and Secret holds a .nomedia file, so only a.mp4 and b.mp4 count.
            for (String name : new String[]{"Movies/a.mp4", "Movies/a.srt", "Movies/b.mp4", "Movies/c.srt",
                    "Movies/notes.txt", "Movies/.hidden.mp4", "Ringtones/r.mp4", "Secret/.nomedia", "Secret/s.mp4"})
                video(name);
            // commit() writes synchronously, so the switch is stored before the cache is cleared
            // and the activity reads it.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean(string(R.string.switch_pref_include_no_media_folders), false).commit();
            // Clearing makes the next read take the switch from preferences and not from the
            // cache.
            video_Settings.clear();
            video_VPMainNavigation activity = start();
            assertEquals(Arrays.asList("Movies: 2 Videos"), rows(activity));

            row(activity, "Movies").performClick();
            video_MediaFolder folder = (video_MediaFolder) shadowOf(activity).getNextStartedActivity()
                    .getSerializableExtra("mediaitems");
            HashMap<String, String> subtitles = new HashMap<>();
            for (VideoFile file : folder.getVideoList())
                subtitles.put(file.getName(), file.getSubTitlePath());
            // The subtitle path is the full path of the .srt file that shares the video's base
            // name.
            assertEquals(new File(root, "Movies/a.srt").getPath(), subtitles.get("a.mp4"));
            assertTrue(subtitles.containsKey("b.mp4"));
            // containsKey first shows that b.mp4 is listed, so the null means it has no subtitle,
            // not that it is missing.
            assertNull(subtitles.get("b.mp4"));

            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean(string(R.string.switch_pref_include_no_media_folders), true).commit();
            video_Settings.clear();
            refresh(activity);
            // With the switch on, Secret appears with 1 Video, so the .nomedia file itself is not
            // counted.
            assertEquals(Arrays.asList("Movies: 2 Videos", "Secret: 1 Video"), rows(activity));
        } finally {
            // Files are removed before their folder, because File.delete returns false for a
            // non-empty directory; each listFiles here sees a folder that video() created.
            for (String dir : new String[]{"Movies", "Ringtones", "Secret"}) {
                for (File file : new File(root, dir).listFiles())
                    file.delete();
                new File(root, dir).delete();
            }
            // The lower-case root may be one this test made.
            root.delete();
            // Deleting the parent also returns false and keeps it if it still holds anything.
            root.getParentFile().delete();
        }
    }

    @Test
    public void sortOrderIsAppliedAndKeptAndSearchFiltersFolders() throws Exception {
        video("Alpha/a.mp4");
        // "beta" is lower case, and ascending name order still places it after "Alpha".
        video("beta/b.mp4");
        video_VPMainNavigation activity = start();
        assertEquals(Arrays.asList("Alpha: 1 Video", "beta: 1 Video"), rows(activity));
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // While the order is ascending, the first sort entry offers the opposite order, "Name (Z
        // to A)".
        assertEquals("Name (Z to A)", menu.findItem(R.id.mnu_sort_by).getSubMenu().getItem(0).getTitle().toString());
        // Choosing the sort reloads the list, so the test waits on the spinner as it does for a
        // scan.
        menu.performIdentifierAction(R.id.mnu_sort_by_name_desc, 0);
        waitForScan(activity);
        assertEquals(Arrays.asList("beta: 1 Video", "Alpha: 1 Video"), rows(activity));

        // A new start (the settings cache emptied as in a new process) keeps the order.
        video_Settings.clear();
        activity = start();
        assertEquals(Arrays.asList("beta: 1 Video", "Alpha: 1 Video"), rows(activity));
        menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // With descending order restored, the first entry now offers "Name (A to Z)".
        assertEquals("Name (A to Z)", menu.findItem(R.id.mnu_sort_by).getSubMenu().getItem(0).getTitle().toString());

        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // "ALP" matches "Alpha", so the filter ignores case.
        search.setQuery("ALP", false);
        waitFor(activity, Arrays.asList("Alpha: 1 Video"));
        // An empty query brings every folder back in the kept descending order.
        search.setQuery("", false);
        waitFor(activity, Arrays.asList("beta: 1 Video", "Alpha: 1 Video"));
    }

    @Test
    public void deleteFromFolderPopupRemovesFilesAndRowAfterConfirmationAlsoUnderASearch() throws Exception {
        File a = video("Movies/a.mp4");
        File b = video("Movies/b.mp4");
        File c = video("Clips/c.mp4");
        video_VPMainNavigation activity = start();
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // "mov" matches Movies alone, so Clips is hidden while the delete runs.
        search.setQuery("mov", false);
        waitFor(activity, Arrays.asList("Movies: 2 Videos"));
        row(activity, "Movies").findViewById(R.id.item_more).performClick();
        ShadowLooper.idleMainLooper();
        // The popup menu's entries live in a ListView inside the latest popup window's content.
        ListView popup = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // The loop clicks whichever position carries the delete id, whatever its place in the
        // menu.
        for (int i = 0; i < popup.getAdapter().getCount(); i++)
            if (((MenuItem) popup.getAdapter().getItem(i)).getItemId() == R.id.popup_action_delete)
                popup.performItemClick(null, i, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hasText(dialog.getWindow().getDecorView(), "Delete all videos in this folder?"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Movies was the only match for the query, so the filtered list is left empty.
        assertEquals(Arrays.asList(), rows(activity));

        // Clearing the search shows the full list, without the deleted folder.
        search.setQuery("", false);
        waitFor(activity, Arrays.asList("Clips: 1 Video"));
        // Both files of the deleted folder are gone from disk, while the other folder's file
        // stays.
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static File video(String path) throws Exception {
        // The path is resolved against the storage directory at call time, so it follows
        // setExternalStorageDirectory.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // mkdirs creates any missing parent folders.
        file.getParentFile().mkdirs();
        // Opening and closing the stream leaves a zero-length file.
        new FileOutputStream(file).close();
        return file;
    }

    private static video_VPMainNavigation start() throws Exception {
        // Permissions are granted before setup, so the activity scans at once and does not ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        video_VPMainNavigation activity = Robolectric.setupActivity(video_VPMainNavigation.class);
        waitForScan(activity);
        return activity;
    }

    // The swipe sets the spinner, then calls the fragment, as SwipeRefreshLayout does.
    private static void refresh(video_VPMainNavigation activity) throws Exception {
        ((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
        ((VideoFolderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_nav_fragment_holder)).onRefresh();
        waitForScan(activity);
    }

    // The spinner stops when the scan thread delivers its full result (cached folders come first).
    private static void waitForScan(video_VPMainNavigation activity) throws Exception {
        // The first idle runs work posted during setup, including the start of the scan.
        ShadowLooper.idleMainLooper();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The loop polls at most 250 times with 20 ms sleeps, about 5 seconds, and idles the main
        // looper each time so results posted from the scan thread are applied.
        for (int i = 0; i < 250 && swipe.isRefreshing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The test fails here if the spinner is still running after that bound.
        assertFalse(swipe.isRefreshing());
        // A final idle applies work posted along with the last result.
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(video_VPMainNavigation activity, List<String> expected) throws Exception {
        // The loop has the same 5-second bound and compares the whole row list, since a search
        // filter updates the list later.
        for (int i = 0; i < 250 && !expected.equals(rows(activity)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, rows(activity));
    }

    // Each row shown, as "name: count".
    private static List<String> rows(video_VPMainNavigation activity) {
        // Only children that are laid out are read, so rows scrolled off screen would not be
        // listed.
        RecyclerView list = activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText() + ": "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.item_no_of_videos)).getText());
        return rows;
    }

    /**
     * The first row whose name equals the text exactly is returned, and a missing row fails the
     * test.
     */
    private static View row(video_VPMainNavigation activity, String name) {
        RecyclerView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString().equals(name))
                return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    /**
     * The search is depth-first and looks for a TextView whose whole text equals the given string.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * The first ListView found depth-first is returned, or null if the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        return null;
    }
}
