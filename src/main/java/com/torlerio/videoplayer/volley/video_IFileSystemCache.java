/*
 * Callback that receives a parsable after its disk-cached text has been loaded.
 */
package com.torlerio.videoplayer.volley;

public interface video_IFileSystemCache {
    public void onFileSystemCache(video_IParsable parsable);
}
