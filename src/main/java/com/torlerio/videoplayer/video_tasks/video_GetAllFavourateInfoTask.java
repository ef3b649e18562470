/*
 * Loads every favourite record on a background thread, then hands the list to the listener on the
 * UI thread when the task finishes; the listener is the only way the result leaves the task.
 */
package com.torlerio.videoplayer.video_tasks;

import android.os.AsyncTask;

import com.torlerio.videoplayer.video_db.video_CommentsDataSource;
import com.torlerio.videoplayer.video_entity.video_FavourateInfo;
import com.torlerio.videoplayer.video_interfaces.IFavourateDBListner;

import java.util.ArrayList;

public class video_GetAllFavourateInfoTask extends AsyncTask<Void, Void, ArrayList<video_FavourateInfo>>
{
    private IFavourateDBListner mFavBDListner;
    private video_CommentsDataSource mDataBaseHelper;

    public video_GetAllFavourateInfoTask(IFavourateDBListner listner, video_CommentsDataSource dataBaseHelper)
    {
        mFavBDListner = listner;
        mDataBaseHelper = dataBaseHelper;
    }

    @Override
    public ArrayList<video_FavourateInfo> doInBackground(Void... params)
    {
        // Stays null if open or the query throws, so the listener can receive null instead of a
        // list.
        ArrayList<video_FavourateInfo> favDataList = null;
        try {
            mDataBaseHelper.open();
            favDataList = mDataBaseHelper.getAllFavData();
            mDataBaseHelper.close();
        }catch (Exception e){
            //not handled
        }
        return favDataList;
    }

    @Override
    public void onPostExecute(ArrayList<video_FavourateInfo> result)
    {
        super.onPostExecute(result);
        // With no listener the loaded list is simply discarded.
        if(mFavBDListner != null)
            mFavBDListner.onFavDataObtained(result);
    }
}
