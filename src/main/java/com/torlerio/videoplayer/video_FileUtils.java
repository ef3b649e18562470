/*
 * Deletes one file, answering true only if File.delete removed it.
 */
package com.torlerio.videoplayer;

import java.io.File;

public class video_FileUtils {

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
