/*
 * Callback for a download dialog, to start a download into a chosen folder and file name, or to
 * play a URL.
 */
package com.torlerio.xvideodownload.video_utils;

import android.app.Activity;

public interface video_IDownloadDialogEventListner {

	void startDownloadInitializer(String selectedPath, String fileName, String url, int position);

	void playVideo(Activity activity, String url);
}
