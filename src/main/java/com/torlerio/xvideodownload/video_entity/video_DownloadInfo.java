/*
 * One byte range of a split download: its block number, start and end offsets, and the bytes
 * fetched so far. It is Serializable, so ranges can be stored and restored.
 */
package com.torlerio.xvideodownload.video_entity;

import java.io.Serializable;

public class video_DownloadInfo implements Serializable {
    public long mDownloadedSize = 0;
    public long mEnd;
    public int mInBlockNo;
    public long mStart;

    public video_DownloadInfo(int blockNo, long start, long end) {
        this.mInBlockNo = blockNo;
        this.mStart = start;
        this.mEnd = end;
    }

    /**
     * Adds a delta rather than setting a total, so callers pass only the bytes newly read.
     */
    public void setProgress(long progress) {
        this.mDownloadedSize += progress;
    }
}
