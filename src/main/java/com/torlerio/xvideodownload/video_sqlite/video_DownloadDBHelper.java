/*
 * Opens the SQLite database that stores downloads, with one row per item holding an integer id and
 * a JSON text column. A lazily created singleton, built from the application context, gives every
 * caller the same helper, and the table is created when the database is first opened. The schema
 * version is fixed at 1, and upgrades and downgrades leave the existing table as it is.
 */
package com.torlerio.xvideodownload.video_sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torlerio.xvideodownload.DownloadApplication;

public class video_DownloadDBHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String TEXT_TYPE = " TEXT";
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + video_VideoDownloadContract.VideoEntry.TABLE_NAME + " (" +
                    video_VideoDownloadContract.VideoEntry._ID + " INTEGER PRIMARY KEY," +
                    video_VideoDownloadContract.VideoEntry.COLUMN_NAME_DOWN_JSON + TEXT_TYPE
                    + " )";



    private static video_DownloadDBHelper smInstance = null;
    /**
     * Synchronized, so two threads calling at once cannot build two helpers over the same database
     * file.
     */
    public static synchronized video_DownloadDBHelper getInstance(){
        if(smInstance == null){
            smInstance = new video_DownloadDBHelper(DownloadApplication.getContext());
        }
        return smInstance;
    }

    private static final String DATABASE_NAME = "VideoDownloader.db";

    private video_DownloadDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Routing a downgrade to the empty onUpgrade keeps the data, where the default
        // SQLiteOpenHelper downgrade would throw.
        onUpgrade(db, oldVersion, newVersion);
    }
}
