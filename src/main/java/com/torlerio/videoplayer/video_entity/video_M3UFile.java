/*
 * Holds a name, path and last-modified time, set once in the constructor and exposed only through
 * getters.
 */
package com.torlerio.videoplayer.video_entity;

public class video_M3UFile {
	private String mName;
	private String mPath;
	private long mLastModified;

	public video_M3UFile(String name, String path, long lastModified) {
		mName = name;
		mPath = path;
		mLastModified = lastModified;
	}

	public String getName() {
		return mName;
	}

	public String getPath() {
		return mPath;
	}

	public long getLastModified() {
		return mLastModified;
	}

}
