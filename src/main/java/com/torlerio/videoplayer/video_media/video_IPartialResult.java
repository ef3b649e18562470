package com.torlerio.videoplayer.video_media;

import com.torlerio.videoplayer.video_entity.VideoFile;

import java.util.ArrayList;

// Interface class for partial result of media file lookup
public interface video_IPartialResult {
    // Callback method to receive partial results
    // @param result  Partial result of media file lookup
    // @return        True if media search should continue, False if it should be stopped
    public boolean onVideoObtained(ArrayList<VideoFile> result);
}
