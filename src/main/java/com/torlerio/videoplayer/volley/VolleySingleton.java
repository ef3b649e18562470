/*
 * Holds one process-wide Volley request queue and image loader, built together on first use.
 * getInstance creates the instance from the application context, and the constructor runs init.
 * init builds an in-memory bitmap cache and a started disk-cached queue, then wraps both in an
 * ImageLoader. Callers then obtain either object through the getters.
 */
package com.torlerio.videoplayer.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.torlerio.videoplayer.video_HDVideoPlayerApplication;

import java.io.File;

public class VolleySingleton {
    /**
     * 26214400 bytes is 25 × 1024 × 1024, i.e. 25 MiB, passed to video_BitmapLruCache in init.
     */
    private static final int DEFAULT_BITMAP_CACHE_BYTES = 26214400;
    private static final String DEFAULT_CACHE_DIR = "logos";
    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;


    private VolleySingleton(Context context) {
        init(context);
    }

    private static RequestQueue newRequestQueueForDiskBasedCache(Context context) {

        // getExternalCacheDir returns null when external storage is unavailable, and the internal
        // cache directory is used instead.
        File rootCache = context.getExternalCacheDir();
        if (rootCache == null) {
            rootCache = context.getCacheDir();
        }
        File cacheDir = new File(rootCache, DEFAULT_CACHE_DIR);
        cacheDir.mkdirs();

        RequestQueue queue =
                new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // Without start the queue's dispatcher threads never run, so added requests would sit
        // unprocessed.
        queue.start();

        return queue;
    }

    public static VolleySingleton getInstance() {
        if (mInstance == null) {
            mInstance = new VolleySingleton(
                    video_HDVideoPlayerApplication.getContext());
        }
        return mInstance;
    }

    private void init(final Context context) {
        final video_BitmapLruCache cache = new video_BitmapLruCache(DEFAULT_BITMAP_CACHE_BYTES);
        mRequestQueue = newRequestQueueForDiskBasedCache(context);
        mImageLoader = new ImageLoader(mRequestQueue, cache);

    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue is not initialized");
        }

    }

    public ImageLoader getImageLoader() {
        if (mImageLoader != null) {
            return mImageLoader;
        } else {
            throw new IllegalStateException("ImageLoader is not initialized");
        }
    }
}
