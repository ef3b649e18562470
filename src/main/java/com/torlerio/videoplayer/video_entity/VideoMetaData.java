/*
 * Holds a video's duration, title, MIME type, dimensions and file size as strings, exactly as
 * given to the constructor, with no parsing or formatting.
 */
package com.torlerio.videoplayer.video_entity;

public class VideoMetaData {

	private final String mVideoDuration;
	private final String mTitle;
	private final String mMimeType;
	private final String mVideoDimension;
	private final String mFileSize;

	/**
	 * Every argument is stored as passed, and a null is kept as null.
	 */
	public VideoMetaData(String duration, String title, String mimeType, String dimension, String size) {

		mVideoDuration = duration;
		mTitle = title;
		mMimeType = mimeType;
		mVideoDimension = dimension;
		mFileSize = size;
	}

	public String getVideoDuration() {
		return mVideoDuration;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getMimeType() {
		return mMimeType;
	}

	public String getVideoDimension() {
		return mVideoDimension;
	}

	public String getFileSize() {
		return mFileSize;
	}

}
