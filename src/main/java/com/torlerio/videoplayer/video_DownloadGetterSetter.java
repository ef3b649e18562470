/*
 * Holds one download URL in a single eagerly created instance, so one part of the app can set it
 * with setDownload_url and another read it with getDownload_url; it is null until first set.
 */
package com.torlerio.videoplayer;

public class video_DownloadGetterSetter {


    private static video_DownloadGetterSetter instance = new video_DownloadGetterSetter();

    public static video_DownloadGetterSetter getInstance() {
        return instance;
    }

    private String download_url;

    public void setDownload_url(String download_url){
        this.download_url = download_url;
    }

    public String getDownload_url(){
        return this.download_url;
    }

}
