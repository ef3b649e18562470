/*
 * Loads images for views on a background thread, newest request first, from a stack of weak
 * references, so views dropped elsewhere can be collected before their turn. The bitmap is set
 * only if the view still shows the same URL after the fetch. The run ends when the stack empties
 * or the allowance runs out, and then clears this thread from the image cache.
 */
package com.torlerio.xvideodownload.video_threads;

import android.graphics.Bitmap;

import com.torlerio.xvideodownload.video_entity.video_ImageDownloadbleView;
import com.torlerio.xvideodownload.video_utils.video_ImageCache;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class video_ImageDownloader extends Thread{
    public final static int MAX_COUNT = 15;
    private boolean mcache = false;
    private Stack<WeakReference<video_ImageDownloadbleView>> mStack = new Stack<WeakReference<video_ImageDownloadbleView>>();
    /**
     * Allowance of loop passes: it starts at 15, each download call adds one only while it is
     * below 5, and every pass uses one.
     */
    private int maxDownload = 0;
    public video_ImageDownloader(video_ImageDownloadbleView pView, boolean isCache){
        if(pView != null)
            mStack.add(new WeakReference<video_ImageDownloadbleView>(pView));
        maxDownload = MAX_COUNT;
        mcache = isCache;
    }
    public void download(video_ImageDownloadbleView pView, boolean isCache){
        mcache = isCache;
        try {
            if (mStack != null) {
                // Once more than 15 requests are pending, all of them are dropped before the new
                // one is pushed.
                if(mStack.size() > MAX_COUNT){
                    mStack.clear();
                }
                mStack.add(new WeakReference<video_ImageDownloadbleView>(pView));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(maxDownload < 5)
            maxDownload ++;
    }

    @Override
    public void run() {
        while(mStack != null && !mStack.isEmpty() & maxDownload > 0){
            try {
                video_ImageDownloadbleView image = mStack.pop().get();
                if(image != null) {
                    String locurl = image.getUrl();
                    if(locurl != null) {
                        Bitmap bitmap = video_ImageCache.getImageFromUrl(locurl, mcache);
                        String imgurl = image.getUrl();
                        // The URL is read again because the view may have been given another URL
                        // while the image was fetched.
                        if (image != null && imgurl != null && (locurl.equalsIgnoreCase(imgurl))) {
                            image.setBitmapImage(bitmap);
                        }
                        video_ImageCache.addImage(locurl, bitmap);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            maxDownload --;
        }
        video_ImageCache.clearThreadVariable(this);
    }

}
