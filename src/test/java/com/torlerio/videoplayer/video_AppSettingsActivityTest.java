/*
 * Robolectric tests of the settings screen, whose header list has three entries, each opening a
 * PreferenceFragment. Each test taps headers and preference rows, then checks that the value
 * reaches the default SharedPreferences, the video_Settings getters and the preference's widget or
 * summary. Further tests cover the reset action in the toolbar menu and choosing a download folder
 * from a drive list and then FilePickerActivity, whose result is fed back with receiveResult.
 */
package com.torlerio.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.torlerio.videoplayer.video_utils.video_Settings;
import com.torlerio.xvideodownload.R;
import com.torlerio.xvideodownload.video_utils.video_DownloadPrefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class video_AppSettingsActivityTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with a freshly created
     * and resumed activity.
     */
    private video_AppSettingsActivity mActivity = Robolectric.setupActivity(video_AppSettingsActivity.class);
    private SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);

    /** Taps header {@code index} of the settings screen; returns the fragment it opened. */
    private PreferenceFragment openHeader(int index) {
        // openHeader: idling lets the fragment transaction started by the click commit. The first
        // attached fragment is returned, so this relies on exactly one being present.
        shadowOf(mActivity.getListView()).performItemClick(index);
        ShadowLooper.idleMainLooper();
        return (PreferenceFragment) mActivity.getFragmentManager().getFragments().get(0);
    }

    /** Taps the row of the preference with this key, as a user taps it in the list. */
    private void tap(PreferenceFragment fragment, String key) {
        // tap: the row is found by preference key rather than by position, so a change in order
        // does not silently tap the wrong preference. Every matching row is clicked, and the
        // looper is idled so click handlers and dialogs run.
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void switchingVolumeGestureOffTurnsItOffInSettings() {
        assertEquals(3, mActivity.getListView().getAdapter().getCount());
        PreferenceFragment fragment = openHeader(0);
        assertTrue(fragment instanceof video_AppSettingsActivity.VideoPlayerPrefFragment);
        ActionBar actionBar = mActivity.getSupportActionBar();
        // Once a header's fragment is open, the action bar shows the up arrow.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        String key = mActivity.getString(R.string.switch_pref_control_volume_gesture);
        tap(fragment, key);

        // The switch must agree in all three places: the video_Settings getter, the stored value
        // and the widget.
        assertFalse(video_Settings.isVolumeControl());
        assertFalse(mPrefs.getBoolean(key, true));
        assertFalse(((SwitchPreference) fragment.findPreference(key)).isChecked());
    }

    @Test
    public void resetRestoresPlayerDefaults() {
        String volume = mActivity.getString(R.string.switch_pref_control_volume_gesture);
        String orientation = mActivity.getString(R.string.list_pref_video_screen_orientation);
        // commit writes synchronously, so the fragment opened next reads these values; the stored
        // "3" shows as "Auto rotate".
        mPrefs.edit().putBoolean(volume, false).putString(orientation, "3").commit();
        PreferenceFragment fragment = openHeader(0);
        assertEquals("Auto rotate", fragment.findPreference(orientation).getSummary());

        Toolbar actionBar = mActivity.findViewById(androidx.appcompat.R.id.action_bar);
        // Fires the reset item as if tapped in the toolbar.
        actionBar.getMenu().performIdentifierAction(R.id.action_reset, 0);
        ShadowLooper.idleMainLooper();

        // After reset, volume is back to true and orientation to "1", which shows as "Landscape"
        // and maps to SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        assertTrue(mPrefs.getBoolean(volume, false));
        assertEquals("1", mPrefs.getString(orientation, null));
        assertTrue(video_Settings.isVolumeControl());
        assertEquals(video_Settings.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, video_Settings.getScreenOrientation());
        assertTrue(((SwitchPreference) fragment.findPreference(volume)).isChecked());
        assertEquals("Landscape", fragment.findPreference(orientation).getSummary());
    }

    @Test
    public void orientationListDrivesScreenRotation() {
        PreferenceFragment fragment = openHeader(0);
        String key = mActivity.getString(R.string.list_pref_video_screen_orientation);
        tap(fragment, key);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Choice index 1 is stored as "2", which the assertions below expect to mean portrait.
        shadowOf(choices).performItemClick(1);
        ShadowLooper.idleMainLooper();

        assertEquals(video_Settings.SCREEN_ORIENTATION_SENSOR_PORTRAIT, video_Settings.getScreenOrientation());
        assertEquals("2", mPrefs.getString(key, null));
        assertEquals("Portrait", fragment.findPreference(key).getSummary());
    }

    /** Taps the location, then the internal memory in the drive list it shows first. */
    private Intent openFolderChooser(PreferenceFragment fragment) {
        tap(fragment, "download_location");
        ListView drives = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(drives).performItemClick(0);
        ShadowActivity.IntentForResult chooser = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals(101, chooser.requestCode);
        return chooser.intent;
    }

    @Test
    public void chosenFolderBecomesDownloadLocation() throws Exception {
        // Header 1 holds the download preferences; before anything changes, the location summary
        // is the current setting and the thread count shows "4".
        PreferenceFragment fragment = openHeader(1);
        String defaultLocation = video_DownloadPrefrence.getDownloadLocation();
        assertEquals(defaultLocation, fragment.findPreference("download_location").getSummary());
        assertEquals("4", fragment.findPreference("list_downloading_thread_count").getSummary());
        Intent chooser = openFolderChooser(fragment);

        File folder = new File(Environment.getExternalStorageDirectory(), "Movies");
        // The folder is created before it is returned, unlike the missing folder in the next test,
        // which is rejected.
        folder.mkdirs();
        // receiveResult matches the intent to its request code and calls the activity's result
        // handler with a content URI for the folder built through the FileProvider authority.
        shadowOf(mActivity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(
                FileProvider.getUriForFile(mActivity, "com.torlerio.videoplayer.provider", folder)));

        // The saved location and the summary are expected to be the canonical path of the chosen
        // folder.
        assertEquals(folder.getCanonicalPath(), video_DownloadPrefrence.getDownloadLocation());
        assertEquals(folder.getCanonicalPath(), fragment.findPreference("download_location").getSummary());
    }

    @Test
    public void missingFolderIsRejected() {
        PreferenceFragment fragment = openHeader(1);
        Intent chooser = openFolderChooser(fragment);
        // Never created, so the returned URI points at nothing on disk.
        File missing = new File(Environment.getExternalStorageDirectory(), "Gone");
        String before = video_DownloadPrefrence.getDownloadLocation();
        shadowOf(mActivity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(
                FileProvider.getUriForFile(mActivity, "com.torlerio.videoplayer.provider", missing)));

        // A missing folder shows this toast and leaves both the stored location and the summary
        // unchanged.
        assertEquals("Download Folder selected is INVALID", ShadowToast.getTextOfLatestToast());
        assertEquals(before, video_DownloadPrefrence.getDownloadLocation());
        assertEquals(before, fragment.findPreference("download_location").getSummary());
    }
}
