/*
 * Builds, once in onCreate, one VideoFile per entry of the download directory and shows them in a
 * vertical RecyclerView through video_AllVideoAlbumAdapter; the list is not refreshed while the
 * screen stays open.
 */
package com.torlerio.videoplayer;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_media.video_Media;
import com.torlerio.xvideodownload.R;

import java.io.File;
import java.util.ArrayList;

/**
 * My downloads: the videos in the public "VIDEO DOWNLOAD HD" directory that the download dialog
 * saves into; a missing directory gives an empty list.
 */
public class video_ActivityVideoAlbum extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_video_album);

        ArrayList<VideoFile> videoFiles = new ArrayList<>();
        // listFiles answers null when the path is missing or not a readable directory; otherwise
        // every entry is taken, with no filter on extension or on subfolders.
        File[] files = Environment.getExternalStoragePublicDirectory("VIDEO DOWNLOAD HD").listFiles();
        if (files != null) {
            for (File file : files) {
                // Each row gets the name without its last extension from video_Media.getFileName,
                // e.g. clip.mp4 is shown as clip, together with the full path.
                videoFiles.add(new VideoFile(video_Media.getFileName(file), file.getPath()));
            }
        }
        RecyclerView rv = findViewById(R.id.list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new video_AllVideoAlbumAdapter(this, videoFiles));
    }
}
