/*
 * Loads images into views through a weak in-memory map, backed by files on external storage and by
 * the network. setBitmap serves a bitmap from the map or passes the view to one reusable
 * downloader thread. getImageFromUrl reads the disk copy or fetches the bytes, then decodes them
 * downscaled. addImage records a bitmap in the map, and clearThreadVariable lets a finished
 * downloader drop the shared reference.
 */
package com.torlerio.xvideodownload.video_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.torlerio.xvideodownload.DownloadApplication;
import com.torlerio.xvideodownload.video_entity.video_ImageDownloadbleView;
import com.torlerio.xvideodownload.video_threads.video_ImageDownloader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class video_ImageCache {

	/**
	 * Public, lazily created map from image URL to bitmap; weak values let cached bitmaps be
	 * reclaimed under memory pressure.
	 */
	public static HashMap<String, WeakReference<Bitmap>> smWeakHashMap;

	private static video_ImageDownloader smImgDownloader;

	/**
	 * Synchronized on the class, so lookups and downloader start or reuse do not interleave
	 * between callers. Always returns false, and a null url does nothing.
	 */
	public synchronized static boolean setBitmap(String url, video_ImageDownloadbleView imgView, boolean lowQuality) {
		try {

			if (url != null) {
				
				if(smWeakHashMap == null) {
					smWeakHashMap = new HashMap<String, WeakReference<Bitmap>> ();
				}

				WeakReference<Bitmap> bitmapRef = smWeakHashMap.get(url);
				if (bitmapRef != null && bitmapRef.get() != null) {
					imgView.setImageBitmap(bitmapRef.get());
				} else if (imgView != null) {
					downloadImage(imgView, lowQuality);
				}
			}

		} catch (Exception e) {
		}
		return false;
	}

	private static void downloadImage(video_ImageDownloadbleView img, boolean lowQuality) {
		// Starts a new downloader when none is alive; otherwise the view is handed to the running
		// one.
		if (smImgDownloader == null || !smImgDownloader.isAlive()) {
			smImgDownloader = new video_ImageDownloader(img, lowQuality);
			smImgDownloader.start();
		} else {
			smImgDownloader.download(img, lowQuality);
		}
	}

	/**
	 * Returns null when neither the disk cache nor the network yields bytes, or when decoding
	 * fails.
	 */
	public static Bitmap getImageFromUrl(String url, boolean lowQuality) {
		try {
			byte[] b = getFile(DownloadApplication.getContext(), url, lowQuality);
			if (b != null)
				return decodeFile(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * First pass reads only the dimensions, and the second decodes with a power-of-two sample
	 * size.
	 */
	private static Bitmap decodeFile(byte[] b) {

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(b, 0, b.length, o);

		int scale = 1, width = o.outWidth, height = o.outHeight;

		// Halves only while both sides exceed 480. For 1920x1080 this gives 960x540 at scale 2,
		// then 480x270 at scale 4, and stops because 480 is not above 480. For 2000x400 the scale
		// stays 1.
		while (width > 480 && height > 480) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		o.inScaled = false;
		Bitmap scaledBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, o2);

		return scaledBitmap;

	}

	private static byte[] getFile(Context c, String url, boolean lowQuality) {
		try {
			// The cache file name is the decimal hash code of the URL, so the same URL always maps
			// to the same file.
			String fileName = "" +  url.hashCode();
			String path = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				path = VolleyUtils.getAbsouteSdCardPath(fileName, DownloadApplication.getContext(), "imagecache");
			}
			// Without mounted external storage the path stays null and the method returns null,
			// even when the device is online.
			if (path != null) {
				File f = new File(path);
				if (f.exists()) {
					byte[] b = VolleyUtils.readDataFrom(f);
					if (b != null)
						return b;
				}

				if (VolleyUtils.isOnline(c)) {
					byte[] b = VolleyUtils.getByteDataFromServer(url);
					// Fetched bytes are written to the cache only for low-quality requests; other
					// fetches are returned but not stored.
					if (lowQuality) {
						VolleyUtils.cacheFile(url, b, "imagecache");
					}
					return b;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Null keys or bitmaps are ignored, and an existing entry for the URL is replaced.
	 */
	public static void addImage(String imageUrl, Bitmap bmp) {
		if (imageUrl != null && bmp != null) {
			if (smWeakHashMap == null) {
				smWeakHashMap = new HashMap<String, WeakReference<Bitmap>>();
			}
			smWeakHashMap.put(imageUrl, new WeakReference<Bitmap>(bmp));
		}
	}

	/**
	 * Clears the reference only when downloader is the current downloader, so a stale thread cannot clear
	 * its replacement.
	 */
	public static void clearThreadVariable(video_ImageDownloader downloader) {
		if(smImgDownloader != null && smImgDownloader == downloader) {
			smImgDownloader = null;
		}		
	}

	/**
	 * Reads a named file from the given storage folder and decodes it with the same downscaling,
	 * never touching the network.
	 */
	public static Bitmap getStoredBitmap(String name, String folderName) {
		try {
			String path = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				path = VolleyUtils.getAbsouteSdCardPath(name, DownloadApplication.getContext(), folderName);
			}
			if (path != null) {
				File f = new File(path);
				if (f.exists()) {
					byte[] b = VolleyUtils.readDataFrom(f);
					if (b != null)
						return decodeFile(b);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
