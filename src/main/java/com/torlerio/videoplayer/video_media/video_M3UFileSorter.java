/*
 * Comparator that orders video_M3UFile entries by last-modified time, newest first.
 */
package com.torlerio.videoplayer.video_media;

import com.torlerio.videoplayer.video_entity.video_M3UFile;

import java.util.Comparator;

/**
 * Sorts newest first; equal timestamps compare as equal.
 */
public class video_M3UFileSorter implements Comparator<video_M3UFile> {
    @Override
    public int compare(video_M3UFile o1, video_M3UFile o2) {
        long lastModified1;
        long lastModified2;
        // If reading either timestamp throws, as with a null element, the pair compares as equal
        // instead of failing the sort.
        try {
            lastModified1 = o1.getLastModified();
            lastModified2 = o2.getLastModified();
        } catch (Exception ex) {
            return 0;
        }
        // Example: times 200 and 100 give -1, so the 200 entry sorts first.
        if (lastModified1 > lastModified2)
            return -1;
        else
            return lastModified1 < lastModified2 ? 1 : 0;
    }
}
