/*
 * Background task that opens the given data source and deletes one record from either the history
 * entries or the favourites, chosen by the flag fixed at construction, then closes the source.
 */
package com.torlerio.videoplayer.video_tasks;

import android.os.AsyncTask;

import com.torlerio.videoplayer.video_db.video_CommentsDataSource;
import com.torlerio.videoplayer.video_entity.video_FavourateInfo;

public class video_FavRemoveTask extends AsyncTask<video_FavourateInfo,Void, Void> {
    private video_CommentsDataSource mDatabaseSource;
    private boolean mIsHistory = false;

    public video_FavRemoveTask(video_CommentsDataSource commentsDataSource, boolean isHistory) {
        this.mDatabaseSource = commentsDataSource;
        this.mIsHistory = isHistory;
    }

    @Override
    public Void doInBackground(video_FavourateInfo... params) {
        try {
            // Only the first argument is used; an empty call throws here, and the catch swallows
            // it, so nothing is deleted and null is still returned.
            video_FavourateInfo info = params[0];
            mDatabaseSource.open();
            if (mIsHistory)
                mDatabaseSource.deleteHistory(info);
            else
                mDatabaseSource.deleteFav(info);

            mDatabaseSource.close();
            // Dropped after close; since an AsyncTask runs once, this task never touches the
            // source again.
            mDatabaseSource = null;
        }catch (Exception e){}
        return null;
    }

}
