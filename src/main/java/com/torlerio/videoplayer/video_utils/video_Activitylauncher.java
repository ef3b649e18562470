/*
 * Static helpers that build intents to open the app's folder and player screens, a browser, and
 * the store page, together with the string keys used for intent extras.
 */
package com.torlerio.videoplayer.video_utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.torlerio.videoplayer.video_FolderVideoActivity;
import com.torlerio.videoplayer.video_PlayerActivity;
import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_entity.video_FavourateInfo;
import com.torlerio.videoplayer.video_entity.video_MediaFolder;
import com.torlerio.videoplayer.video_media.VideoCacheUtils;

public class video_Activitylauncher
{
    public static final String MEDIA_FOLDER_POSITION = "MEDIA_FOLDER_POSITION";
    public static final String MEDIA_FOLDER_VIDEO_PATH = "MEDIA_FOLDER_VIDEO_PATH";
    public static final String STARTED_VIDEO_PLAYER = "Activitylauncher.mStartedVideoPlayback";
    public final static String PLAYER_HEADERS = "Activitylauncher.player_headers";
    public static final String MEDIAL_FOLDER_EXTRA = "mediaitems";
    public static final String VIDEO_EXTRA = "VIDEO_EXTRA";
    public static final String FOLDER_DELETED_VIDEOS_EXTRA = "FOLDER_DELETED_VIDEOS_EXTRA";
    /**
     * Opens the url in a browser app.
     */
    public static void startBrowserActivity(FragmentActivity mainActivity, String urlStr)
    {
        // When urlStr is null the intent carries neither data nor text, and it is still started.
        Intent i = new Intent(Intent.ACTION_VIEW);
        if(urlStr != null)
            i.putExtra(Intent.EXTRA_TEXT, urlStr).setData(Uri.parse(urlStr));


        // Started with request code 200, so the activity's onActivityResult can tell this launch
        // apart.
        mainActivity.startActivityForResult(i,200);
    }

    public static void launchFolderVideodActivity(Context context, video_MediaFolder mediaItem)
    {
        Intent i = new Intent();
        i.putExtra(MEDIAL_FOLDER_EXTRA, mediaItem);
        i.setClass(context,video_FolderVideoActivity.class);

        // Only an Activity can receive a result, so request code 201 is used there and a plain
        // start otherwise.
        if(context instanceof Activity)
            ((Activity)context).startActivityForResult(i,201);
        else
            context.startActivity(i);
    }

    public static void launchPlayerActivity(Context context, VideoFile videoFile, int position, video_MediaFolder curMediaFolder) {
        // The folder is handed over through a static field; only the file path and position travel
        // in the intent.
        VideoCacheUtils.smCurMediaItem = curMediaFolder;
        Intent i = new Intent();
        i.putExtra(MEDIA_FOLDER_VIDEO_PATH,videoFile.getPath());
        i.putExtra(MEDIA_FOLDER_POSITION,position);
        i.setClass(context,video_PlayerActivity.class);
        context.startActivity(i);
    }

    public static void launchPlayer(Context context, String url, Bundle applicationParameters, int SAttrbID, int resID, int BtnResId1, int BtnResId2)
    {
        Intent i = new Intent();
        // The url goes under the key data_url, not MEDIA_FOLDER_VIDEO_PATH as in the other player
        // launches, and only the url and the optional bundle are placed in the intent.
        i.putExtra("data_url",url);
        i.setClass(context, video_PlayerActivity.class);
        if(applicationParameters != null)
            i.putExtra(PLAYER_HEADERS,applicationParameters);
        context.startActivity(i);
    }

    public static void showUpdateDialog(Context context) {
        try {
            // Tries the market: scheme first and falls back to the web store page when no app
            // handles it.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Opens the favourite's url in the player without a folder position extra.
     */
    public static void launchPlayerActivity(Context context, video_FavourateInfo favItem)
    {
        Intent i = new Intent();
        i.putExtra(MEDIA_FOLDER_VIDEO_PATH,favItem.getUrl());
        i.setClass(context,video_PlayerActivity.class);
        context.startActivity(i);
    }
}
