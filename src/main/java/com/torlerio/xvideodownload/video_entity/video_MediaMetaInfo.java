/*
 * Immutable record of a media resource's content type, its size in bytes and a preformatted size
 * text. video_EmbededVideoUrl.setMediaInfo copies the text for display.
 */
package com.torlerio.xvideodownload.video_entity;

public class video_MediaMetaInfo {
    private final long mSize;
    private final String mStrSize;
    private final String mContentType;

    public video_MediaMetaInfo(String contentType, String strSize, long size) {
        this.mContentType = contentType;
        this.mStrSize = strSize;
        this.mSize = size;
    }

    public String getmContentType() {
        return this.mContentType;
    }

    public long getmSize() {
        return this.mSize;
    }

    public String getmStrSize() {
        return this.mStrSize;
    }
}
