/*
 * Callback for page scanning, reporting a found video link, an error message, or that a background
 * download began.
 */
package com.torlerio.xvideodownload.video_utils;

public interface video_HtmlLinkListner {

	void onHtmlLink(String videoLink);
	
	void onDownloadError(String errorMessage);
	
	void onDownloadBgDownloadStarted();
}
