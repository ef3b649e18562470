/*
 * Keeps playback resume positions in memory, in a static map keyed by each video's file path.
 * Callers name a video by folder plus index or by list plus index, and each method resolves the
 * VideoFile to its path. Storing and reading happen only while
 * video_HDVideoPlayerApplication.getresumvideo() is on, but removal ignores that switch. Reads
 * fall back to ExoPlayer's C.TIME_UNSET, and most failures are swallowed.
 */
package com.torlerio.videoplayer.video_media;

import com.google.android.exoplayer2.C;
import com.torlerio.videoplayer.video_HDVideoPlayerApplication;
import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_entity.video_MediaFolder;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoCacheUtils {
    public static video_MediaFolder smCurMediaItem;
    /**
     * Stays null until the first store; readers and removeResumePos check for that null before
     * use.
     */
    public static HashMap<String, Long> mVideoResumePos = null;

    public static void setMediaPosition(video_MediaFolder mediaItem, int index, long currentPos) {
        try {
            // Nothing is stored when resuming is off or the folder is null; a negative index
            // throws inside the try and is swallowed, so it also stores nothing.
            if (video_HDVideoPlayerApplication.getresumvideo() && mediaItem != null) {
                ArrayList<VideoFile> mediaList = mediaItem.getVideoList();
                if (mediaList != null && index < mediaList.size()) {
                    VideoFile media = mediaList.get(index);
                    putResumePos(media.getPath(), currentPos);
                }
            }
        } catch (Exception e) {
        }
    }

    private static void putResumePos(String fileName, long pos) {
        try {
            if (mVideoResumePos == null) {
                mVideoResumePos = new HashMap<>();
            }
            // A repeated store for the same path overwrites the earlier position.
            mVideoResumePos.put(fileName, new Long(pos));
        } catch (Exception e) {
        }
    }

    /**
     * Returns a real position only when resuming is on and an entry exists, so C.TIME_UNSET marks
     * "no position" apart from a stored zero.
     */
    private static long getResumePos(String fileName) {
        if (video_HDVideoPlayerApplication.getresumvideo() && mVideoResumePos != null) {
            Long l = mVideoResumePos.get(fileName);
            if (l != null) {
                return l.longValue();
            }
        }
        // no stored position
        return C.TIME_UNSET;
    }

    /**
     * A null list or out-of-range index ends in the catch and yields C.TIME_UNSET, the same as a
     * missing entry.
     */
    public static long getResumePos(ArrayList<VideoFile> mediaList, int index) {
        try {
            if (video_HDVideoPlayerApplication.getresumvideo()) {
                VideoFile file = mediaList.get(index);
                return getResumePos(file.getPath());
            }
        } catch (Exception e) {
        }
        return C.TIME_UNSET;
    }

    /**
     * Clears the entry even when resuming is off; a null folder, a null list or an index past the
     * end does nothing.
     */
    public static void resetResumePos(video_MediaFolder mediaItem, int index) {
        if (mediaItem != null) {
            try {
                ArrayList<VideoFile> mediaList = mediaItem.getVideoList();
                if (mediaList != null && index < mediaList.size()) {
                    VideoFile media = mediaList.get(index);
                    removeResumePos(media.getPath());
                }
            } catch (Exception e) {
            }
        }
    }

    public static void removeResumePos(String fileName) {
        try {
            if (mVideoResumePos != null) {
                mVideoResumePos.remove(fileName);
            }
        } catch (Exception e) {
        }
    }
}
