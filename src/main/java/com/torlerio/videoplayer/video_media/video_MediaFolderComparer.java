/*
 * Comparator for video_MediaFolder that takes its order from the current video_Settings sort type:
 * folder date, video count or folder name, each ascending or descending. video_MediaUtility sorts
 * its grouped folder lists with it.
 */
package com.torlerio.videoplayer.video_media;

import com.torlerio.videoplayer.video_entity.video_MediaFolder;
import com.torlerio.videoplayer.video_utils.video_Settings;

import java.util.Comparator;

/**
 * video_MediaFolder comparator used to sort folders
 *
 */
class video_MediaFolderComparer implements Comparator<video_MediaFolder> {
    @Override
    public int compare(video_MediaFolder o1, video_MediaFolder o2) {
        try {
            int sortType = video_Settings.getSortType();

            if (sortType == video_Settings.SORT_BY_DATE) {
                return video_Util.compareLong(o1.getLastModified(), o2.getLastModified());
            } else if (sortType == video_Settings.SORT_BY_DATE_DESC) {
                return video_Util.compareLong(o2.getLastModified(), o1.getLastModified());
            } else if (sortType == video_Settings.SORT_BY_LEN) {
                // The size-based sort types order folders by their video count rather than by
                // bytes.
                return video_Util.compareInt(o1.getNoOfVideos(), o2.getNoOfVideos());
            } else if (sortType == video_Settings.SORT_BY_LEN_DESC) {
                return video_Util.compareInt(o2.getNoOfVideos(), o1.getNoOfVideos());
            } else if (sortType == video_Settings.SORT_BY_NAME_DESC) {
                // Names compare ignoring case; any sort type not matched above falls to ascending
                // name.
                return o2.getVideoFolderName().compareToIgnoreCase(o1.getVideoFolderName());
            } else {
                return o1.getVideoFolderName().compareToIgnoreCase(o2.getVideoFolderName());
            }
        } catch (Exception e) {
        }
        // Any exception, such as a null folder name, makes the pair compare as equal.
        return 0;
    }
}
