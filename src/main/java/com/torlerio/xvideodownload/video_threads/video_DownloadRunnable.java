/*
 * Runs one worker of a multi-threaded download. Each pass takes the next byte range from the
 * item's shared queue under the queue's lock and fetches it into the file through VolleyUtils. A
 * worker stops when the queue is empty, the item is stopped, the device is offline, or its own
 * flag is set. On exit it hands off to handleIsFinished and then removes itself from the item.
 */
package com.torlerio.xvideodownload.video_threads;

import com.torlerio.xvideodownload.video_entity.video_DownloadInfo;
import com.torlerio.xvideodownload.video_entity.video_DownloadItem;
import com.torlerio.xvideodownload.video_utils.VolleyUtils;
import com.torlerio.xvideodownload.video_utils.video_Utility;

import java.util.LinkedList;

public class video_DownloadRunnable extends Thread {
    private video_DownloadItem mDownloadItem;
    private boolean isForceStopped;

    public void noForceStop(){
        isForceStopped = false;
    }
    public video_DownloadRunnable(video_DownloadItem item){
        mDownloadItem = item;
        mDownloadItem.onDownloadResumed();
    }

    @Override
    public void run() {
        LinkedList<video_DownloadInfo> list = null;
        while(!mDownloadItem.isStopped() && video_Utility.isOnline() && !isForceStopped) {
            list = mDownloadItem.getmDownloadQueue();
            video_DownloadInfo item = null;
            // Polling and setDownloading share the queue's lock, the same lock that saving takes,
            // so a save cannot run between taking a range and marking it as downloading.
            synchronized (list) {
                try {
                    item = mDownloadItem.getmDownloadQueue().poll();
                } catch (Exception e) {
                }
                if (item != null) {
                    mDownloadItem.setDownloading(item);
                }
                if (item == null) {
                    isForceStopped = true;
                    mDownloadItem.getRunningThreadCount();
                    handleIsFinished(true);
                    removeCurThread(mDownloadItem);
                    mDownloadItem = null;
                    return;
                }
            }
            try {
                // mStart and mEnd bound the range; if this throws, the item is marked failed and
                // the loop moves on to the next range while its conditions still hold.
                VolleyUtils.downloadNetworkData(mDownloadItem.getmUrl(), item.mStart, item.mEnd, mDownloadItem.getmLocation(), mDownloadItem.getmFileName(), mDownloadItem, item);
            } catch (Exception e) {
                mDownloadItem.onDownloadError();
            }
        }
        handleIsFinished(true);
        mDownloadItem.getRunningThreadCount();
        removeCurThread(mDownloadItem);
        mDownloadItem = null;
    }
    /**
     * Acts only when getRunningThreadCount returns 1. With an empty queue it just saves. Otherwise
     * it sets a network error when offline, or a pause when stopped, and then saves. Both calls
     * here pass true. Any exception is swallowed.
     */
    private void handleIsFinished(boolean isStoreDb){
        try {
            int count = mDownloadItem.getRunningThreadCount();
            if (count == 1 && mDownloadItem.getmDownloadQueue().size() == 0) {
                if(isStoreDb)
                    VolleyUtils.storeObjectInDB(mDownloadItem);
            } else if (count == 1) {
                if (!video_Utility.isOnline()) {
                    mDownloadItem.setNetworkError();
                    if(isStoreDb)
                        VolleyUtils.storeObjectInDB(mDownloadItem);
                } else if (mDownloadItem.isStopped() || isForceStopped) {
                    mDownloadItem.notifyDownloadPaused();
                    if(isStoreDb)
                        VolleyUtils.storeObjectInDB(mDownloadItem);
                }
            }
        }catch (Exception e){
        }
    }
    /**
     * Exceptions from removeThread are ignored so the worker can still end.
     */
    private void removeCurThread(video_DownloadItem item){
        try {
            item.removeThread(this);
        }catch (Exception e){
        }
    }
}
