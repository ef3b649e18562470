/*
 * Carries one favourite or history entry between the database layer and callers: an int id, name,
 * thumbnail URL, URL, subtitle path and insertion time.
 */
package com.torlerio.videoplayer.video_entity;

public class video_FavourateInfo {
	private int mId;
	private String mName;
	private String mThumbUrl;
	private String mUrl;
	private String mSubTitlepath;
	private long mInsertedTime;

	public video_FavourateInfo(int id, String name, String thumbUrl, String url, long insertedTime,
		String subTitlepath) {
		mId = id;
		mName = name;
		mThumbUrl = thumbUrl;
		mUrl = url;
		mInsertedTime = insertedTime;
		mSubTitlepath = subTitlepath;
	}

	/**
	 * The id is the path's String hash, so the same path always maps to the same id, and storing
	 * it again refreshes the time instead of adding a row. Both thumbnail and URL are the file
	 * path, and the time is now. A null file or path throws and yields null.
	 */
	public static video_FavourateInfo getFavItem(VideoFile videoFile) {
		try {
			return new video_FavourateInfo(videoFile.getPath().hashCode(), videoFile.getName(), videoFile.getPath(),
				videoFile.getPath(), System.currentTimeMillis(), videoFile.getSubTitlePath());
		} catch (final Exception e) {

		}
		return null;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getThumbUrl() {
		return mThumbUrl;
	}

	public String getUrl() {
		return mUrl;
	}

	public long getInsertedTime() {
		return mInsertedTime;
	}

	public String getSubTitlePath() {
		return mSubTitlepath;
	}

}
