/*
 * Holds configuration values: lists of video player entries for downloaded and preview playback,
 * update info, install dialog texts, market and search base URLs, external downloaders and a
 * default search URL. The static downloadPlayerConfig asks video_PlayerConfig whether a refresh is
 * due and, if so, fetches the config on a new background thread.
 */
package com.torlerio.xvideodownload.video_entity;

import com.torlerio.xvideodownload.video_utils.video_PlayerConfig;

import java.util.ArrayList;

public class video_ConfigData {
    public final ArrayList<String> mDownloadedVideoPlayer;
    public final ArrayList<String> mPreviewVideoPlayer;
    public final video_UpdateInfo mUpdateInfo;
    public final String mInstallDialogTitle;
    public final String mInstallDialogDescription;
    public final String mMarketBaseUrl;
    public final String mSearchBaseUrl;
    /**
     * Unlike the other fields this list is not final, so it can be replaced after construction.
     */
    public ArrayList<String> mExternalDownloader;
    public final String mDefaultSearchUrl;

    public video_ConfigData(ArrayList<String> downloadedVideoPlayer, ArrayList<String> previewVideoPlayer, video_UpdateInfo updateData, String installDialogTitle, String installDialogDescription, String marketBaseUrl, String searchBaseUrl, ArrayList<String> externalDownloader, String searchUrl) {
        this.mDownloadedVideoPlayer = downloadedVideoPlayer;
        this.mPreviewVideoPlayer = previewVideoPlayer;
        this.mUpdateInfo = updateData;
        this.mInstallDialogTitle = installDialogTitle;
        this.mInstallDialogDescription = installDialogDescription;
        this.mMarketBaseUrl = marketBaseUrl;
        this.mSearchBaseUrl = searchBaseUrl;
        this.mExternalDownloader = externalDownloader;
        this.mDefaultSearchUrl = searchUrl;
    }

    /**
     * The refresh check runs on the calling thread and any exception it throws is swallowed. The
     * fetch runs on its own thread, so the caller never waits for the network.
     */
    public static void downloadPlayerConfig() {
        try {
            if (video_PlayerConfig.shouldRefreshPlayerConfig()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        video_PlayerConfig.downloadPlayerConfig();
                    }
                }).start();
            }
        } catch (Exception e) {
        }
    }
}
