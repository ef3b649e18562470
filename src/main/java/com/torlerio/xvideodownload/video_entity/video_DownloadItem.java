/*
 * Tracks one file download split into byte ranges. Pending ranges wait in mDownloadQueue, ranges
 * being fetched sit in mCurDownloadingList, and worker threads sit in mDownloadThreadList. Workers
 * report bytes through notifyProgess, which keeps the done count and the percent, speed, size and
 * time-left texts, then calls the progress listener and the state listener. Error, network-loss
 * and pause methods set flags and status text. handleHalfDownloaded returns unfinished ranges to
 * the queue, and subtractProgess or resetDownloads roll the byte count back to match.
 */
package com.torlerio.xvideodownload.video_entity;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.torlerio.xvideodownload.video_services.video_IDownloadStateChangeListner;
import com.torlerio.xvideodownload.video_threads.video_DownloadFileAtOnceRunnable;
import com.torlerio.xvideodownload.video_threads.video_DownloadRunnable;
import com.torlerio.xvideodownload.video_threads.video_IDownloadProgressListner;
import com.torlerio.xvideodownload.video_utils.video_DownloadPrefrence;
import com.torlerio.xvideodownload.video_utils.video_Utility;

import java.util.ArrayList;
import java.util.LinkedList;

public class video_DownloadItem {
    private static final String AUTO_PAUSE = "Auto Pause";
    private static final String DOWNLOADING = "Downloading";
    private static final String DOWNLOAD_ERROR_NO_NETWORK = "Auto Pause - NO NETWORK";
    private static final String DOWNLOAD_ERROR_SERVER_DOWN = "Download Error - Server Down";
    private static final String FINISHED = "Finished";
    private static final String PAUSED = "Paused";
    private static final String PLEASE_WAIT = "Please Wait...";
    public static final String WAITING = "Waiting...";

    /**
     * When true, updateUI stops calling the progress listener and notifyProgess skips its
     * notification step; forceupdateUI ignores this flag.
     */
    private boolean isStopped;

    private void setStopped(boolean stopped) {
        this.isStopped = stopped;
    }



    private transient NotificationCompat.Builder mNotificationBuilder;
    private String mStrTimeLeft;
    private transient video_DownloadFileAtOnceRunnable mRangeNotSupportedDownloader;
    private LinkedList<video_DownloadInfo> mDownloadQueue;
    private String mUrl;
    private String mLocation;
    private String mFileName;
    private int mNoOfThreads;
    private transient ArrayList<Thread> mDownloadThreadList;
    private ArrayList<video_DownloadInfo> mCurDownloadingList;
    private long mFileSize;
    private String mStrStatus;
    private boolean mForcePaused;
    private String mUISizeStr;
    private String mUIDoneSizeStr;
    private String mUIProgressStr;
    private String mUISpeedStr;
    private long mDone;
    /**
     * -1 in these two fields means no sample yet; notifyProgess seeds them from the current time
     * and byte count on its next call.
     */
    private long lastDone = -1;
    private long lastTimeStamp = -1;
    private boolean mError;
    private boolean mIsFinished;
    /**
     * Percent from the previous computation, compared with miProgress to decide whether a
     * notification update is due.
     */
    private int mPrevProgress;
    private String mSizeInfoDisplay;
    private int miProgress;
    private long mId = -1;
    /**
     * Estimated seconds left, kept as a running average; -1 means no estimate yet.
     */
    private int mTimeLeftToDownload = -1;
    private boolean mDeleted;
    private transient video_IDownloadProgressListner mProgressListner;
    private int mErrorCount;
    private final boolean mIsRangeUnsupported;
    private transient video_IDownloadStateChangeListner mDownloadStateListner;
    private final int mIconFileResource;
    private final String mContentType;

    /**
     * The id stays -1 until setmId is called, and the status starts as "Please Wait..." until
     * progress or errors replace it.
     */
    public video_DownloadItem(LinkedList<video_DownloadInfo> downloadQueue, String url, String location, String fileName, int noOfThreads, long fileSize, boolean isRangeNotSupported, String contentType) {
        this.mDownloadQueue = downloadQueue;
        this.mUrl = url;
        this.mLocation = location;
        this.mFileName = fileName;
        this.mNoOfThreads = noOfThreads;
        this.mFileSize = fileSize;
        this.mDownloadThreadList = new ArrayList<>();
        this.mCurDownloadingList = new ArrayList<>();
        this.mId = -1;
        // The icon is chosen once, from the type worked out from the file name.
        this.mIconFileResource = video_Utility.getIconForFileType(video_Utility.getFileType(fileName));
        this.mStrStatus = PLEASE_WAIT;
        this.mIsRangeUnsupported = isRangeNotSupported;
        this.mContentType = contentType;
    }

    public String getmStrTimeLeft() {
        return this.mStrTimeLeft;
    }

    public String getmContentType() {
        return this.mContentType;
    }

    public String getmStrStatus() {
        return this.mStrStatus;
    }

    public void setmStrStatus(String strStatus) {
        this.mStrStatus = strStatus;
    }

    public String getmSizeInfoDisplay() {
        return this.mSizeInfoDisplay;
    }

    public int getMiProgress() {
        return this.miProgress;
    }

    public void setmId(long id) {
        this.mId = id;
    }

    public long getmId() {
        return this.mId;
    }

    public boolean isStopped() {
        return this.isStopped;
    }

    public boolean ismError() {
        return this.mError;
    }

    public boolean ismIsFinished() {
        return this.mIsFinished;
    }

    public String getmUISizeStr() {
        return this.mUISizeStr;
    }

    public String getmUIProgressStr() {
        return this.mUIProgressStr;
    }

    public int getmIconFileResource() {
        return this.mIconFileResource;
    }

    public LinkedList<video_DownloadInfo> getmDownloadQueue() {
        return this.mDownloadQueue;
    }

    public String getmFileName() {
        return this.mFileName;
    }

    public String getmLocation() {
        return this.mLocation;
    }

    private int getmNoOfThreads() {
        return this.mNoOfThreads;
    }

    public String getmUrl() {
        return this.mUrl;
    }

    public boolean ismForcePaused() {
        return this.mForcePaused;
    }

    /**
     * Walks the thread list, casting each entry to video_DownloadRunnable, so the list must hold
     * only those. Live threads are counted and get noForceStop called. Dead threads are removed,
     * and null entries are skipped but left in place. Any exception gives 0.
     */
    public int getRunningThreadCount() {
        try {
            if (this.mDownloadThreadList != null && !this.mDownloadThreadList.isEmpty()) {
                int activeThreads = 0;
                for (int i = 0; i < this.mDownloadThreadList.size(); i++) {
                    video_DownloadRunnable thread = (video_DownloadRunnable) this.mDownloadThreadList.get(i);
                    if (thread != null) {
                        if (thread.isAlive()) {
                            thread.noForceStop();
                            activeThreads++;
                        } else {
                            this.mDownloadThreadList.remove(thread);
                            // the next thread moved into this index
                            i--;
                        }
                    }
                }
                return activeThreads;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void incrementErrorCount() {
        this.mErrorCount++;
    }

    public int getmErrorCount() {
        return this.mErrorCount;
    }

    /**
     * Sets the fixed "server down" status. forceupdateUI is used because isStopped is now true,
     * and updateUI would skip the listener.
     */
    public void onDownloadError() {
        setStopped(true);
        this.mError = true;
        this.mStrStatus = DOWNLOAD_ERROR_SERVER_DOWN;
        forceupdateUI();
    }

    /**
     * Same as onDownloadError() but with a caller-supplied status text.
     */
    public void onDownloadError(String errorMsg) {
        setStopped(true);
        this.mError = true;
        this.mStrStatus = errorMsg;
        forceupdateUI();
    }

    /**
     * A download that starts again after an error or a lost network runs, and shows its percent
     * and progress, anew.
     */
    public void onDownloadResumed() {
        setStopped(false);
        // Clearing mError lets notifyProgess recompute the percent again.
        this.mError = false;
    }

    public boolean ismDeleted() {
        return this.mDeleted;
    }

    @SuppressLint("DefaultLocale")
    public synchronized void notifyProgess(int delta) {
        try {
            this.mDone += delta;
            // Once the done count reaches the file size the download is finished, and mDone is
            // clamped so the percent never exceeds 100.
            if (this.mDone >= this.mFileSize) {
                this.mIsFinished = true;
                this.mStrStatus = FINISHED;
            }
            if (this.mIsFinished) {
                this.mDone = this.mFileSize;
            }
            long now = System.currentTimeMillis();
            // On the first call both samples are seeded, which makes timeInterval 0, so the
            // percent is computed at once.
            if (this.lastTimeStamp == -1) {
                this.lastTimeStamp = now;
            }
            if (this.lastDone == -1) {
                this.lastDone = this.mDone;
            }
            long timeInterval = now - this.lastTimeStamp;
            long sizeInterval = this.mDone - this.lastDone;
            float progress;
            // The percent is recomputed on the first sample, after more than a second, or on
            // finish, and never while mError is set. For example, 2,500,000 of 10,000,000 bytes
            // gives 0.25, then 25, then "25%".
            if ((timeInterval == 0 || timeInterval > 1000 || this.mIsFinished) && !this.mError) {
                progress = ((float) this.mDone) / ((float) this.mFileSize);
                this.mPrevProgress = this.miProgress;
                Log.e("kkkkkkkkkkkkkk", "kkkkkkkkk,,,,,,,,,,,,,progress,,,,,," + progress);
                Log.e("kkkkkkkkkkkkkk", "kkkkkkkkk,,,,,,,,,,,,,mPrevProgress,,,,,," + mPrevProgress);
                this.miProgress = (int) (progress * 100.0f);
                this.mUIProgressStr = String.format("%d%%", new Object[]{Integer.valueOf(this.miProgress)});
                Log.e("kkkkkkkkkkkkkk", "kkkkkkkkk,,,,,,,,,,,,,mUIProgressStr,,,,,," + mUIProgressStr);
            }
            // Speed, sizes and time left are refreshed only after more than a second with new
            // bytes, or on finish; otherwise the call ends here.
            if ((timeInterval <= 1000 || sizeInterval <= 0) && !this.mIsFinished) {
                return;
            }
            // Bytes per millisecond times 1000 gives bytes per second. For example, 3,000,000
            // bytes in 1500 ms gives 2,000,000 B/s.
            float pbSpeed = (((float) sizeInterval) / ((float) timeInterval)) * 1000.0f;
            this.mUISpeedStr = video_Utility.formatSpeed(pbSpeed);
            this.mUISizeStr = video_Utility.formatBytes(this.mFileSize);
            this.mUIDoneSizeStr = video_Utility.formatBytes(this.mDone);
            this.lastTimeStamp = now;
            this.lastDone = this.mDone;
            // The float is reused for seconds left. With 5,000,000 bytes remaining at 2,000,000
            // B/s this is 2.5, which becomes 2.
            progress = ((float) (this.mFileSize - this.mDone)) / pbSpeed;
            if (this.mTimeLeftToDownload == -1) {
                this.mTimeLeftToDownload = (int) progress;
            } else {
                // Averages with the previous estimate to smooth jumps. A previous value of 4 and a
                // new value of 2 give (4 + 2) / 2 = 3.
                this.mTimeLeftToDownload = (this.mTimeLeftToDownload + ((int) progress)) / 2;
            }
            if (ismIsFinished()) {
                this.mSizeInfoDisplay = this.mUISizeStr;
                this.mStrTimeLeft = null;
            } else {
                this.mStrTimeLeft = video_Utility.getTimeLeftToDownload(this.mTimeLeftToDownload);
                this.mSizeInfoDisplay = this.mUIDoneSizeStr + "/" + this.mUISizeStr + " (" + this.mUISpeedStr + ")";
            }
            updateUI();
            // The listener is cleared after the finish callback, so the notification step below
            // returns early for this and later calls.
            if (this.mIsFinished && this.mDownloadStateListner != null) {
                this.mDownloadStateListner.onDownloadFinished(this);
                this.mDownloadStateListner = null;
            }
            // Notification updates happen only when a new timing window was opened and the
            // download is not stopped.
            if (timeInterval != 0 && (timeInterval <= 1000 || isStopped)) {
                return;
            }
            if (!video_DownloadPrefrence.isNotificationEnabled() || this.mForcePaused || this.mDownloadStateListner == null) {
                return;
            }
            // Notifies while still at 0% or when the whole-number percent changed, so
            // notifications are not rebuilt on every callback.
            if (this.miProgress == 0 || this.mPrevProgress != this.miProgress) {
                this.mDownloadStateListner.onDownloadProgressChanged(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Respects isStopped, unlike forceupdateUI, which always calls the listener.
     */
    private void updateUI() {
        try {
            if (this.mProgressListner != null && !isStopped) {
                this.mProgressListner.onDownloadProgress();
            }
        } catch (Exception e) {
        }
    }

    private void forceupdateUI() {
        try {
            if (this.mProgressListner != null) {
                this.mProgressListner.onDownloadProgress();
            }
        } catch (Exception e) {
        }
    }

    public void removeThread(video_DownloadRunnable thread) {
        if (mDownloadThreadList != null) {
            // Removal is guarded by a lock on the list itself.
            synchronized (this.mDownloadThreadList) {
                this.mDownloadThreadList.remove(thread);
            }
        }
    }

    public void setDownloading(video_DownloadInfo downloadInfo) {
        try {
            this.mCurDownloadingList.add(downloadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeDownloading(video_DownloadInfo downloadInfo) {
        try {
            this.mCurDownloadingList.remove(downloadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves every in-flight range back to the queue unless a queued range already has its block
     * number, in which case the in-flight copy is just dropped. For example, with blocks 3 and 5
     * in flight and 5 already queued, the queue becomes [5, 3] and the in-flight list empties. The
     * loop takes the head each time and is bounded by the starting size.
     */
    public void handleHalfDownloaded() {
        try {
            if (this.mCurDownloadingList != null) {
                if (!this.mCurDownloadingList.isEmpty()) {
                    int size = this.mCurDownloadingList.size();
                    int index = 0;
                    while (!this.mCurDownloadingList.isEmpty() && index < size) {
                        video_DownloadInfo downloadInfo = this.mCurDownloadingList.get(0);
                        int j = 0;
                        while (j < this.mDownloadQueue.size()) {
                            if (this.mDownloadQueue.get(j).mInBlockNo == downloadInfo.mInBlockNo) {
                                this.mCurDownloadingList.remove(downloadInfo);
                                break;
                            }
                            j++;
                        }
                        if (j == this.mDownloadQueue.size()) {
                            this.mDownloadQueue.add(downloadInfo);
                            this.mCurDownloadingList.remove(downloadInfo);
                        }
                        index++;
                    }
                    return;
                }
            }
            // Reached when nothing is in flight; it makes sure the queue exists before merging.
            if (this.mDownloadQueue == null) {
                this.mDownloadQueue = new LinkedList<>();
            }
            this.mDownloadQueue.addAll(this.mCurDownloadingList);
            this.mCurDownloadingList.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Takes back the bytes of a partly fetched range that will be fetched again. For example, 10
     * MB done less a 1 MB partial range leaves 9 MB. lastDone follows the new count, and the
     * timestamp is reset so the next notifyProgess opens a fresh timing window instead of
     * measuring speed across the rollback.
     */
    public void subtractProgess(long partialBlockProgress) {
        this.mDone -= partialBlockProgress;
        this.lastDone = this.mDone;
        this.lastTimeStamp = -1;
    }

    /**
     * Unlike onDownloadError this does not set isStopped, and it uses updateUI, so the listener
     * hears of it only when the download is not already stopped.
     */
    public void setNetworkError() {
        this.mError = true;
        this.mStrStatus = DOWNLOAD_ERROR_NO_NETWORK;
        updateUI();
    }

    /**
     * Both samples go back to -1, so the next notifyProgess reseeds from zero.
     */
    public void resetDownloads() {
        this.mDone = 0;
        this.lastTimeStamp = -1;
        this.lastDone = -1;
    }

    /**
     * The listener is called before the status changes, so it still sees the old status. "Auto
     * Pause" is set only when a listener exists and the pause was neither forced nor caused by an
     * error.
     */
    public void notifyDownloadPaused() {
        try {
            if (this.mDownloadStateListner != null) {
                this.mDownloadStateListner.onDownloadpaused(this);
                if (!ismForcePaused() && !this.mError) {
                    this.mStrStatus = AUTO_PAUSE;
                }
            }
        } catch (Exception e) {
        }
    }

    public void clearNotification() {
        this.mNotificationBuilder = null;
    }
}
