/*
 * Groups a folder's VideoFile list with its name, last-modified time, video count and a count
 * label such as "3 Videos". The constructor takes the count, label and parent (the first video's
 * parent) from setNoOfVideos. It also takes the first non-null video path as the thumbnail path
 * returned by getPath. setVideoList replaces the list and recounts, but the parent and thumbnail
 * path stay as first set. Folders are equal on matching names, and also on matching parents when
 * both parents are known.
 */
package com.torlerio.videoplayer.video_entity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class video_MediaFolder implements Serializable {

	private final long mLastModified;
	private int mNoOfVideos;
	private String mParent;
	private String mNoOfVideosTxt;
	private String mVideoFolderName;
	private ArrayList<VideoFile> mVideoList;
	private String mThumbPath;

	public video_MediaFolder(String folderName, ArrayList<VideoFile> videoList, long lastModified) {
		mVideoFolderName = folderName;
		mVideoList = videoList;
		mLastModified = lastModified;
		setNoOfVideos();
		mThumbPath = getFirstVideoPath(mVideoList);
	}

	public String getParent() {
		return mParent;
	}

	public long getLastModified() {
		return mLastModified;
	}

	public int getNoOfVideos() {
		return mNoOfVideos;
	}

	/**
	 * Picks the first entry with a non-null path. It returns null for a null or empty
	 * list.
	 */
	private String getFirstVideoPath(ArrayList<VideoFile> videos) {
		if (videos != null) {
			for (int i = 0; i < videos.size(); i++) {
				Log.e("kkkkkkkkkkkkk", "kkkkkkkkkkk.......inVideos.size()........" + videos.size());
				final VideoFile videoFile = videos.get(i);
				if (videoFile != null && videoFile.getPath() != null) {
					return videoFile.getPath();
				}
			}
		}
		return null;
	}

	public ArrayList<VideoFile> getVideoList() {
		return mVideoList;
	}

	public void setVideoList(ArrayList<VideoFile> inVideos) {
		if (inVideos != null) {
			mVideoList = inVideos;
			getNoOfVideosTxt(true);
			setNoOfVideos();
		}
	}

	public String getVideoFolderName() {
		return mVideoFolderName;
	}

	/**
	 * Builds the label when it is missing and a list exists, or always when update is true.
	 * Example: an empty list leaves the label null in setNoOfVideos, so the first call here
	 * returns "0 Videos", while one video gives "1 Video".
	 */
	public String getNoOfVideosTxt(boolean update) {
		if ((mNoOfVideosTxt == null && mVideoList != null) || update) {
			mNoOfVideos = mVideoList.size();
			if (mNoOfVideos == 1) {
				mNoOfVideosTxt = mNoOfVideos + " Video";
			} else {
				mNoOfVideosTxt = mNoOfVideos + " Videos";
			}
		}
		return mNoOfVideosTxt;
	}

	/**
	 * Matching names with either parent null count as equal. Any other case falls back to
	 * identity.
	 */
	@Override
	public boolean equals(Object o) {
		try {
			if (o instanceof video_MediaFolder) {
				final video_MediaFolder b = (video_MediaFolder) o;
				if (b.getVideoFolderName() != null && mVideoFolderName != null
					&& b.getVideoFolderName().equals(mVideoFolderName)) {
					if (b.getParent() != null && mParent != null) {
						return b.getParent().equals(mParent);
					} else {
						return true;
					}
				}
			}
		} catch (final Exception e) {
		}

		return super.equals(o);
	}

	public String getPath() {
		return mThumbPath;
	}

	/**
	 * The parent is taken from the first video only while still unset. Count and label change only
	 * for a non-empty list, so an empty list keeps the earlier values. Exceptions, such as a null
	 * first entry, are swallowed.
	 */
	public void setNoOfVideos() {
		try {
			if (mParent == null && mVideoList != null && mVideoList.size() > 0) {
				mParent = mVideoList.get(0).getParent();
			}
			if (mVideoList != null && mVideoList.size() > 0) {
				mNoOfVideos = mVideoList.size();
				if (mNoOfVideos == 1) {
					mNoOfVideosTxt = mNoOfVideos + " Video";
				} else {
					mNoOfVideosTxt = mNoOfVideos + " Videos";
				}
			}
		} catch (final Exception e) {
		}
	}

}
