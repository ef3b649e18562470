/*
 * Holds one video file's name, path, parent, optional subtitle path, size and last-modified time.
 * The size is also kept as a display string, formatted once at construction by
 * video_Utility.formatBytes. Two instances are equal when both paths are non-null and match
 * ignoring case. hashCode folds case the same way, so such equal files get the same hash.
 */
package com.torlerio.videoplayer.video_entity;

import com.torlerio.xvideodownload.video_utils.video_Utility;

import java.io.Serializable;

public class VideoFile implements Serializable {

	private String mParent;
	private String mName;
	private String mPath;
	private long mSize;
	private String mSizeInStr;
	private long mLastModifed;
	private String mSubTitlePath;
	String downloadvideonmae, downloadvideopath;

	public VideoFile(String name, String path, String parent, String subTitlePath, long size, long lastModifieddate) {
		mName = name;
		mPath = path;
		mParent = parent;
		mSubTitlePath = subTitlePath;
		mSize = size;
		mSizeInStr = video_Utility.formatBytes(size);
		mLastModifed = lastModifieddate;
	}

	/**
	 * Leaves parent, subtitle path and size string null, and size and time at 0.
	 */
	public VideoFile(String name, String path) {
		mName = name;
		mPath = path;
	}

	public String getSizeInStr() {
		return mSizeInStr;
	}

	public long getSize() {
		return mSize;
	}

	public long getLastModifed() {
		return mLastModifed;
	}

	public String getPath() {
		return mPath;
	}

	public String getName() {
		return mName;
	}

	public String getParent() {
		return mParent;
	}

	public String getSubTitlePath() {
		return mSubTitlePath;
	}

	@Override
	public boolean equals(Object o) {
		// Otherwise falls back to identity comparison.
		if ((o instanceof VideoFile) && ((VideoFile) o).mPath != null && mPath != null
			&& ((VideoFile) o).mPath.equalsIgnoreCase(mPath)) {
			return true;
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Folds each character as equalsIgnoreCase does, so paths equal without regard to case hash
		// alike; a null path hashes to 0.
		int hash = 0;
		for (int i = 0; mPath != null && i < mPath.length(); i++)
			hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(mPath.charAt(i)));
		return hash;
	}

}
