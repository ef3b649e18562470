/*
 * One embedded video link found for display: a URL, a name, and an optional size text that
 * video_EmbededVideoAdapter shows. The size text comes either from a raw byte count formatted by
 * video_Utility or from a video_MediaMetaInfo.
 */
package com.torlerio.xvideodownload.video_entity;

import com.torlerio.xvideodownload.video_utils.video_Utility;

public class video_EmbededVideoUrl {
    private String mName;
    private video_MediaMetaInfo mMediaInfo;
    private String mSizeStr;
    private String mUrl;

    public video_EmbededVideoUrl(String videoUrl, String name) {
        this.mUrl = videoUrl;
        this.mName = name;
    }

    public String getmName() {
        return this.mName;
    }

    public String getmUrl() {
        return this.mUrl;
    }

    /**
     * Overwrites any size text set earlier by setMediaInfo.
     */
    public void setSize(long fileLen) {
        this.mSizeStr = video_Utility.formatBytes(fileLen);
    }

    public String getmSizeStr() {
        return this.mSizeStr;
    }

    /**
     * Keeps the info and copies its preformatted size text. A null argument throws a
     * NullPointerException, since getmStrSize is called on it.
     */
    public void setMediaInfo(video_MediaMetaInfo mediaMetaInfo) {
        this.mMediaInfo = mediaMetaInfo;
        this.mSizeStr = this.mMediaInfo.getmStrSize();
    }
}
