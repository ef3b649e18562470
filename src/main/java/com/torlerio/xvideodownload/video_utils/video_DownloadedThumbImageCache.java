/*
 * Keeps a map from thumbnail key to a weakly held bitmap and fills views from it. Misses go to one
 * shared background creator thread. getImage hides a view whose URL is empty, shows a cached
 * bitmap that has not been collected, and otherwise hands the view to the thread. setBitmap
 * records finished thumbnails under their path. Whichever of the two runs first creates the map,
 * and neither is synchronized.
 */
package com.torlerio.xvideodownload.video_utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.torlerio.xvideodownload.video_entity.video_ImageDownloadbleView;
import com.torlerio.xvideodownload.video_threads.video_ThumbImageCreatorThread;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class video_DownloadedThumbImageCache {

	/**
	 * Values are weak so the garbage collector can reclaim bitmaps; an entry can therefore exist
	 * yet yield null, which counts as a miss.
	 */
	private static HashMap<String, WeakReference<Bitmap>> smCachedImages;
	private static video_ThumbImageCreatorThread smDownloadThread;

	public static void getImage(video_ImageDownloadbleView imgView) {

		if (smCachedImages == null) {
			smCachedImages = new HashMap<String, WeakReference<Bitmap>>();
		}

		String url = imgView.getUrl();
		if (TextUtils.isEmpty(url)) {
			imgView.setVisibility(View.GONE);
			return;
		} 
		
		WeakReference<Bitmap> imgRef = smCachedImages.get(url);
			
		// get() is called twice, so the bitmap can in principle be collected between the check and
		// the use.
		if(imgRef != null && imgRef.get() != null) {
			imgView.setImageBitmap(imgRef.get());
			imgView.setVisibility(View.VISIBLE);
			return;
		}
		setImgInThread(imgView);
	}

	private static void setImgInThread(video_ImageDownloadbleView imgView) {
		try {
			// A missing or finished thread is replaced by a new one seeded with this view, and a
			// live one has the view queued through addItem. Exceptions are swallowed, so the view
			// then gets no image.
			if (smDownloadThread == null || ! smDownloadThread.isAlive()) {
				smDownloadThread = new video_ThumbImageCreatorThread(imgView);
				smDownloadThread.start();
			} else {
				if (smDownloadThread != null) {
					smDownloadThread.addItem(imgView);
				}
			}			
		} catch (Exception e) {}
	}

	/**
	 * Only drops the reference and does not call stopThread, so the next miss in getImage starts a
	 * new thread.
	 */
	public static void stopThead() {
		smDownloadThread = null;
	}

	public static void setBitmap(String path, Bitmap thumbBitmap) {
		
		if (smCachedImages == null) {
			smCachedImages = new HashMap<String, WeakReference<Bitmap>>();
		}
		
		// A null path is ignored, while a null bitmap is still stored as an empty weak entry.
		if(path != null) {
			smCachedImages.put(path, new WeakReference<Bitmap>(thumbBitmap));
		}
	}
	
	public static void stopThumbCreation() {
		if (smDownloadThread != null && smDownloadThread.isAlive()) {
			smDownloadThread.stopThread();
		}
	}

}
