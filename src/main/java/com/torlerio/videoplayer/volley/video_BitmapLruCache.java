/*
 * Lets Volley's ImageLoader keep decoded bitmaps in an LruCache keyed by the loader's string,
 * evicting the least recently used once their total bytes pass maxBytes.
 */
package com.torlerio.videoplayer.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache of the image loader, sized by the bitmaps' bytes.
 */
public class video_BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public video_BitmapLruCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Weighing bytes, not entries, makes maxBytes a memory budget; e.g. a 100x100 ARGB_8888
        // bitmap weighs 40000.
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
