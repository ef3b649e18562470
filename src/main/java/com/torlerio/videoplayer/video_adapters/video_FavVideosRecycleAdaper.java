/*
 * A RecyclerView adapter that lists favourite videos. setData supplies the list and a context
 * before rows are bound. Each row shows the item's name and a thumbnail that
 * video_DownloadedThumbImageCache loads from the item's thumb URL. Tapping a row launches the
 * player. The more icon opens a popup handled by the ViewHolder, and its remove option runs
 * video_FavRemoveTask, removes the item from the shared list and notifies the adapter.
 */
package com.torlerio.videoplayer.video_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.torlerio.videoplayer.video_db.video_CommentsDataSource;
import com.torlerio.videoplayer.video_entity.video_FavourateInfo;
import com.torlerio.videoplayer.video_tasks.video_FavRemoveTask;
import com.torlerio.videoplayer.video_utils.video_Activitylauncher;
import com.torlerio.xvideodownload.R;
import com.torlerio.xvideodownload.video_entity.video_ImageDownloadbleView;
import com.torlerio.xvideodownload.video_utils.video_DownloadedThumbImageCache;
import com.torlerio.xvideodownload.video_utils.video_Utility;

import java.util.ArrayList;

public class video_FavVideosRecycleAdaper extends RecyclerView.Adapter<video_FavVideosRecycleAdaper.ViewHolder> {

    /**
     * setData stores the caller's list object itself, so removals made from the popup also change
     * the caller's list.
     */
    public ArrayList<video_FavourateInfo> mFavouriteVideoList;
    Context mContext;



    public video_FavVideosRecycleAdaper() {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData is
        // called.
        return (mFavouriteVideoList != null) ? mFavouriteVideoList.size() : 0;
    }

    /**
     * Does not notify the adapter; the caller must trigger a refresh after changing data on an
     * attached adapter.
     */
    public void setData(ArrayList<video_FavourateInfo> favouriteVideoList, Context context) {
        mContext = context;
        mFavouriteVideoList = favouriteVideoList;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        try {
            // Clearing the item and the bitmap keeps a reused row from showing the previous
            // video's thumbnail while the new one loads.
            holder.mItem = null;
            if (holder.mVideoThumbLogo != null) {
                holder.mVideoThumbLogo.setImageBitmap(null);
            }
        } catch (Exception e) {
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (mFavouriteVideoList != null) {
            holder.mItem = mFavouriteVideoList.get(position);
            if (holder.mItem != null) {

                // The URL must be set on the view before getImage, which is given only the view to
                // load into.
                holder.mVideoThumbLogo.setmUrl(holder.mItem.getThumbUrl());

                video_DownloadedThumbImageCache.getImage(holder.mVideoThumbLogo);

                video_Utility.setTextWithVisibility(holder.mFoldeName, holder.mItem.getName());
                video_Utility.setTextWithVisibility(holder.mNoVideos, "");
                holder.mMoreImage.setOnClickListener(holder);
            }
        }
        // The listener reads holder.mItem when the click happens, so it launches whatever item the
        // holder is bound to at that moment.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video_Activitylauncher.launchPlayerActivity(holder.mView.getContext(), holder.mItem);
            }
        });


    }


    public class ViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
        public final View mView;

        public final video_ImageDownloadbleView mVideoThumbLogo;
        public final TextView mFoldeName;
        public final TextView mNoVideos;
        public final ImageView mMoreImage;
        public video_FavourateInfo mItem;

        /**
         * The popup is anchored to this separate view rather than to the clicked more icon.
         */
        private final View mPopupAnchor;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            mVideoThumbLogo = view.findViewById(R.id.imgview_logo);
            mFoldeName = view.findViewById(R.id.item_name);
            mNoVideos = view.findViewById(R.id.item_no_of_videos);
            mMoreImage = view.findViewById(R.id.item_more);
            mPopupAnchor =  view.findViewById(R.id.view_popup_anchor);
        }

        @Override
        public void onClick(final View v) {
            Context context = v.getContext();
            PopupMenu popupMenu = new PopupMenu(context, mPopupAnchor);
            MenuInflater menuInflater = popupMenu.getMenuInflater();
            menuInflater.inflate(R.menu.fav_menu_item, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.open_app: {
                            video_Activitylauncher.launchPlayerActivity(v.getContext(), mItem);
                            break;
                        }

                        case R.id.remove_from_fav: {
                            video_FavRemoveTask favRemoveTask =
                                    new video_FavRemoveTask(video_CommentsDataSource.getInstance(), false);
                            // The database removal runs as a task started before the in-memory
                            // list is changed below.
                            favRemoveTask.execute(mItem);

                            // The index is taken before removal so that notifyItemRemoved gets the
                            // old position. For example, with five items and the one at index 2
                            // removed, notifyItemRemoved(2) is called and getItemCount becomes 4.
                            int removedPosition = mFavouriteVideoList.indexOf(mItem);

                            mFavouriteVideoList.remove(mItem);

                            // Notify the adapter of the "change".
                            notifyItemRemoved(removedPosition);

                            // Uses the context stored by setData, so setData must have run before
                            // any removal.
                            Toast.makeText(mContext, "successfully remove to favourite", Toast.LENGTH_SHORT).show();

                            break;
                        }
                    }

                    return true;
                }
            });

            popupMenu.show();
        }
    }
}
