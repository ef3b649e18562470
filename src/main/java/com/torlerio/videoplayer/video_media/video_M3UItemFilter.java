/*
 * FileFilter for playlist scanning that rejects hidden entries and passes directories unless their
 * lower-cased path is in video_Media.FOLDER_BLACKLIST. Other files pass only with an .m3u
 * extension.
 */
package com.torlerio.videoplayer.video_media;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 *
 * Accepts non-hidden directories that are not in the folder blacklist, and .m3u files
 *
 */
public class video_M3UItemFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        if (file.isHidden()) {
            return false;
        }
        if (file.isDirectory()) {
            // A blacklisted directory is not rejected here; it falls through to the extension test
            // below.
            if (!video_Media.FOLDER_BLACKLIST.contains(file.getPath().toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        String fileName = file.getName().toLowerCase(Locale.ENGLISH);
        int index = fileName.lastIndexOf(".");
        if (index != -1) {
            // The extension keeps its dot and starts at the last dot: "Party.M3U" gives ".m3u" and
            // passes, "list.m3u8" gives ".m3u8" and fails.
            String extension = fileName.substring(index);
            if (extension.equalsIgnoreCase(".m3u")) {
                return true;
            }
        }
        return false;
    }
}
