/*
 * Static getters and a setter over the app's default SharedPreferences, each reading one key with
 * a fixed fallback. Nothing is cached, so each call reads the current stored value.
 */
package com.torlerio.xvideodownload.video_utils;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.torlerio.xvideodownload.DownloadApplication;

public class video_DownloadPrefrence
{
  private static final String  VIDEO_DOWNLOADER               = "/Download/VideoDownloader";
  private static final String  DOWNLOAD_LOCATION              = "download_location";

  /**
   * Falls back to <external storage root>/Download/VideoDownloader until a location is saved.
   */
  public static String getDownloadLocation() {
    return getDefaultPref().getString(DOWNLOAD_LOCATION,
        Environment.getExternalStorageDirectory().getAbsolutePath() + VIDEO_DOWNLOADER);
  }
  
  /**
   * A null location is ignored and the previous value is kept; apply writes in the background.
   */
  public static void setDownloadLocation(String location) {
    if(location!=null){
      PreferenceManager.getDefaultSharedPreferences(DownloadApplication.getContext())
      .edit().putString(DOWNLOAD_LOCATION, location).apply();
    }
  }

  public static int getMaxSimultaneousDownloads()
  {
    // List preferences store numbers as strings, so the value is parsed with 4 passed as the
    // fallback.
    return video_Utility.getInt(getDefaultPref().getString(
            "list_pref_max_simultaneous_downloads", "4"), 4);
  }

  public static boolean isAutoResumeDownload()
  {
    return getDefaultPref().getBoolean("switch_pref_auto_resume", true);
  }
  
  public static boolean isNotificationEnabled()
  {
    return getDefaultPref().getBoolean("switch_pref_show_notification", true);
  }
  
  public static boolean isJavascriptEnabled()
  {
    return getDefaultPref().getBoolean("switch_pref_javascript_enabled", true);
  }

  public static String getBrowserUserAgent()
  {
    return getDefaultPref().getString("list_pref_browser_useragent", "Default");
  }

  private static SharedPreferences getDefaultPref()
  {
    return PreferenceManager.getDefaultSharedPreferences(DownloadApplication.getContext());
   }

  /**
   * Read the same way as the simultaneous-download limit, with fallback 4; the add dialog shows
   * this as its starting count.
   */
  public static int getThreadCount()
  {
    return video_Utility.getInt(getDefaultPref().getString(
            "list_downloading_thread_count", "4"), 4);
  }

}
