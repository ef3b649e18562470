/*
 * Posts and cancels download notifications under one fixed tag. notify(title, ...) fills a
 * caller-owned builder with text and a progress bar, so repeated calls with the same id update one
 * entry in place. notifyFinished builds a separate notification that opens an activity in another
 * package. All of these swallow exceptions, so a failure just leaves the notification unchanged.
 */
package com.torlerio.xvideodownload.video_utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.torlerio.xvideodownload.DownloadApplication;
import com.torlerio.xvideodownload.video_entity.video_DownloadItem;

public class video_NotificationUtils {

	/**
	 * Shared by every post and cancel; a cancel must use the same tag and id as the post to remove
	 * it.
	 */
	private static final String NOTIFICATION_TAG = "NewDownload";

	/**
	 * progress is the value, out of 100, shown as a determinate bar.
	 */
	public static void notify(String title, String message, String ticker, int progress, int uniqueID, NotificationCompat.Builder builder) {

		try {
			final Context context = DownloadApplication.getContext();
			final Resources res = context.getResources();

			// The bar's maximum is 100 and indeterminate is off, so a progress of 45 draws a bar
			// 45 percent full. Other settings, such as the icon, come from the caller's builder.
			builder.setContentTitle(title).setTicker(ticker).setContentText(message).setProgress(100, progress, false);

			final Notification notification = builder.build();
			notify(context, notification, uniqueID);

		} catch (Exception e) {
		}
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private static void notify(final Context context, final Notification notification, int uniqueID) {

		try {
			final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// From Eclair on, the tagged overload is used, so posts and cancels match on the tag
			// and id together.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
				nm.notify(NOTIFICATION_TAG, uniqueID, notification);
			} else {
				nm.notify(uniqueID, notification);
			}
		} catch (Exception e) {
		}
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public static void cancel(int uniqueID) {
		try {
			final NotificationManager nm = (NotificationManager) DownloadApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
				nm.cancel(NOTIFICATION_TAG, uniqueID);
			} else {
				nm.cancel(uniqueID);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A null item is ignored. The notification is posted under the item's id narrowed to int, so
	 * it replaces any notification already shown under that tag and id.
	 */
	public static void notifyFinished(video_DownloadItem item) {

		if (item == null) {
			return;
		}

		try {
			Context context = DownloadApplication.getContext();

			String ticker = item.getmFileName();
			String message = "Finished Download.";

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.torlerio.videoplayer", "com.torlerio.videoplayer.VPMainNavigation");
			// The extra asks the target activity to open its tab 2.
			intent.putExtra("INT_EXTRA_CUR_TAB", 2);

			final Resources res = context.getResources();

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle(ticker);
			builder.setContentText(message);
			// Request code 0 with FLAG_UPDATE_CURRENT means every finished notification shares one
			// PendingIntent, whose extras are replaced each time.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setLargeIcon(BitmapFactory.decodeResource(res, item.getmIconFileResource()));
			builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
			// Auto-cancel removes the notification once the user taps it.
			builder.setAutoCancel(true);

			Notification notification = builder.build();
			notify(context, notification, (int) item.getmId());

		} catch (Exception e) {

		}

	}

}
