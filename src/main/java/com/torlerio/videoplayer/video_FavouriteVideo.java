/*
 * Shows the user's favourite videos in a list and reloads them from the comments data source
 * whenever the screen resumes or the user pulls to refresh. refresh shows the progress view and
 * starts video_GetAllFavourateInfoTask with this activity as its listener. The task returns its
 * result through onFavDataObtained, which fills the adapter, shows or hides the empty-list message
 * and stops both spinners. onCreate must run first, because refresh and the callback use the views
 * and data source it looks up.
 */
package com.torlerio.videoplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlerio.videoplayer.video_adapters.video_FavVideosRecycleAdaper;
import com.torlerio.videoplayer.video_db.video_CommentsDataSource;
import com.torlerio.videoplayer.video_entity.video_FavourateInfo;
import com.torlerio.videoplayer.video_interfaces.IFavourateDBListner;
import com.torlerio.videoplayer.video_tasks.video_GetAllFavourateInfoTask;
import com.torlerio.xvideodownload.R;

import java.util.ArrayList;

public class video_FavouriteVideo  extends AppCompatActivity implements IFavourateDBListner, SwipeRefreshLayout.OnRefreshListener {


    private SwipeRefreshLayout mSwipeToRefresh;
    private video_FavVideosRecycleAdaper mFavVideoAdapter;
    protected video_CommentsDataSource databaseHelper;
    protected TextView mNoVideoTxt;
    private View progessIndicator;
    Toolbar toolbar;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_favouritvideo);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             onBackPressed();
         }
        });

        RecyclerView rv = findViewById(R.id.list);
        progessIndicator = findViewById(R.id.progess_indicator);
        mNoVideoTxt = findViewById(R.id.txt_no_content_msg);
        mSwipeToRefresh = findViewById(R.id.swipeRefreshLayout);
        mSwipeToRefresh.setOnRefreshListener(this);
        context=this;

        // The message text is set once here; onFavDataObtained only changes its visibility.
        setNoFavText();

        databaseHelper = video_CommentsDataSource.getInstance();
        mFavVideoAdapter = new video_FavVideosRecycleAdaper();
        rv.setAdapter(mFavVideoAdapter);


    }

    /**
     * Returns true in every case, so callers leave the pull-to-refresh spinner running until
     * onFavDataObtained stops it.
     */
    public boolean refresh() {

        progessIndicator.setVisibility(View.VISIBLE);

        new video_GetAllFavourateInfoTask(this, databaseHelper).execute();

        return true;
    }

    public void setNoFavText() {
        mNoVideoTxt.setText(R.string.no_favourite_selected);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs when the screen first appears, since onResume follows onCreate, so the list
        // loads without a separate call.
        if (refresh()) {
            if (mSwipeToRefresh != null) {
                mSwipeToRefresh.setRefreshing(true);
            }
        }
    }

    @Override
    public void onFavDataObtained(ArrayList<video_FavourateInfo> favVideoList) {
        // Any exception while updating the views is dropped, leaving the list and spinners as they
        // were.
        try {
            mFavVideoAdapter.setData(favVideoList,context);
            mFavVideoAdapter.notifyDataSetChanged();
            // A null or empty result shows the no-favourites message, and one or more entries hide
            // it.
            if (favVideoList != null && !favVideoList.isEmpty()) {
                mNoVideoTxt.setVisibility(View.GONE);
            } else {
                mNoVideoTxt.setVisibility(View.VISIBLE);
            }
            if (progessIndicator != null) {
                progessIndicator.setVisibility(View.GONE);
            }
            if (mSwipeToRefresh != null) {
                mSwipeToRefresh.setRefreshing(false);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void onRefresh() {
        if (!refresh()) {
            if (mSwipeToRefresh != null) {
                mSwipeToRefresh.setRefreshing(false);
            }

        }
    }
}
