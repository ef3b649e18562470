package com.torlerio.videoplayer.video_media;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * File names and extensions the media scan goes by. Extensions are lower-case with the leading
 * dot; blacklisted folders are lower-case absolute paths.
 */
public class video_Media {
    /**
     * Looked up by exact string, so an extension must be lower-case with its dot, e.g. ".mp4", not
     * "MP4".
     */
    public static final HashSet<String> VIDEO_EXTENSIONS = new HashSet<String>(Arrays.asList(
            ".3gp", ".flv", ".m4v", ".mkv", ".mov", ".mp4", ".mpeg", ".mpg", ".ts", ".webm"));

    public static final HashSet<String> SUBTITLE_EXTENSIONS = new HashSet<String>(Arrays.asList(
            ".srt", ".ass", ".ssa", ".vtt", ".sub"));

    // Sound and app data folders of the shared storage, which hold no videos of the user.
    public static final HashSet<String> FOLDER_BLACKLIST = new HashSet<String>();

    static {
        String root = Environment.getExternalStorageDirectory().getPath();
        for (String folder : new String[]{"/alarms", "/notifications", "/ringtones", "/android/data", "/android/obb"})
            FOLDER_BLACKLIST.add((root + folder).toLowerCase(Locale.ENGLISH));
    }

    // The file's name without its extension.
    public static String getFileName(File file) {
        String name = file.getName();
        int index = name.lastIndexOf(".");
        // Cut at the last dot: "a.b.mp4" gives "a.b"; a name without a dot comes back whole.
        return index == -1 ? name : name.substring(0, index);
    }
}
