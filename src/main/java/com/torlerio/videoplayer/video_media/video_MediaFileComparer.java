package com.torlerio.videoplayer.video_media;

import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_utils.video_Settings;

import java.util.Comparator;

/**
 *
 *Compare file basis of parent folder, then name, SIZE, DATE
 */
public class video_MediaFileComparer implements Comparator<VideoFile> {
    /**
     * Files are grouped by parent folder first, so sort settings only order files within a single
     * folder.
     */
    public int compare(VideoFile o1, VideoFile o2) {

        try {
            // Folders are tested for equality ignoring case, but ordered case-sensitively.
            if (!o1.getParent().equalsIgnoreCase(o2.getParent())) {
                return o1.getParent().compareTo(o2.getParent());
            }
            // 1014/1015 sort by date ascending or descending, 1012/1013 by size, 1011 by name
            // descending; any other value sorts by name ascending.
            int smSortValue = video_Settings.getSortType();
            if (smSortValue == 1014) {
                return video_Util.compareLong(o1.getLastModifed(), o2.getLastModifed());
            } else if (smSortValue == 1015) {
                return video_Util.compareLong(o2.getLastModifed(), o1.getLastModifed());
            } else if (smSortValue == 1012) {
                return video_Util.compareLong(o1.getSize(), o2.getSize());
            } else if (smSortValue == 1013) {
                return video_Util.compareLong(o2.getSize(), o1.getSize());
            } else if (smSortValue == 1011) {
                return o2.getName().compareTo(o1.getName());
            } else {
                return o1.getName().compareTo(o2.getName());
            }

        } catch (Exception ex) {
        }
        // Reached only on an exception such as a null parent or name; the pair then counts as
        // equal.
        return 0;
    }

}
