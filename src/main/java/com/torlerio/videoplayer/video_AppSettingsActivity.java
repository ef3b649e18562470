/*
 * Runs the app's settings screen as a header list with three preference fragments, placed side by
 * side only on extra-large screens. The video player fragment passes each change to
 * video_Settings, and its reset removes the stored keys and rebuilds the screen. The downloader
 * fragment shows its values as summaries and opens a folder picker when the location is tapped.
 * The picker's result reaches this activity's onActivityResult, which saves the folder through
 * video_DownloadPrefrence and passes it to the downloader fragment through
 * mDownloadFragmentInstance. That fragment sets this reference when attached and clears it when
 * detached.
 */
package com.torlerio.videoplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.torlerio.videoplayer.video_utils.video_Settings;
import com.torlerio.xvideodownload.DownloadApplication;
import com.torlerio.xvideodownload.R;
import com.torlerio.xvideodownload.video_utils.video_DownloadPrefrence;
import com.torlerio.xvideodownload.video_utils.video_LauncherUtils;

import java.io.File;
import java.util.List;

public class video_AppSettingsActivity extends video_AppCompatPreferenceActivity {

    /**
     * Request code used both to launch the folder picker and to match its result in
     * onActivityResult.
     */
    private static final int FILE_CODE = 101;

    /**
     * One listener shared by all bound preferences. A ListPreference shows the label of the
     * matching entry, for example entries[1] when the value sits at index 1; a value not in the
     * list gives a null summary. Any other preference shows the raw string. Returning true lets
     * the new value be saved.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                Log.e("kkkkkkkkkkkkkk","kkkkkkkkkkkkkkk................."+preference);
                ListPreference listPreference = (ListPreference) preference;
                Log.e("kkkkkkkkkkkkkk","kkkkkkkkkkkkkkk............listPreference...."+listPreference);
                int index = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);
            } else {
                preference.setSummary(stringValue);
            }
            return true;
        }
    };

    /**
     * Masks the screen size bits; XLARGE is the largest size class, so this is true only on
     * extra-large screens.
     */
    private static boolean isXLargeTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }



    /**
     * Registers the shared listener and calls it once with the stored string, so the summary is
     * right before any change. getString throws ClassCastException if the key holds a non-string
     * value, so only string-valued preferences may be bound; a key with no stored value passes "".
     */
    public static void bindPreferenceSummaryToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    /**
     * A null activity does nothing; if onBackPressed throws, the activity is finished instead.
     */
    public static void goBack(Activity activity) {
        if (activity != null)
            try {
                activity.onBackPressed();
            } catch (Exception e) {
                activity.finish();
            }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button closes the settings activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
    }


    /**
     * Shows the Up button in the action bar, if there is one.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onIsMultiPane() {
        return isXLargeTablet(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    public boolean isValidFragment(String fragmentName) {
        // Only these fragment class names may be opened from a header; PreferenceActivity rejects
        // any other name.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || VideoPlayerPrefFragment.class.getName().equals(fragmentName)
                || VideoDownloaderPrefFragment.class.getName().equals(fragmentName)
                || AppThemePrefFragment.class.getName().equals(fragmentName);
    }

    /**
     * Video player settings: each change is passed to video_Settings at once, besides being saved
     * by the preference.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class VideoPlayerPrefFragment extends PreferenceFragment
            implements Preference.OnPreferenceChangeListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_video_player);
            setHasOptionsMenu(true);
            initPrefUI();
        }

        /**
         * Every key looked up here must exist in pref_video_player, or findPreference returns null
         * and the call throws. The orientation list gets one direct call with its stored value,
         * which sets its summary and also passes that value to
         * video_Settings.updateScreenRotation. The switches are only registered, so video_Settings
         * receives their values only when they change.
         */
        private void initPrefUI() {
            Preference listPref = findPreference(getString(R.string.list_pref_video_screen_orientation));
            listPref.setOnPreferenceChangeListener(this);
            onPreferenceChange(listPref, PreferenceManager.getDefaultSharedPreferences(listPref.getContext()).getString(listPref.getKey(),""));

            findPreference(getString(R.string.switch_pref_resume_video_last_played)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_hide_control_on_touch)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_include_no_media_folders)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_seek_gesture)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_control_volume_gesture)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_control_brightness_gesture)).setOnPreferenceChangeListener(this);

            findPreference(getString(R.string.switch_pref_show_lockbtn)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_show_rotation_btn)).setOnPreferenceChangeListener(this);
            findPreference(getString(R.string.switch_pref_show_video_rize_btn)).setOnPreferenceChangeListener(this);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                goBack(getActivity());
                return true;
            } else if (id == R.id.action_reset) {
                // Removes every key this screen uses, then rebuilds it. setPreferenceScreen(null)
                // comes first so the rebuilt screen replaces the old one and is not added to it,
                // and the switches show their XML defaults. initPrefUI is called again because the
                // new Preference objects have no listeners yet. The method then still returns
                // super's result.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .remove(getString(R.string.switch_pref_resume_video_last_played))
                        .remove(getString(R.string.switch_pref_hide_control_on_touch))
                        .remove(getString(R.string.switch_pref_include_no_media_folders))
                        .remove(getString(R.string.switch_pref_seek_gesture))
                        .remove(getString(R.string.switch_pref_control_volume_gesture))
                        .remove(getString(R.string.switch_pref_control_brightness_gesture))
                        .remove(getString(R.string.switch_pref_show_lockbtn))
                        .remove(getString(R.string.switch_pref_show_rotation_btn))
                        .remove(getString(R.string.switch_pref_show_video_rize_btn))
                        .remove(getString(R.string.list_pref_video_screen_orientation))
                        .apply();
                setPreferenceScreen(null);
                addPreferencesFromResource(R.xml.pref_video_player);
                initPrefUI();
                video_Settings.clear();
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Adds the reset item that onOptionsItemSelected handles as action_reset.
            inflater.inflate(R.menu.setting_reset, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }


        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            if (preference instanceof ListPreference) {
                String stringValue = value.toString();

                // Keys are compared ignoring case.
                if(preference.getKey().equalsIgnoreCase(getString(R.string.list_pref_video_screen_orientation)))
                {
                    video_Settings.updateScreenRotation(stringValue);
                }

                Log.e("kkkkkkkkkkkkkk","kkkkkkkkkkkkkkk................."+preference);
                ListPreference listPreference = (ListPreference) preference;
                Log.e("kkkkkkkkkkkkkk","kkkkkkkkkkkkkkk........listPreference........."+listPreference);
                int index = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);
            } else if (preference instanceof SwitchPreference) {
                // A switch's new value arrives as a Boolean, and the instanceof test also excludes
                // null. Each known key goes to its own video_Settings setter; a switch with any
                // other key is only saved.
                if (value != null && value instanceof Boolean) {
                    final String key = preference.getKey();
                    if (key.equalsIgnoreCase(getString(R.string.switch_pref_control_brightness_gesture))) {
                        video_Settings.setBrigntnessPref((Boolean)value);
                    }
                    else if (key.equalsIgnoreCase(getString(R.string.switch_pref_control_volume_gesture))) {
                        video_Settings.setVolumePref((Boolean)value);
                    }
                    else if (key.equalsIgnoreCase(getString(R.string.switch_pref_hide_control_on_touch))) {
                        video_Settings.setHideControlOnTouchPref((Boolean)value);
                    }
                    else if (key.equalsIgnoreCase(getString(R.string.switch_pref_include_no_media_folders))) {
                        video_Settings.setNoMediaFoldersPref((Boolean)value);
                    }
                    else if (key.equalsIgnoreCase(getString(R.string.switch_pref_resume_video_last_played))) {
                        video_Settings.setResumeVideoLastPlayedPref((Boolean)value);
                    }
                    else if (key.equalsIgnoreCase(getString(R.string.switch_pref_seek_gesture))) {
                        video_Settings.setSeekGesturePref((Boolean)value);
                    }
                    else if (key.equalsIgnoreCase(getString(R.string.switch_pref_show_lockbtn))) {
                        video_Settings.setShowLockbtnPref((Boolean)value);
                    }
                    else if (key.equalsIgnoreCase(getString(R.string.switch_pref_show_rotation_btn))) {
                        video_Settings.setShowRotationBtnPref((Boolean)value);
                    }
                    else if (key.equalsIgnoreCase(getString(R.string.switch_pref_show_video_rize_btn))) {
                        video_Settings.setShowVideoRizeBtnPref((Boolean)value);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Downloader settings: shows the current values as summaries and opens a folder picker for the
     * download location.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class VideoDownloaderPrefFragment extends PreferenceFragment
            implements Preference.OnPreferenceClickListener {

        /**
         * The location summary is taken from the stored string first; if that leaves it empty, as
         * when no value is stored, the current location from video_DownloadPrefrence is shown
         * instead. The listener is attached last so that a tap opens the picker.
         */
        private static void initializePrefrences(Preference locationPref, Preference downloadThreadPref, Preference.OnPreferenceClickListener listener, Preference simultaneousDownloadPref) {
            bindPreferenceSummaryToValue(locationPref);
            if (TextUtils.isEmpty(locationPref.getSummary()))
                locationPref.setSummary(video_DownloadPrefrence.getDownloadLocation());
            bindPreferenceSummaryToValue(downloadThreadPref);
            bindPreferenceSummaryToValue(simultaneousDownloadPref);
            locationPref.setOnPreferenceClickListener(listener);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_downloader);
            setHasOptionsMenu(true);
            initPref();

        }

        /**
         * These key strings must match the keys in pref_downloader, or findPreference returns null
         * and binding throws.
         */
        private void initPref() {
            initializePrefrences(
                    findPreference("download_location"),
                    findPreference("list_downloading_thread_count"),
                    this,
                    findPreference("list_pref_max_simultaneous_downloads")
            );
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                goBack(getActivity());
                return true;
            } else if (id == R.id.action_reset) {
                // Also removes the auto-resume and notification keys, which this fragment binds no
                // listener to, then rebuilds the screen and its summaries in the same way as the
                // player reset.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .remove("download_location")
                        .remove("switch_pref_auto_resume")
                        .remove("switch_pref_show_notification")
                        .remove("list_pref_max_simultaneous_downloads")
                        .remove("list_downloading_thread_count")
                        .apply();
                setPreferenceScreen(null);
                addPreferencesFromResource(R.xml.pref_downloader);
                initPref();
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            Activity activity = getActivity();
            if (activity != null)
                video_LauncherUtils.handleFileChooser(activity, FILE_CODE);
            return false;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.setting_reset, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        /**
         * Called by the activity once a picked folder passes its checks.
         */
        public void setDownloadPath(String path) {
            findPreference("download_location").setSummary(path);
        }

        @Override
        public void onAttach(Context context) {
            // Registers this fragment with its host so onActivityResult can update the location
            // summary.
            super.onAttach(context);
            Activity activity = getActivity();
            if (activity != null && activity instanceof video_AppSettingsActivity) {
                ((video_AppSettingsActivity) activity).mDownloadFragmentInstance = VideoDownloaderPrefFragment.this;
            }
        }

        @Override
        public void onDetach() {
            // Clearing the reference before detaching stops the activity from sending paths to a
            // fragment that is no longer shown.
            Activity activity = getActivity();
            if (activity != null && activity instanceof video_AppSettingsActivity) {
                ((video_AppSettingsActivity) activity).mDownloadFragmentInstance = null;
            }
            super.onDetach();
        }
    }

    /**
     * Null whenever no downloader fragment is attached; then a picked folder is only saved, not
     * shown.
     */
    public VideoDownloaderPrefFragment mDownloadFragmentInstance;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class AppThemePrefFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_interface_color);
            setHasOptionsMenu(true);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                goBack(getActivity());
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.setting_reset, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks are ignored.
        if (requestCode != FILE_CODE || resultCode != RESULT_OK) return;
        // A null Intent or URI throws here. The file path of the picker's URI must point to
        // an existing file or folder, or the invalid-folder toast is shown.
        String path = com.nononsenseapps.filepicker.Utils.getFileForUri(data.getData()).getPath();
        if (path != null) {
            if (path.contains("file://")) path = path.replace("file://", "");

            // Only a path that exists is saved and shown; otherwise control falls through to the
            // toast.
            if (new File(path).exists()) {
                video_DownloadPrefrence.setDownloadLocation(path);
                if (mDownloadFragmentInstance != null) {
                    mDownloadFragmentInstance.setDownloadPath(path);
                }
                return;
            }
        }
        // The toast uses the application context, so it does not depend on this activity.
        Toast.makeText(DownloadApplication.getContext(), "Download Folder selected is INVALID", Toast.LENGTH_SHORT).show();
    }

}
