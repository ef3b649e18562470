/*
 * Tests video_M3UFileSorter as a comparator on the third constructor value: the larger value sorts
 * first, and equal values compare as 0.
 */
package com.torlerio.videoplayer.video_media;

import static org.junit.Assert.assertEquals;

import com.torlerio.videoplayer.video_entity.video_M3UFile;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Playlists sorted newest first. */
public class video_M3UFileSorterTest {
    @Test
    public void sortsNewestFirstAndFilesOfTheSameTimeCompareEqual() {
        // The third argument is the time being compared, so old at 1000 goes after a and b at
        // 2000.
        video_M3UFile old = new video_M3UFile("old.m3u", "/p/old.m3u", 1000);
        video_M3UFile a = new video_M3UFile("a.m3u", "/p/a.m3u", 2000);
        video_M3UFile b = new video_M3UFile("b.m3u", "/p/b.m3u", 2000);
        List<video_M3UFile> list = new ArrayList<>(Arrays.asList(old, a, b));
        // Collections.sort is stable, so a and b, which are equal under the sorter, keep their
        // input order.
        Collections.sort(list, new video_M3UFileSorter());
        assertEquals(Arrays.asList(a, b, old), list);
        assertEquals(0, new video_M3UFileSorter().compare(b, a));
    }
}
