/*
 * An ImageView that remembers the URL of its image and accepts a bitmap from any thread.
 * setBitmapImage posts the bitmap to the view's handler, and ImageRunnable applies it on that
 * handler's thread.
 */
package com.torlerio.xvideodownload.video_entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

public class video_ImageDownloadbleView extends ImageView{
    private String mUrl;

    public video_ImageDownloadbleView(Context context) {
        super(context);
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public video_ImageDownloadbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public video_ImageDownloadbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public video_ImageDownloadbleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public String getUrl() {
        return mUrl;
    }

    public void setBitmapImage(Bitmap bitmap){
        Handler handler = getHandler();
        // getHandler returns null while the view is not attached to a window; in that case the
        // bitmap is dropped without being shown.
        if(handler != null){
            handler.post(new ImageRunnable(bitmap));
        }
    }

    /**
     * Inner class, so run() calls the enclosing view's setVisibility and setImageBitmap.
     */
    class ImageRunnable implements Runnable{
        private Bitmap mBitmap;
        public ImageRunnable(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        @Override
        public void run() {
            // A non-null bitmap also makes the view visible. A null one clears the image but
            // leaves the visibility unchanged.
            if(mBitmap != null){
                setVisibility(View.VISIBLE);
            }
            setImageBitmap(mBitmap);
        }
    };
}
