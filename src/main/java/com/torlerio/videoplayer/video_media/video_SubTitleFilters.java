/*
 * FileFilter that getSubtitle in video_MediaUtility uses to list a video's directory. It rejects
 * hidden entries and passes non-blacklisted directories. Other files pass only if their
 * lower-cased extension, dot included, is in video_Media.SUBTITLE_EXTENSIONS.
 */
package com.torlerio.videoplayer.video_media;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 *
 * Accepts non-hidden directories that are not in the folder blacklist, and files with a subtitle extension
 *
 */
public class video_SubTitleFilters implements FileFilter {
    @Override
    public boolean accept(File file) {
        if (file.isHidden()) {
            return false;
        }
        if (file.isDirectory()) {
            // A blacklisted directory is not rejected here; it is judged by its name's extension
            // like a file.
            if (!video_Media.FOLDER_BLACKLIST.contains(file.getPath().toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        String fileName = file.getName().toLowerCase(Locale.ENGLISH);
        int index = fileName.lastIndexOf(".");
        // A name with no dot, such as "README", is rejected.
        if (index == -1) {
            return false;
        } else {
            String extension = fileName.substring(index);
            return video_Media.SUBTITLE_EXTENSIONS.contains(extension);
        }
    }

}
