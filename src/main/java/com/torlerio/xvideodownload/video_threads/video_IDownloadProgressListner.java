/*
 * Single callback with no arguments, signalling download progress.
 */
package com.torlerio.xvideodownload.video_threads;

public interface video_IDownloadProgressListner {
    void onDownloadProgress();
}
