/*
 * Helpers that start other activities: a directory picker, a chooser between internal memory and
 * SD cards, a viewer chosen by MIME type, and a browser. handleFileChooser shows a drive list only
 * when SD card paths are known. It then calls launchFileSelector with the picked root. Most
 * launchers swallow exceptions, so a missing handler fails silently.
 */
package com.torlerio.xvideodownload.video_utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;

import com.nononsenseapps.filepicker.FilePickerActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class video_LauncherUtils {

	/**
	 * Request code callers can use when starting the picker and matching its result.
	 */
	public static final int FILE_CODE = 101;

	/**
	 * Configures the picker for choosing a single directory, with folder creation allowed,
	 * starting at selectedPath.
	 */
	public static void launchFileSelector(Activity activity, String selectedPath, int requestCode) {
		Intent i = new Intent(activity, FilePickerActivity.class);

		// Single directory selection, creating new directories allowed
		i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
		i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
		i.putExtra("nononsense.intent.MODE", FilePickerActivity.MODE_DIR);

		// Configure initial directory by specifying a String.
		i.putExtra("nononsense.intent.START_PATH", selectedPath);

		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * With no SD card set it opens the picker at the saved download location; otherwise the user
	 * first picks a drive.
	 */
	public static void handleFileChooser(final Activity context, final int inRequestCode) {

		HashSet<String> sdCardPaths = video_Utility.getExternalSdCardPath();

		if (sdCardPaths == null) {
			String selecteddPath = video_DownloadPrefrence.getDownloadLocation();
			launchFileSelector(context, selecteddPath, inRequestCode);
			return;
		}

		// pathList and items are kept index-aligned, so the dialog's clicked index selects the
		// matching path.
		ArrayList<String> pathList = new ArrayList<String>();
		ArrayList<String> items = new ArrayList<String>();

		String internalMemory = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (internalMemory != null) {
			pathList.add(internalMemory);
			items.add("Internal Memory");
		}

		int count = 0;
		Iterator<String> it = sdCardPaths.iterator();

		while (it.hasNext()) {
			String cardPathName = it.next();
			// Entries equal to the internal memory path, ignoring case, are skipped. For the set
			// {internal, /a, /b} the labels are Internal Memory, External SDCard and External
			// SDCard 1. Which card gets which number follows the set's iteration order.
			if (internalMemory != null && !cardPathName.equalsIgnoreCase(internalMemory)) {
				pathList.add(cardPathName);
				items.add("External SDCard" + (count == 0 ? "" : " " + count));
				count++;
			}
		}

		items.trimToSize();
		CharSequence[] cs = new CharSequence[items.size()];
		for (int i = 0; i < items.size(); i++) {
			cs[i] = items.get(i);
		}

		final ArrayList<String> list = pathList;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(cs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				launchFileSelector(context, list.get(item), inRequestCode);
			}
		});

		builder.setCancelable(true);
		builder.setTitle("Select Memory Drive");

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Maps the URL's file extension to a MIME type; returns null when the extension is unknown or
	 * extraction throws.
	 */
	public static String getMimeType(String url) {
		try {
			String ext = video_Utility.getFileExt(url, true);
			return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

		} catch (Exception e) {
		}
		return null;
	}

	public static void launchExternalApp(Activity activity, Uri data) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A null MIME type leaves the intent with data only, so any viewer for the URI may
			// answer.
			intent.setDataAndType(data, getMimeType(data.toString()));
			// NEW_TASK starts the viewer in its own task, apart from the calling activity's stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static boolean isJellyBeanOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static void launchBrowser(Context context, String url) {
		if (context != null) {
			// Uri.parse is given the string as is, so the URL must already include its scheme.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(browserIntent);
		}
	}
}
