/*
 * Callback that receives a list of video files plus a flag marking the last folder.
 */
package com.torlerio.videoplayer.video_interfaces;

import com.torlerio.videoplayer.video_entity.VideoFile;

import java.util.ArrayList;

public interface IVideosFoundListner {
    void onVideoList(ArrayList<VideoFile> videoList, boolean isLastFolder);
}
