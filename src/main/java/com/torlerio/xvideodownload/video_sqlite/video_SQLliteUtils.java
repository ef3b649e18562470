/*
 * Persists download items as JSON rows using Gson and reads them back. Saving serializes an item
 * and inserts a new row when its id is -1, storing the new row id on the item. Otherwise it
 * rewrites the row with that id. Loading reads all rows with the newest id first, restores each
 * item's id, and drops items that are deleted or whose file is gone. Callers pass in an open
 * database.
 */
package com.torlerio.xvideodownload.video_sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.torlerio.xvideodownload.video_entity.video_DownloadItem;

import java.io.File;
import java.util.ArrayList;

public class video_SQLliteUtils {
    /**
     * Returns without writing for null items, items with no download queue and deleted items, so a
     * deleted item is never written again.
     */
    public static void insertObjectToDB(video_DownloadItem oObject, SQLiteDatabase pSqLiteDatabase){
        if(oObject == null || oObject.getmDownloadQueue() ==null || oObject.ismDeleted())
            return ;
        String objStr = null;
        long id = -1;
        // Serializes and writes while holding the queue lock so the JSON and id reflect one
        // consistent snapshot while download threads poll the queue, and a worker's older snapshot
        // can't overwrite a newer one.
        synchronized (oObject.getmDownloadQueue()){
            Gson gson = new Gson();
            objStr = gson.toJson(oObject);
            id = oObject.getmId();
            if(objStr==null)
                return;
            // A -1 id means the item is not stored yet; SQLiteDatabase.insert returns the new row
            // id, or -1 on failure, which leaves the item to be inserted again on the next save.
            if(id == -1){
                oObject.setmId(insertDataToDB(objStr, pSqLiteDatabase));
            }
            else {
                updateDBData(id, objStr, pSqLiteDatabase);
            }
        }
    }

    private static long insertDataToDB(String oJsonStr, SQLiteDatabase pSqLiteDatabase){
        ContentValues values = new ContentValues();
        values.put(video_VideoDownloadContract.VideoEntry.COLUMN_NAME_DOWN_JSON, oJsonStr);
        return pSqLiteDatabase.insert(video_VideoDownloadContract.VideoEntry.TABLE_NAME, null, values);
    }

    private static long updateDBData(long id, String oJsonStr, SQLiteDatabase pSqLiteDatabase){
        ContentValues values = new ContentValues();
        values.put(video_VideoDownloadContract.VideoEntry.COLUMN_NAME_DOWN_JSON, oJsonStr);
        // Selects the row whose id matches the given id and returns the number of rows changed.
        return pSqLiteDatabase.update(video_VideoDownloadContract.VideoEntry.TABLE_NAME, values, video_VideoDownloadContract.VideoEntry._ID + " LIKE ?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns an empty list when the table has no rows.
     */
    public static ArrayList<video_DownloadItem> getAllEntries(SQLiteDatabase pSqLiteDatabase) {
        ArrayList<video_DownloadItem> oCatchedObjects = new ArrayList<>();
        Cursor pCursor = pSqLiteDatabase.query(video_VideoDownloadContract.VideoEntry.TABLE_NAME, new String[]{video_VideoDownloadContract.VideoEntry._ID,
                        video_VideoDownloadContract.VideoEntry.COLUMN_NAME_DOWN_JSON
                }, null, null, null, null,
                video_VideoDownloadContract.VideoEntry._ID + " DESC");
        if (pCursor.moveToFirst()) {
            Gson gson = new Gson();
            do {

                long id = pCursor.getLong(pCursor.getColumnIndexOrThrow(video_VideoDownloadContract.VideoEntry._ID));
                video_DownloadItem oDownloadedVideogObject = gson.fromJson(pCursor.getString(pCursor.getColumnIndex(video_VideoDownloadContract.VideoEntry.COLUMN_NAME_DOWN_JSON)), video_DownloadItem.class);
                oDownloadedVideogObject.handleHalfDownloaded();
                // The id is set after deserializing, so the row's own id replaces whatever id the
                // JSON carried.
                oDownloadedVideogObject.setmId(id);
                if (!oDownloadedVideogObject.ismDeleted() && isFileExists(oDownloadedVideogObject)) {
                    oCatchedObjects.add(oDownloadedVideogObject);
                }
            } while (pCursor.moveToNext());
        }
        pCursor.close();
        return oCatchedObjects;

    }

    /**
     * The path is location + "/" + fileName; if building or checking it throws, true is returned,
     * so the item is kept.
     */
    private static boolean isFileExists(video_DownloadItem oDownloadItem) {
        try {
            return new File(oDownloadItem.getmLocation() + "/" + oDownloadItem.getmFileName()).exists();
        }catch (Exception e){

        }
        return true;
    }
    /**
     * Returns how many rows were deleted, which is 0 when no row has the id.
     */
    public static int deleteDataFromDB(long id, SQLiteDatabase pSqLiteDatabase){
        return pSqLiteDatabase.delete(video_VideoDownloadContract.VideoEntry.TABLE_NAME, video_VideoDownloadContract.VideoEntry._ID + " LIKE ?", new String[]{String.valueOf(id)});
    }
}
