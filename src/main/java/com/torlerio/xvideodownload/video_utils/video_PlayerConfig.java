/*
 * Chooses external apps for playing and downloading from a JSON configuration that
 * downloadPlayerConfig fetches and saves in default preferences. It is parsed once into a static
 * cache that the other methods fill lazily from preferences. The play and download helpers launch
 * the first installed package from the configured list. If none is installed, they show an install
 * dialog built from the market base URL. The refresh check compares the saved fetch time with a
 * one-hour window.
 */
package com.torlerio.xvideodownload.video_utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.torlerio.xvideodownload.DownloadApplication;
import com.torlerio.xvideodownload.video_entity.video_ConfigData;
import com.torlerio.xvideodownload.video_entity.video_UpdateInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class video_PlayerConfig {

	/**
	 * Preference key holding the raw configuration JSON.
	 */
	public static final String PLAYERS_SUPPORTED = "players_supported";
	private static final String CONFIG_DOWNLODED_TIME = "CONFIG_DOWNLODED_TIME";
	/**
	 * One hour in milliseconds, 3,600,000.
	 */
	public static final long MILLISEC_IN_A_HOUR = 60 * 60 * 1000; // 60 Mins in 1 Hour
	
	/**
	 * Static cache of the parsed configuration; it is null until first loaded from preferences or
	 * downloaded.
	 */
	private static video_ConfigData mConfiData;

	public static boolean shouldRefreshPlayerConfig() {

		SharedPreferences pref = DownloadApplication.getDefaultPref();
		long previousTine = pref.getLong(CONFIG_DOWNLODED_TIME, -1);
		
		// Refreshes when no time is saved or the hour has passed. For a fetch at 1,000 ms, true is
		// returned once the clock exceeds 3,601,000.
		if (previousTine == -1 || previousTine + MILLISEC_IN_A_HOUR < System.currentTimeMillis()) {
			return true;
		}

		return false;
	}

	/**
	 * Plays a network URL with a preview player. Returns false when there is no configuration or
	 * preview list, or when loading throws.
	 */
	public static boolean playNetworkURI(Activity activity, String url) {
		try {
			if (mConfiData == null) {
				mConfiData = getStoredConfigData();
			}

			if (mConfiData != null && mConfiData.mPreviewVideoPlayer != null) {
				return playInExternalPlayer(activity, mConfiData.mPreviewVideoPlayer, null, null, url);
			}

		} catch (Exception e) {
		}
		return false;

	}

	/**
	 * Returns false when the configuration has no downloader list or loading throws.
	 */
	public static boolean launchExternalDownloader(Activity activity, String url) {
		try {
			if (mConfiData == null) {
				mConfiData = getStoredConfigData();
			}

			if (mConfiData != null && mConfiData.mExternalDownloader != null) {
				return downloadInExternalDownloader(activity, mConfiData.mExternalDownloader, url);
			}
		} catch (Exception e) {
		}
		return false;

	}

	/**
	 * Plays a local file with a downloaded-video player, passing the URL as a path and letting the
	 * helper work out the MIME type.
	 */
	public static boolean playURI(Activity activity, String url, String mimeType) {

		try {
			if (mConfiData == null) {
				mConfiData = getStoredConfigData();
			}

			if (mConfiData != null && mConfiData.mDownloadedVideoPlayer != null) {
				return playInExternalPlayer(activity, mConfiData.mDownloadedVideoPlayer, mimeType, url, null);
			}
			
		} catch (Exception e) {
		}
		return false;
	}

	private static boolean downloadInExternalDownloader(Activity activity, ArrayList<String> downloaderList,
			String url) {

		// List order is priority, and the first installed package receives the URL.
		for (int i = 0; i < downloaderList.size(); i++) {
			String downloaderPackage = downloaderList.get(i);
			if (video_Utility.checkPackageInstalled(downloaderPackage)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setPackage(downloaderPackage);
				intent.setData(Uri.parse(url));

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				return true;
			}
		}

		// With nothing installed and no market URL the caller gets false. Otherwise true is
		// returned after the install dialog, although nothing was launched yet.
		if (mConfiData.mMarketBaseUrl == null) {
			return false;
		}

		// The dialog offers the first listed package. An empty list throws here, and the public
		// callers catch it and return false.
		showInstallVideoPlayerDialog(activity, downloaderList.get(0), "New Downloader Required",
				"Please install new updated downloader to download this file.", mConfiData.mMarketBaseUrl);

		return true;
	}

	private static boolean playInExternalPlayer(Activity activity, ArrayList<String> playerList, String mimeType,
			String url, String httpVideoUrl) {
		for (int i = 0; i < playerList.size(); i++) {
			String player = playerList.get(i);
			if (video_Utility.checkPackageInstalled(player)) {

				// The MIME type is derived from the file extension only for local files that
				// arrive without one.
				if (httpVideoUrl == null && (mimeType == null || mimeType.isEmpty())) {
					mimeType = video_LauncherUtils.getMimeType(url);
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setPackage(player);
				// Local paths get a file URI prefix unless they already start with file:, while
				// network URLs are passed as is.
				if (httpVideoUrl == null) {
					intent.setDataAndType(Uri.parse(url.startsWith("file:") ? url : "file:///" + url), mimeType);
				} else {
					intent.setData(Uri.parse(httpVideoUrl));
				}

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				return true;
			}
		}

		if (mConfiData.mMarketBaseUrl == null) {
			return false;
		}

		showInstallVideoPlayerDialog(activity, playerList.get(0), mConfiData.mInstallDialogTitle,
				mConfiData.mInstallDialogDescription, mConfiData.mMarketBaseUrl);

		return true;
	}

	/**
	 * The market URL for the package is the base URL with the package name appended directly.
	 */
	private static void showInstallVideoPlayerDialog(final Activity context, final String packageName,
			String installDialogTitle, String installDialogDescription, final String marketBaseUrl) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(installDialogTitle);

		builder.setMessage(installDialogDescription).setCancelable(true).setPositiveButton("Install App", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketBaseUrl + packageName)));
				} catch (Exception e) {
				}
				dialog.dismiss();
			}

		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Performs a blocking network fetch. A null response changes nothing, and any exception is
	 * swallowed.
	 */
	public static void downloadPlayerConfig() {
		try {

			String configUrl = video_Constants.getSettingsUrl(video_Constants.PLAYER_CONFIG_URL);
			byte[] data = VolleyUtils.getDataFromServer(configUrl);

			if (data != null) {
				Editor editor = DownloadApplication.getDefaultPref().edit();
				// The time is saved before parsing, so a response that fails to parse still delays
				// the next refresh by an hour. The stored JSON is replaced only after parseData
				// succeeds.
				editor.putLong(CONFIG_DOWNLODED_TIME,System.currentTimeMillis()).apply();

				String strData = new String(data);
				mConfiData = parseData(strData);
				DownloadApplication.storeInDefaultPref(PLAYERS_SUPPORTED, strData);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Every key is optional: missing lists and URLs become null, and the dialog title and text
	 * fall back to the built-in English strings.
	 */
	private static video_ConfigData parseData(String configJson) throws JSONException {
		JSONObject object = new JSONObject(configJson);

		ArrayList<String> downloaderList = null;
		if (object.has("downloaders")) {
			JSONArray downloaders = object.getJSONArray("downloaders");
			downloaderList = getPlayerList(downloaders);
		}

		ArrayList<String> videoPlayerList = null;
		if (object.has("dplayers")) {
			JSONArray videoPlayers = object.getJSONArray("dplayers");
			videoPlayerList = getPlayerList(videoPlayers);
		}

		ArrayList<String> previewVideoPlayerList = null;
		if (object.has("pplayers")) {
			JSONArray previewVideoPlayers = object.getJSONArray("pplayers");
			previewVideoPlayerList = getPlayerList(previewVideoPlayers);
		}

		video_UpdateInfo updateInfo = null;
		if (object.has("update")) {
			JSONObject playerUpdateInfo = object.getJSONObject("update");
			updateInfo = video_UpdateInfo.parseUpdateData(playerUpdateInfo);
		}

		String marketBaseUrl = null;
		if (object.has("mbase")) {
			marketBaseUrl = object.getString("mbase");
		}

		String searchBaseUrl = null;
		if (object.has("sbase")) {
			searchBaseUrl = object.getString("sbase");
		}

		String playerDialogTitle = "External player required";

		if (object.has("pltitle")) {
			playerDialogTitle = object.getString("pltitle");
		}

		String defaultDescription = "The default Video Player in your phone does not support the video codec of the Video File. "
				+ "So Please install the recommended Video Player to smoothly" + " play all the downloaded videos.";

		String playerDialogDescription = defaultDescription;

		if (object.has("pldesc")) {
			playerDialogDescription = object.getString("pldesc");
		}

		String defaulSearchUrl = null;
		if (object.has("dfsearch")) {
			defaulSearchUrl = object.getString("dfsearch");
		}

		return new video_ConfigData(videoPlayerList, previewVideoPlayerList, updateInfo, playerDialogTitle,
				playerDialogDescription, marketBaseUrl,searchBaseUrl, downloaderList, defaulSearchUrl);
	}

	/**
	 * Returns null instead of a partial list if reading any element throws.
	 */
	public static ArrayList<String> getPlayerList(JSONArray jsonArray) {
		try {
			ArrayList<String> playerList = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				playerList.add(jsonArray.getString(i));
			}
			return playerList;
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Re-reads and re-parses the stored JSON on every call, returning null when nothing is stored.
	 * Parse errors reach the caller.
	 */
	public static video_ConfigData getStoredConfigData() throws JSONException {
		String strData = DownloadApplication.getStringInDefaultPref(PLAYERS_SUPPORTED);
		if (strData == null || strData.isEmpty()) {
			return null;
		}
		return parseData(strData);
	}
	
	/**
	 * Loads the cache from preferences on first use and swallows parse errors, so a null return
	 * covers both no data and bad data.
	 */
	public static video_ConfigData getConfigData() {
		if(mConfiData == null) {
			try {
				mConfiData = getStoredConfigData();
			} catch (Exception e) {}
		}
		return mConfiData;
	}
	
	/**
	 * Returns the sbase value, as distinct from getDefaultSearchUrl, which returns dfsearch.
	 */
	public static String getDefaultSearchEngine() {
		try {
			if(mConfiData == null) {
				mConfiData = getStoredConfigData();
			} 
			if( mConfiData != null) {
				return mConfiData.mSearchBaseUrl;
			}
		} catch (Exception e){}
		return null;
	}
	
	public static String getDefaultSearchUrl() {
		video_ConfigData cd = getConfigData();
		if(cd != null) {
			return cd.mDefaultSearchUrl;
		}
		return null;
	}

}
