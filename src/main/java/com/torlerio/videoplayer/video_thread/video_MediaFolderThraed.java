/*
 * Scans storage for videos on its own thread and reports to whichever listener the chosen
 * constructor supplied: a folder listener gets folder lists, a video listener gets file lists. It
 * passes itself to the media utility as the partial-result callback, and onVideoObtained forwards
 * sorted partial results at most every 500 ms unless a cache is already present. When the scan
 * ends, run delivers the full list with the partial flag false. stopThraed clears the folder
 * listener, possibly from another thread, so later deliveries to it stop.
 */
package com.torlerio.videoplayer.video_thread;

import com.torlerio.videoplayer.video_HDVideoPlayerApplication;
import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_entity.video_MediaFolder;
import com.torlerio.videoplayer.video_interfaces.IMediaFolderListner;
import com.torlerio.videoplayer.video_interfaces.IVideosFoundListner;
import com.torlerio.videoplayer.video_media.video_IPartialResult;
import com.torlerio.videoplayer.video_media.video_MediaFileComparer;
import com.torlerio.videoplayer.video_media.video_MediaUtility;

import java.util.ArrayList;
import java.util.Collections;

public class video_MediaFolderThraed extends Thread implements video_IPartialResult
{
    /**
     * Volatile because stopThraed writes it from another thread while the scan thread reads it.
     */
    private volatile IMediaFolderListner mMediaFragment;
    /**
     * When true, onVideoObtained forwards no partial results, so only the final list from run
     * reaches the listener.
     */
    private boolean mIsCachPresent;
    private IVideosFoundListner mVideoListListner;
    /**
     * Time of the last partial delivery in milliseconds; starting at 0 lets the first callback
     * through.
     */
    long prevTime = 0;
    public video_MediaFolderThraed(IMediaFolderListner mediaFragment, boolean isCachPresent)
    {
        this.mMediaFragment = mediaFragment;
        this.mIsCachPresent = isCachPresent;
    }

    public video_MediaFolderThraed(IVideosFoundListner mediaFragment, boolean isCachPresent)
    {
        this.mVideoListListner = mediaFragment;
        this.mIsCachPresent = isCachPresent;
    }

    public void run()
    {

        // Each constructor sets just one listener, so only one of the two scans below runs.
        if(mMediaFragment != null) {
            ArrayList<video_MediaFolder> mediaFolderList = video_MediaUtility.getMediaFolders(video_HDVideoPlayerApplication.getContext(), this);
            // The false flag marks this as the final, complete result after any partial ones. The
            // listener is read again, since stopThraed may have cleared it during the scan.
            IMediaFolderListner mediaFragment = mMediaFragment;
            if (mediaFragment != null)
                mediaFragment.setFolderData(mediaFolderList, false);
        }

        if(mVideoListListner != null) {
            ArrayList<VideoFile> videofileList = video_MediaUtility.getVideoFiles(video_HDVideoPlayerApplication.getContext(), this);
            mVideoListListner.onVideoList(videofileList,false);
        }
    }

    @Override
    public boolean onVideoObtained(ArrayList<VideoFile> videoFileList) {

        long ct = System.currentTimeMillis();
        // Returns false when neither listener is set, for example after stopThraed on a thread
        // built with a folder listener.
        if (mMediaFragment == null && mVideoListListner == null)
            return false;

        // With prevTime at 1000, a callback at 1400 is skipped and one at 1600 is delivered,
        // moving prevTime to 1600.
        if (!mIsCachPresent && prevTime + 500 < ct) {
            //deliver partial results at most every 500 ms
            prevTime = ct;

            // A null list still uses up the 500 ms slot, because prevTime was already updated
            // above.
            if(videoFileList == null)
                return true;

            // Sorts the caller's list in place before either listener sees it.
            Collections.sort(videoFileList, new video_MediaFileComparer());
            if(mVideoListListner != null)
                mVideoListListner.onVideoList(videoFileList,true);

            // Read once, so a stopThraed from another thread can't clear it before the call.
            IMediaFolderListner mediaFragment = mMediaFragment;
            if(mediaFragment == null)
                return true;

            // Partial folder entries are rebuilt from the file list so far, whereas run asks the
            // utility for folders directly.
            ArrayList<video_MediaFolder> mediaItemList = video_MediaUtility.getVideoFolders(videoFileList);

            mediaFragment.setFolderData(mediaItemList, true);
        }

        return true;
    }
    public void stopThraed()
    {
        mMediaFragment = null;
    }
}
