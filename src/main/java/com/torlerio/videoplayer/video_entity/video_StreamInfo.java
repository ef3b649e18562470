package com.torlerio.videoplayer.video_entity;

/**
 * A row of the comments table: a stream's id, name and URL.
 */
public class video_StreamInfo {
	/**
	 * Set once in the constructor; there are no setters.
	 */
	private int mId;
	private String mName;
	private String mUrl;

	public video_StreamInfo(int id, String name, String url) {
		mId = id;
		mName = name;
		mUrl = url;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getUrl() {
		return mUrl;
	}

}
