package com.torlerio.xvideodownload.video_sqlite;

import android.provider.BaseColumns;

/**
 * Table and column names shared by the helper and the query utilities.
 */
public class video_VideoDownloadContract {
    // To prevent someone from accidentally instantiating the contract class,
    // make the constructor private.
    private video_VideoDownloadContract() {}

    /* Inner class that defines the table contents */
    public static class VideoEntry implements BaseColumns {
        public static final String TABLE_NAME = "videoentry";
        public static final String COLUMN_NAME_DOWN_JSON = "download_json";
    }
}
