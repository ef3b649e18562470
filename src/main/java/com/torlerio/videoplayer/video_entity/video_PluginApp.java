/*
 * Holds one plugin entry's title, description, target URL and logo URL, fixed at construction.
 * Title and description are returned as CharSequence.
 */
package com.torlerio.videoplayer.video_entity;

public class video_PluginApp {
	private String mTitle;
	private String mDescr;
	private String mUrl;
	private String mLogoUrl;

	public video_PluginApp(String title, String descr, String url, String logoUrl) {
		mTitle = title;
		mDescr = descr;
		mUrl = url;
		mLogoUrl = logoUrl;
	}

	public CharSequence getTitle() {
		return mTitle;
	}

	public CharSequence getDescription() {
		return mDescr;
	}

	public String getLogoUrl() {
		return mLogoUrl;
	}

	public String getUrl() {
		return mUrl;
	}
}
