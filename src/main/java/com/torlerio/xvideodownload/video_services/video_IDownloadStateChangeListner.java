/*
 * Callback contract through which a download item's finish, pause and progress changes are
 * reported to a listener.
 */
package com.torlerio.xvideodownload.video_services;

import com.torlerio.xvideodownload.video_entity.video_DownloadItem;

public interface video_IDownloadStateChangeListner {
    void onDownloadFinished(video_DownloadItem downloadItem);
    void onDownloadpaused(video_DownloadItem downloadItem);
    void onDownloadProgressChanged(video_DownloadItem downloadItem);

}
