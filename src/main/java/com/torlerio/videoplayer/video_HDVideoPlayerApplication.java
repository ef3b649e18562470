/*
 * Keeps a static reference to the application and to two preference stores, and builds ExoPlayer
 * data source factories. onCreate fills the static context, the "applicaionn" preferences, their
 * editor and the default user agent, so every static getter and setter here depends on it having
 * run. The data source builders wrap an HTTP factory in a DefaultDataSourceFactory and can take
 * the user agent and extra request headers from a Bundle.
 */
package com.torlerio.videoplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.torlerio.videoplayer.video_utils.video_Settings;
import com.torlerio.videoplayer.video_utils.video_UserAgentUtils;
import com.torlerio.xvideodownload.DownloadApplication;

public class video_HDVideoPlayerApplication extends Application {

    private String userAgent;
    static SharedPreferences sharedpreferences;
    /**
     * Shared editor on the "applicaionn" store; the setters call commit, which writes
     * synchronously before returning.
     */
    static SharedPreferences.Editor editor;
    private static video_HDVideoPlayerApplication smContext;
    final String MY_PREFS_NAME = "applicaionn";
    private static final String DOWNLODER_APP_DEFAULT_PREF = "HDVideoPlayer_APP_DEFAULT_PREF";
    public static Context getContext() {
        return smContext;
    }

    public static void setresumvideo(Boolean isSelected) {
        editor.putBoolean("REF_LINE", isSelected).commit();
    }

    public static boolean getresumvideo() {
        return video_Settings.isResumeLastPlayed();
    }

    public static void setscreenrotaion(Boolean isSelected) {
        editor.putBoolean("VOLUME_KEY", isSelected).commit();
    }

    public static boolean getscreenrotation() {
        // Defaults to true when the key has never been written.
        return (sharedpreferences.getBoolean("VOLUME_KEY", true));
    }
    public static void setresizevideo(Boolean isSelected) {
        editor.putBoolean("SET_HDR", isSelected).commit();
    }

    public static boolean getresizevideo() {
        return (sharedpreferences.getBoolean("SET_HDR", true));
    }
    public static void storeInDefaultPref(String key,String value){
        getDefaultPref().edit().putString(key,value).apply();
    }

    /**
     * A store separate from the one opened in onCreate; it is fetched on each call, and writes to
     * it use apply, which saves in the background.
     */
    public static SharedPreferences getDefaultPref(){
        return smContext.getSharedPreferences(DOWNLODER_APP_DEFAULT_PREF, Context.MODE_PRIVATE);
    }
    public static String getStringPref(String key){
        // A missing key returns an empty string rather than null.
        return getDefaultPref().getString(key,"");
    }
    public static int getIntPref(String key,int defVal){
        return getDefaultPref().getInt(key,defVal);
    }

    public static void setIntPref(String key,int value) {
        getDefaultPref().edit().putInt(key,value).apply();
    }
    public static String getStringRes(int resID){
        return getContext().getResources().getString(resID);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        smContext = this;

        DownloadApplication.setContext(this);
        // The default agent, used whenever a request bundle supplies none.
        userAgent = video_UserAgentUtils.getDeviceDefault(this);

         sharedpreferences = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();


    }

    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter, Bundle headersData) {
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter, headersData));
    }

    private DataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter, Bundle headersData) {
        // Takes the agent from the bundle when it has one and falls back to the device default
        // otherwise.
        String userAgent = video_UserAgentUtils.getUserAgent(headersData);
        if (userAgent == null) {
            userAgent = this.userAgent;
        }
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent,
                bandwidthMeter);

        // Every other bundle entry becomes a default request header. User-Agent is skipped in any
        // letter case because it is already the factory's agent. For example, {User-Agent: A,
        // Referer: B} yields agent A and a single Referer header.
        for (String key : headersData.keySet()) {
            if (!key.equalsIgnoreCase("User-Agent"))
                httpDataSourceFactory.getDefaultRequestProperties().set(key, headersData.getString(key));
        }
        return httpDataSourceFactory;
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    public boolean useExtensionRenderers() {
        // Compares two different literals, so this always returns false.
        return "".equals("withExtensions");
    }

}
