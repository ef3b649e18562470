/*
 * Holds the player's user settings in a lazily built static map, loaded from default shared
 * preferences whose names come from string resources, then served by typed getters that fall back
 * to defaults. The boolean setters change only the map, setScreenRotation and setSortBy also write
 * to storage, and updateScreenRotation changes only the map. clear drops the map so that the next
 * read reloads it from storage. Brightness lives in a separate static float outside the map.
 */
package com.torlerio.videoplayer.video_utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torlerio.videoplayer.video_HDVideoPlayerApplication;
import com.torlerio.videoplayer.video_media.video_Util;
import com.torlerio.xvideodownload.R;

import java.util.HashMap;

public class video_Settings {
    /**
     * These constants key the in-memory map only; the stored preference names are read from string
     * resources in initSettings.
     */
    public static final String INCLUDE_NO_MEDIA = "INCLUDE_NO_MEDIA";
    private static final String BRIGHTNESS_CONTROL = "BRIGHTNESS_CONTROL";
    private static final String VOLUME_CONTROL = "VOLUME_CONTROL";
    private static final String HIDE_CONTROL_ON_TOUCH = "HIDE_CONTROL_ON_TOUCH";
    private static final String RESUME_LAST_PLAYED = "RESUME_LAST_PLAYED";
    private static final String SEEK_CONTROL = "SEEK_CONTROL";
    private static final String SHOW_LOCK_BTN = "SHOW_LOCK_BTN";
    private static final String SHOW_ROTATION_BTN = "SHOW_ROTATION_BTN";
    private static final String SHOW_VIDEO_RESIZE = "SHOW_VIDEO_RESIZE";
    private static final String VIDEO_SCREEN_ORIENTATION = "VIDEO_SCREEN_ORIENTATION";
    /**
     * Orientation codes are stored as strings and parsed to these ints; 1 is also the fallback
     * returned by getSettingsInt.
     */
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 2;
    public static final int SCREEN_ORIENTATION_FULL_SENSOR = 3;
    /**
     * Sort codes saved by setSortBy and returned by getSortType, which gives -1 when none is
     * stored.
     */
    public static final int SORT_BY_NAME = 1010;
    public static final int SORT_BY_NAME_DESC = 1011;
    public static final int SORT_BY_LEN = 1012;
    public static final int SORT_BY_LEN_DESC = 1013;
    public static final int SORT_BY_DATE = 1014;
    public static final int SORT_BY_DATE_DESC = 1015;
    /**
     * Each boolean getter returns true when the map lacks its key or holds a non-Boolean there.
     */
    public static boolean isIncludeNoMedia() {
        return getSettingsBoolean(INCLUDE_NO_MEDIA,true);
    }
    public static boolean isBrightnessControl()
    {
        return getSettingsBoolean(BRIGHTNESS_CONTROL,true);
    }
    public static boolean isVolumeControl()
    {
        return getSettingsBoolean(VOLUME_CONTROL,true);
    }
    public static boolean isHideControlOnTouch(){
        return getSettingsBoolean(HIDE_CONTROL_ON_TOUCH,true);
    }
    public static boolean isResumeLastPlayed(){
        return getSettingsBoolean(RESUME_LAST_PLAYED,true);
    }
    public static boolean isSeekOnGesture(){
        return getSettingsBoolean(SEEK_CONTROL,true);
    }
    public static boolean isLockBtnEnabled(){
        return getSettingsBoolean(SHOW_LOCK_BTN,true);
    }
    public static boolean isRotationBtnEnabled(){
        return getSettingsBoolean(SHOW_ROTATION_BTN,true);
    }
    public static boolean isVideoResizeBtnEnabled(){
        return getSettingsBoolean(SHOW_VIDEO_RESIZE,true);
    }
    public static int getScreenOrientation(){
        return getSettingsInt(VIDEO_SCREEN_ORIENTATION);
    }
    /**
     * Lazily built cache of all settings; it is null before first use and again after clear.
     */
    private static HashMap<String, Object> smSettingsMap;
    /**
     * Unlike the other keys, this one is also the stored name, read and written through
     * getDefaultPref.
     */
    private static final String SORT_TYPE = "Settings.SORT_TYPE";

    private static HashMap<String,Object> getInstance()
    {
        if(smSettingsMap == null)
        {
            smSettingsMap = initSettings();
        }
        return smSettingsMap;
    }

    private static int getSettingsInt(String key) {
        Object value = getInstance().get(key);
        // The fallback is the landscape code, which suits this method because getScreenOrientation
        // is its only caller.
        if (value != null && value instanceof Integer)
            return (Integer) value;
        return SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }
    private static boolean getSettingsBoolean(String key, boolean defaultValue) {
        // Any exception while building or reading the map yields the given default instead.
        try {
            Object value = getInstance().get(key);
            if (value != null && value instanceof Boolean)
                return (Boolean) value;

        } catch (Exception ignored){}

        return defaultValue;
    }
    private static HashMap<String, Object> initSettings() {
        // The stored names come from string resources, and each value is then cached under this
        // class's own key constant.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(video_HDVideoPlayerApplication.getContext());
        String includeNoMedia = video_HDVideoPlayerApplication.getStringRes(R.string.switch_pref_include_no_media_folders);
        String brightnessControl = video_HDVideoPlayerApplication.getStringRes(R.string.switch_pref_control_brightness_gesture);
        String volumeControl = video_HDVideoPlayerApplication.getStringRes(R.string.switch_pref_control_volume_gesture);
        String hideControlOnTouch = video_HDVideoPlayerApplication.getStringRes(R.string.switch_pref_hide_control_on_touch);
        String resumeLastPlayed = video_HDVideoPlayerApplication.getStringRes(R.string.switch_pref_resume_video_last_played);
        String seekGesture = video_HDVideoPlayerApplication.getStringRes(R.string.switch_pref_seek_gesture);
        String showLockbtn = video_HDVideoPlayerApplication.getStringRes(R.string.switch_pref_show_lockbtn);
        String showRotationBtn = video_HDVideoPlayerApplication.getStringRes(R.string.switch_pref_show_rotation_btn);
        String showVideoResizeBtn = video_HDVideoPlayerApplication.getStringRes(R.string.switch_pref_show_video_rize_btn);
        String videoScreenOrientation = video_HDVideoPlayerApplication.getStringRes(R.string.list_pref_video_screen_orientation);

        HashMap<String, Object> settingsMap = new HashMap<String, Object>();
        settingsMap.put(INCLUDE_NO_MEDIA,sharedPreferences.getBoolean(includeNoMedia,true));
        settingsMap.put(BRIGHTNESS_CONTROL,sharedPreferences.getBoolean(brightnessControl,true));
        settingsMap.put(VOLUME_CONTROL,sharedPreferences.getBoolean(volumeControl,true));
        settingsMap.put(HIDE_CONTROL_ON_TOUCH,sharedPreferences.getBoolean(hideControlOnTouch,true));
        settingsMap.put(RESUME_LAST_PLAYED,sharedPreferences.getBoolean(resumeLastPlayed,true));
        settingsMap.put(SEEK_CONTROL,sharedPreferences.getBoolean(seekGesture,true));
        settingsMap.put(SHOW_LOCK_BTN,sharedPreferences.getBoolean(showLockbtn,true));
        settingsMap.put(SHOW_ROTATION_BTN,sharedPreferences.getBoolean(showRotationBtn,true));
        settingsMap.put(SHOW_VIDEO_RESIZE,sharedPreferences.getBoolean(showVideoResizeBtn,true));
        // Read through getDefaultPref under the SORT_TYPE name itself, giving -1 when nothing is
        // stored.
        int sortOrder = video_HDVideoPlayerApplication.getDefaultPref().getInt(SORT_TYPE,-1);
        settingsMap.put(SORT_TYPE,sortOrder);
        // The orientation is stored as a string, so "3" becomes 3; a missing value reads as "1",
        // and the landscape code is passed as getInteger's fallback.
        int videoRotaion = video_Util.getInteger(sharedPreferences.getString(videoScreenOrientation,"1"),SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        settingsMap.put(VIDEO_SCREEN_ORIENTATION,videoRotaion);

        return settingsMap;
    }
    /**
     * Updates the cache and also saves the raw string, so the choice survives clear and later
     * loads.
     */
    public static void setScreenRotation(String stringValue) {
        setSettingsIntData(VIDEO_SCREEN_ORIENTATION,stringValue, R.string.list_pref_video_screen_orientation);
    }

    private static void setSettingsIntData(String prefKey, String stringValue, int prefResID) {
        // The cached int and the stored string come from the same input, so "2" caches 2 and
        // stores "2".
        video_Settings.getInstance().put(prefKey, video_Util.getInteger(stringValue,SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(video_HDVideoPlayerApplication.getContext());
        String prefName = video_HDVideoPlayerApplication.getStringRes(prefResID);
        sharedPreferences.edit().putString(prefName,stringValue).apply();
    }

    public static void setBrigntnessPref(Boolean brightness) {
        updatePref(BRIGHTNESS_CONTROL, brightness);
    }

    /**
     * Changes only the cached map and writes nothing to preferences, so after clear the next read
     * reloads the stored value.
     */
    private static void updatePref(String key, Boolean value) {
        getInstance().put(key,value);
    }

    public static void setVolumePref(Boolean value) {
        updatePref(VOLUME_CONTROL, value);
    }

    public static void setHideControlOnTouchPref(Boolean value) {
        updatePref(HIDE_CONTROL_ON_TOUCH, value);
    }

    public static void setNoMediaFoldersPref(Boolean value) {
        updatePref(INCLUDE_NO_MEDIA,value);
    }

    public static void setResumeVideoLastPlayedPref(Boolean value) {
        updatePref(RESUME_LAST_PLAYED,value);
    }

    public static void setSeekGesturePref(Boolean bValue) {
        updatePref(SEEK_CONTROL,bValue);
    }

    public static void setShowLockbtnPref(Boolean bValue) {
        updatePref(SHOW_LOCK_BTN,bValue);
    }

    public static void setShowRotationBtnPref(Boolean bValue) {
        updatePref(SHOW_ROTATION_BTN,bValue);
    }

    public static void setShowVideoRizeBtnPref(Boolean bValue) {
        updatePref(SHOW_VIDEO_RESIZE,bValue);
    }

    /**
     * Same parse as setScreenRotation, but the change stays in the cache and the stored string is
     * left as it was.
     */
    public static void updateScreenRotation(String stringValue) {
        video_Settings.getInstance().put(VIDEO_SCREEN_ORIENTATION, video_Util.getInteger(stringValue,SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
    }

    /**
     * The next getter call rebuilds the map from the stored preferences.
     */
    public static void clear()
    {
        smSettingsMap = null;
    }

    /**
     * Updates both the cache and storage under the same key name.
     */
    public static void setSortBy(int sortType)
    {
        video_Settings.getInstance().put(SORT_TYPE, sortType);
        SharedPreferences sharedPreferences = video_HDVideoPlayerApplication.getDefaultPref();
        sharedPreferences.edit().putInt(SORT_TYPE,sortType).apply();
    }

    public static int getSortType()
    {
        // A missing or non-Integer value yields -1.
        Object value = (getInstance().get(SORT_TYPE));
        if(value != null && value instanceof Integer)
            return (int)getInstance().get(SORT_TYPE);

        return -1;
    }
    /**
     * Kept in memory only and outside the map, so clear leaves it alone; it is -1 until
     * setBrightness is called.
     */
    private static float smBrightness = -1;
    public static float getBrightness() {
        return smBrightness;
    }

    public static void setBrightness(float brig) {
        smBrightness = brig;
    }
}
