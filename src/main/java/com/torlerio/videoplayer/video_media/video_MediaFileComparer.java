/*
 * Comparator for VideoFile that keeps files of the same parent directory together, then orders
 * them inside a directory by the current video_Settings sort type. video_MediaUtility sorts its
 * scan results with it, so the order inside each grouped folder follows this one.
 */
package com.torlerio.videoplayer.video_media;

import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_utils.video_Settings;

import java.util.Comparator;

/**
 *
 *Compare file basis of parent folder, then name, SIZE, DATE
 */
public class video_MediaFileComparer implements Comparator<VideoFile> {
    public int compare(VideoFile o1, VideoFile o2) {

        try {
            // Parents that differ only in letter case count as one directory and go on to the
            // sort-type test; other parents order by case-sensitive String.compareTo.
            if (!o1.getParent().equalsIgnoreCase(o2.getParent())) {
                return o1.getParent().compareTo(o2.getParent());
            }
            // Sorts by date or size, ascending or descending, or by name descending; any other
            // value sorts by name ascending.
            int sortType = video_Settings.getSortType();
            if (sortType == video_Settings.SORT_BY_DATE) {
                return video_Util.compareLong(o1.getLastModifed(), o2.getLastModifed());
            } else if (sortType == video_Settings.SORT_BY_DATE_DESC) {
                return video_Util.compareLong(o2.getLastModifed(), o1.getLastModifed());
            } else if (sortType == video_Settings.SORT_BY_LEN) {
                return video_Util.compareLong(o1.getSize(), o2.getSize());
            } else if (sortType == video_Settings.SORT_BY_LEN_DESC) {
                return video_Util.compareLong(o2.getSize(), o1.getSize());
            } else if (sortType == video_Settings.SORT_BY_NAME_DESC) {
                // Both name orders here are case-sensitive, unlike the folder comparer, which
                // ignores case.
                return o2.getName().compareTo(o1.getName());
            } else {
                return o1.getName().compareTo(o2.getName());
            }

        } catch (Exception ex) {
        }
        // Reached only when a step above throws, for example on a null parent or name; the pair
        // then compares as equal.
        return 0;
    }

}
