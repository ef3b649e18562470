/*
 * Background task that opens the given data source and stores one favourite record, either as a
 * history entry or as a favourite depending on the flag fixed at construction, then closes the
 * source.
 */
package com.torlerio.videoplayer.video_tasks;

import android.os.AsyncTask;

import com.torlerio.videoplayer.video_db.video_CommentsDataSource;
import com.torlerio.videoplayer.video_entity.video_FavourateInfo;

public class video_FavInsertTask extends AsyncTask<video_FavourateInfo,Void, Void>
{
    private video_CommentsDataSource mDatabaseSource;
    private boolean mIsHistory;
    public video_FavInsertTask(video_CommentsDataSource commentsDataSource, boolean isHistory)
    {
        this.mDatabaseSource = commentsDataSource;
        this.mIsHistory = isHistory;
    }

    @Override
    public Void doInBackground(video_FavourateInfo... params)
    {
        try
        {
            // Only the first argument is used; calling execute with none throws inside the try,
            // and that exception is silently ignored like any other.
            video_FavourateInfo info = params[0];
            mDatabaseSource.open();
            if(mIsHistory)
                mDatabaseSource.createHistory(info);
            else
                mDatabaseSource.createFav(info);

            mDatabaseSource.close();
            // The reference is dropped after closing; an AsyncTask can be executed only once, so
            // the field is not read again.
            mDatabaseSource = null;
        }catch (Exception e){}

        return null;
    }
}
