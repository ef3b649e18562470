/*
 * Makes video thumbnails for views on a background thread, newest request first. For each view it
 * looks up a bitmap stored under the hash of the view's URL, or else builds a mini thumbnail from
 * the video and caches its bytes. The bitmap goes to the view only if the view still has that URL,
 * and it goes to the downloaded-thumbnail cache either way. A run handles at most six entries, and
 * stopThread ends the loop at its next check.
 */
package com.torlerio.xvideodownload.video_threads;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.torlerio.xvideodownload.video_entity.video_ImageDownloadbleView;
import com.torlerio.xvideodownload.video_utils.VolleyUtils;
import com.torlerio.xvideodownload.video_utils.video_DownloadedThumbImageCache;
import com.torlerio.xvideodownload.video_utils.video_ImageCache;

import java.util.Stack;

public class video_ThumbImageCreatorThread extends Thread {
    private Stack<video_ImageDownloadbleView> mDownloadList;
    private int mAtmost = 6;
    private volatile boolean mStopped;

    public video_ThumbImageCreatorThread(video_ImageDownloadbleView pView) {
        if (pView != null) {
            mDownloadList = new Stack<>();
            mDownloadList.push(pView);
        }
    }

    public void addItem(video_ImageDownloadbleView pImageDownloadbleView) {
        // Once more than ten views are pending, they are all dropped before adding; null views and
        // views already queued are not pushed.
        if (mDownloadList.size() > 10)
            mDownloadList.clear();
        if (mDownloadList != null && pImageDownloadbleView != null && !mDownloadList.contains(pImageDownloadbleView)) {
            mDownloadList.push(pImageDownloadbleView);
        }
    }

    public static final String VIDEO_THUMB_IMAGES = "VideoThumbImages";

    @Override
    public void run() {
        while (!mDownloadList.isEmpty() && mAtmost > 0 && !mStopped) {
            try {
                video_ImageDownloadbleView oImageDownloadbleView = mDownloadList.pop();
                if (oImageDownloadbleView != null) {
                    try {
                        String videoUrl = oImageDownloadbleView.getUrl();
                        // The key is String.hashCode of the URL in decimal, so two URLs with equal
                        // hashes share one stored bitmap.
                        String bitmapKey = String.valueOf(videoUrl.hashCode());
                        Bitmap bitmap = video_ImageCache.getStoredBitmap(bitmapKey, VIDEO_THUMB_IMAGES);
                        if (bitmap == null) {
                            bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl,MediaStore.Images.Thumbnails.MINI_KIND);
                            if (bitmap != null) {
                                VolleyUtils.cacheFile(bitmapKey, VolleyUtils.getBytesFromBitmap(bitmap), VIDEO_THUMB_IMAGES);
                            }
                        }
                        String targetUrl = oImageDownloadbleView.getUrl();
                        // A view whose URL changed while the thumbnail was made is left untouched.
                        if (targetUrl != null && targetUrl.equalsIgnoreCase(videoUrl) ) {
                            oImageDownloadbleView.setBitmapImage(bitmap);
                        }
                        video_DownloadedThumbImageCache.setBitmap(videoUrl, bitmap);
                    } catch (Error | Exception e) {
                    }
                }
                // Every popped entry, null or not, counts toward the cap of six; errors are
                // swallowed so one bad video does not end the run.
                mAtmost--;
            } catch (Exception e) {
            }
        }
        // Runs on every exit from the loop, including after stopThread.
        video_DownloadedThumbImageCache.stopThead();
    }

    public void stopThread() {
        mStopped = true;
    }


}
