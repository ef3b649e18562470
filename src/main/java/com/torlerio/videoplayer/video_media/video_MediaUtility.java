/*
 * Scans device storage for video files and groups them into folders. getAllVideoFiles walks each
 * existing root from video_Util.getMediaDirectories breadth-first and filters entries with
 * MediaItemFilter. It attaches a matching subtitle to each video, reports progress to a
 * video_IPartialResult and sorts the result with video_MediaFileComparer. classifyAsFolders then
 * groups videos by the last segment of their parent path and sorts the groups with
 * video_MediaFolderComparer; the USB variant first keeps only paths containing "usb". The latest
 * scan and its grouping sit in two static fields, and millisToString formats durations for
 * display.
 */
package com.torlerio.videoplayer.video_media;

import android.content.Context;
import android.text.TextUtils;

import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_entity.video_MediaFolder;
import com.torlerio.videoplayer.video_utils.video_Settings;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Stack;

/**
 *
 * Class for media utility functions
 *
 */
public class video_MediaUtility {
    public static final String CUR_VIDEO_PATH = "CUR_VIDEO_PATH";
    public static final String CUR_VIDEO_SUBTUTLE = "CUR_VIDEO_SUBTUTLE";
    public static final String CUR_ITEM_POSITION = "cur_item_position";
    public static final String ALL_MEDIA_ITEMS = "all_media_items";
    public static final String IS_HW_PLAYER = "is_hw_player_used";
    /**
     * Grouping from the last getMediaFolders call, null before it; getUsbFiles and getVideoFolders
     * leave it unchanged.
     */
    private static ArrayList<video_MediaFolder> smFolderData;
    /**
     * Result of the last getVideoFiles call; this may be an early, unsorted list if the listener
     * stopped the scan.
     */
    private static ArrayList<VideoFile> smVideoList;

    public static ArrayList<video_MediaFolder> getCachedFolderData() {
        return smFolderData;
    }

    public static ArrayList<VideoFile> getCachedVideoData() {
        return smVideoList;
    }

    /**
     * Runs a full scan on the calling thread and replaces the cached video list with its result.
     */
    public static ArrayList<VideoFile> getVideoFiles(Context context, video_IPartialResult listener) {
        smVideoList = getAllVideoFiles(context, listener);// find all files..
        return smVideoList;
    }

    // get all folder on device
    public static ArrayList<video_MediaFolder> getMediaFolders(Context context, video_IPartialResult listener) {
        // The shown scan always returns a list, so in practice this branch groups and caches the
        // folders.
        ArrayList<VideoFile> videoList = getVideoFiles(context, listener);
        if (videoList != null) {
            smFolderData = classifyAsFolders(videoList);// classify as per folders
            return smFolderData;
        }
        return null;
    }

    /**
     * Groups a given list without touching either cache; a null list yields null.
     */
    public static ArrayList<video_MediaFolder> getVideoFolders(ArrayList<VideoFile> videoList) {
        if (videoList != null) {
            return classifyAsFolders(videoList);
        }
        return null;
    }

    // get all usb files
    public static ArrayList<video_MediaFolder> getUsbFiles(Context context, video_IPartialResult listener) {
        // Runs a fresh scan that neither reads nor updates the two caches.
        return getUsbVideos(getAllVideoFiles(context, listener));
    }

    public static ArrayList<video_MediaFolder> getUsbVideos(ArrayList<VideoFile> videoList) {
        ArrayList<video_MediaFolder> usbfolderList = null;

        // filterUsbFiles always returns a list, so no match gives an empty folder list rather than
        // null.
        videoList = filterUsbFiles(videoList);

        if (videoList != null) {
            usbfolderList = classifyAsFolders(videoList);// classify as per folders
        }

        return usbfolderList;
    }

    private static ArrayList<VideoFile> filterUsbFiles(ArrayList<VideoFile> videoList) {
        ArrayList<VideoFile> usbList = new ArrayList<>();
        VideoFile videoFile;
        for (int i = 0; i < videoList.size(); i++) {
            videoFile = videoList.get(i);
            // Matches "usb" anywhere in the lower-cased path, so both /storage/USBdisk/a.mp4 and
            // /movies/usb_trip.mp4 are kept.
            if (videoFile.getPath().toLowerCase().contains("usb")) {
                usbList.add(videoFile);
            }
        }
        return usbList;
    }

    /**
     * Files are placed in list order, so each folder keeps the incoming order of its videos; only
     * the folders are then re-sorted by the current setting.
     */
    private static ArrayList<video_MediaFolder> classifyAsFolders(ArrayList<VideoFile> videoList) {
        ArrayList<video_MediaFolder> folderData = new ArrayList<video_MediaFolder>();
        VideoFile videoFile;
        String folderName = null;
        if (videoList == null) {
            return null;
        }
        for (int i = 0; i < videoList.size(); i++) {
            videoFile = videoList.get(i);
            folderName = videoFile.getParent();
            // A missing or empty parent goes under "Video Files", the same label getFileName falls
            // back to.
            if (TextUtils.isEmpty(folderName))
                addFileToFolder(folderData, "Video Files", videoFile);
            else
                addFileToFolder(folderData, getFileName(folderName), videoFile);
        }
        Collections.sort(folderData, new video_MediaFolderComparer());
        return folderData;
    }

    private static ArrayList<VideoFile> getAllVideoFiles(Context context, video_IPartialResult listener) {
        // Entries are taken from index 0 while subdirectories are pushed onto the end, so
        // directories are visited first-in first-out, breadth-first.
        Stack<File> dirsToScan = new Stack<File>();
        // Canonical paths already scanned, so a directory reached twice through different roots or
        // links is listed only once.
        HashSet<String> foundDirs = new HashSet<String>();
        ArrayList<File> directories = new ArrayList<File>();
        String[] mediaDirs = video_Util.getMediaDirectories(context);
        for (String dir : mediaDirs) {
            File directory = new File(dir);
            // Roots that do not exist are dropped before the scan starts.
            if (directory.exists())
                directories.add(directory);
        }
        dirsToScan.addAll(directories);
        MediaItemFilter mediaFilter = new MediaItemFilter();
        video_SubTitleFilters subTitleFilter = new video_SubTitleFilters();
        ArrayList<VideoFile> result = new ArrayList<VideoFile>();
        while (!dirsToScan.isEmpty()) {
            File dir = dirsToScan.firstElement();
            dirsToScan.remove(0);
            String dirPath = dir.getAbsolutePath();
            // Don't look for media in Linux system folders
            if (dirPath.startsWith("/proc/") || dirPath.startsWith("/sys/") || dirPath.startsWith("/dev/"))
                continue;
            try {
                // The canonical form resolves links and ".." so the duplicate check below compares
                // real locations; if it fails the absolute path is kept.
                dirPath = dir.getCanonicalPath();
            } catch (IOException e) {
            }
            // Don't look for media in folders we've already been to (also works as a
            // graph cycle check)
            if (foundDirs.contains(dirPath))
                continue;
            foundDirs.add(dirPath);
            // Skip folders containing .nomedia unless the include-.nomedia setting is enabled
            if (new File(dirPath + "/.nomedia").exists() && !video_Settings.isIncludeNoMedia())
                continue;
            try {
                // mediaFilter passes both non-blacklisted subdirectories and video files, which
                // the loop tells apart with isFile and isDirectory.
                File[] files = dir.listFiles(mediaFilter);

                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            // Get the media item details and add it to the list of
                            // items
                            File srtFile = getSubtitle(file, subTitleFilter);
                            String subTitlePath = null;
                            if (srtFile != null) {
                                subTitlePath = srtFile.getPath();
                            }
                            VideoFile mediaItem = new VideoFile(file.getName(), file.getPath(), file.getParent(),
                                    subTitlePath, file.length(), file.lastModified());
                            result.add(mediaItem);
                            // Pass the media item to the listener immediately and check if calling
                            // should keep going; stopping returns the unsorted list found so far
                            if (listener != null
                                    && listener.onVideoObtained(result) == false)
                                return result;
                        } else if (file.isDirectory()) {
                            // Add sub-directories to be searched later
                            dirsToScan.push(file);
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        // Sort the list of media files as per their folder then their filename
        Collections.sort(result, new video_MediaFileComparer());
        return result;
    }

    /**
     * When the filter matches exactly one entry in the video's directory, that entry is returned
     * whatever its name. Otherwise the first entry whose video_Media.getFileName equals the
     * video's, ignoring case, wins; no match or any error gives null.
     */
    private static File getSubtitle(File videoFile, video_SubTitleFilters filter) {
        try {
            File dir = videoFile.getParentFile();
            if (dir != null && dir.isDirectory()) {
                final File[] files = dir.listFiles(filter);
                if (files != null) {
                    if (files.length == 1) {
                        return files[0];
                    } else {
                        for (File file : files) {
                            String fileName = video_Media.getFileName(file);
                            String videoName = video_Media.getFileName(videoFile);
                            if (fileName != null && videoName != null && fileName.equalsIgnoreCase(videoName)) {
                                return file;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }


        return null;
    }

    // get the last path segment of a full path..
    private static String getFileName(String fullpath) {
        try {
            int start = fullpath.lastIndexOf("/");
            // The last slash must be past index 0: "/storage/emulated/0/Movies" gives "Movies",
            // while "/Movies" or a path with no slash gives "Video Files".
            if (start > 0) {
                return fullpath.substring(start + 1, fullpath.length());
            }
        } catch (Exception ex) {

        }
        return "Video Files";
    }

    /**
     * Makes one folder per map key, with the key as its name and the date of the first video's
     * parent; folder order follows the HashMap's iteration order.
     */
    private static ArrayList<video_MediaFolder> getFilesInFolder(HashMap<String, ArrayList<VideoFile>> folderLookup) {
        ArrayList<video_MediaFolder> folderData = new ArrayList<video_MediaFolder>();
        for (String folderName : folderLookup.keySet()) {
            ArrayList<VideoFile> mediaList = folderLookup.get(folderName);
            folderData.add(new video_MediaFolder(folderName, mediaList, getLastModifiedDate(mediaList)));
        }
        return folderData;
    }

    private static void addFileToFolder(ArrayList<video_MediaFolder> folderData, String folderName, VideoFile videoFile) {
        // The date comes from the video's real parent directory, not from the display name passed
        // in as folderName.
        long lastModifiedDate = getLastModifiedDate(videoFile.getParent());
        // Finds an existing folder by probing with a new video_MediaFolder of the same name and
        // date, so the match depends on video_MediaFolder's equals.
        int index = folderData.indexOf(new video_MediaFolder(folderName, null, lastModifiedDate));
        if (index > -1) {
            video_MediaFolder folder = folderData.get(index);
            // A found folder with no video list is left alone, and a new folder holding this video
            // is appended instead.
            if (folder != null && folder.getVideoList() != null) {
                folder.getVideoList().add(videoFile);
                folder.setNoOfVideos();
            } else {
                ArrayList<VideoFile> videoList = new ArrayList<>();
                videoList.add(videoFile);
                folderData.add(new video_MediaFolder(folderName, videoList, lastModifiedDate));
            }
        } else {
            ArrayList<VideoFile> videoList = new ArrayList<>();
            videoList.add(videoFile);
            folderData.add(new video_MediaFolder(folderName, videoList, lastModifiedDate));
        }
    }

    /**
     * File.lastModified gives 0 for a missing path; a null path throws in the File constructor and
     * also ends in 0.
     */
    private static long getLastModifiedDate(String path) {
        try {
            return new File(path).lastModified();
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Only the first video's parent directory is used; a null or empty list gives 0.
     */
    private static long getLastModifiedDate(ArrayList<VideoFile> mediaList) {
        try {
            if (mediaList != null && mediaList.size() > 0) {
                return getLastModifiedDate(mediaList.get(0).getParent());
            }
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Formats a duration in milliseconds to a string readable by a user
     *
     * @param duration Duration in milliseconds
     * @return Formatted duration string in the format h:mm:ss, or m:ss when under an hour
     */
    public static String millisToString(long duration) {
        // Always uses the clock style.
        return millisToString(duration, false);
    }

    /**
     * Formats a duration in milliseconds to a string readable by a user
     *
     * @param duration     Duration in milliseconds
     * @param showAsString Whether to show duration as a brief string or a clock-style value
     * @return Formatted duration string
     */
    private static String millisToString(long duration, boolean showAsString) {
        // The sign is kept apart and the fields come from the absolute value, so -65,000 ms prints
        // as "-1:05" rather than signing each field.
        boolean negative = false;
        if (duration < 0) {
            negative = true;
        }
        // Convert total duration into time
        int sec = (int) ((Math.abs(duration) / 1000) % 60);
        int min = (int) (((Math.abs(duration) / 1000) / 60) % 60);
        int hour = (int) (((Math.abs(duration) / 1000) / 60) / 60);
        // Build time display string
        DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        nf.applyPattern("00");
        // The brief form shows only the largest unit: 3,725,000 ms gives "1h02min", 125,000 ms
        // gives "2min" and 5,000 ms gives "5s".
        if (showAsString) {
            if (hour > 0) {
                return (negative ? "-" : "") + hour + "h" + nf.format(min) + "min";
            } else if (min > 0) {
                return (negative ? "-" : "") + min + "min";
            } else {
                return (negative ? "-" : "") + sec + "s";
            }

        } else {
            // In clock form 3,725,000 ms gives "1:02:05"; under an hour, 65,000 ms gives "1:05"
            // with unpadded minutes.
            if (hour > 0) {
                return (negative ? "-" : "") + hour + ":" + nf.format(min) + ":" + nf.format(sec);
            } else {
                return (negative ? "-" : "") + min + ":" + nf.format(sec);
            }
        }
    }

    /**
     * Accepts non-hidden directories that are not in the folder blacklist, and files with a video extension
     */
    private static class MediaItemFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            if (file.isHidden()) {
                return false;
            }
            if (file.isDirectory()) {
                // Blacklisted directories are not rejected outright; they fall through to the
                // extension test.
                if (!video_Media.FOLDER_BLACKLIST.contains(file.getPath().toLowerCase(Locale.ENGLISH))) {
                    return true;
                }
            }
            String fileName = file.getName().toLowerCase(Locale.ENGLISH);
            int index = fileName.lastIndexOf(".");
            if (index == -1) {
                return false;
            } else {
                // The extension keeps its dot and starts at the last dot, so "Clip.Final.MP4" is
                // looked up as ".mp4".
                String extension = fileName.substring(index);
                return video_Media.VIDEO_EXTENSIONS.contains(extension);
            }
        }
    }

}
