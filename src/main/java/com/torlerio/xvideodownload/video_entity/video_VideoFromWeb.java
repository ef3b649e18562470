/*
 * Holds one web-video entry built by the list parser; the constructor fills every field except
 * content and id.
 */
package com.torlerio.xvideodownload.video_entity;

public class video_VideoFromWeb
{
	public String mTitle; // video title
	public String mDescription; // video description
	public String mUrl; // video url
	public String mLogo; // logo url

	public boolean isApp;
	public boolean isImgAdversment;
	public final String mDialogMsg;
	public final boolean mIsShowUrl;
	
	/**
	 * content and id are not set by the constructor and stay null unless assigned directly.
	 */
	public String content;
	public String id;
	public video_VideoFromWeb(String title, String desc, String url, String logo, boolean app, boolean isImgad, String dialogMessage, boolean show_url)
	{
		mTitle = title;
		mDescription = desc;
		mLogo = logo;
		mUrl = url;
		isApp = app;
		isImgAdversment = isImgad;
		mDialogMsg = dialogMessage;
		mIsShowUrl = show_url;
	}
}
