/*
 * Callback that receives a list of media folders plus a flag marking the last folder.
 */
package com.torlerio.videoplayer.video_interfaces;

import com.torlerio.videoplayer.video_entity.video_MediaFolder;

import java.util.ArrayList;

public interface IMediaFolderListner {
    void setFolderData(ArrayList<video_MediaFolder> folderList, boolean isLastFolder);
}
