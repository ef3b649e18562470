/*
 * Lists embedded video links in a RecyclerView. Each row shows a name, an optional size and an
 * overflow menu. A tap on the row, or "download" in the menu, goes through downloadItem, which
 * tries an external downloader first and falls back to the app's own download dialog. "Play" in
 * the menu passes the URL to the dialog listener. setData swaps in a new list and redraws only
 * when told to.
 */
package com.torlerio.xvideodownload.video_adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.torlerio.xvideodownload.R;
import com.torlerio.xvideodownload.video_entity.video_EmbededVideoUrl;
import com.torlerio.xvideodownload.video_utils.video_DialogUtils;
import com.torlerio.xvideodownload.video_utils.video_IDownloadDialogEventListner;
import com.torlerio.xvideodownload.video_utils.video_PlayerConfig;
import com.torlerio.xvideodownload.video_utils.video_Utility;

import java.util.ArrayList;
import java.util.List;

public class video_EmbededVideoAdapter extends RecyclerView.Adapter<video_EmbededVideoAdapter.ViewHolder> {
    public final Activity mActivity;
    public final video_IDownloadDialogEventListner mDialogEventListner;
    private List<video_EmbededVideoUrl> mUrlList;

    /**
     * Row holder that keeps the bound entry in mItem, so the popup menu knows which URL to act on.
     * It listens for taps on the "more" icon and for the menu item chosen in the popup it opens.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        public video_EmbededVideoUrl mItem;
        public final View mView;
        public final TextView mTxtEmbedVideoUrl;
        public final TextView mTxtMediaSize;
        private final ImageView mImgViewMore;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            this.mTxtEmbedVideoUrl = view.findViewById(R.id.txt_embed_video_url);
            this.mTxtMediaSize = view.findViewById(R.id.item_size);
            this.mImgViewMore = view.findViewById(R.id.item_more);
            // Only the "more" icon opens the menu; onBindViewHolder gives the row itself a
            // separate listener that downloads straight away.
            this.mImgViewMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showPopUp(v);
        }

        private void showPopUp(View v) {
            PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
            popupMenu.inflate(R.menu.browser_video_embed_options);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            video_EmbededVideoUrl videoItem = this.mItem;
            if (item.getItemId() == R.id.popup_action_download) {
                video_EmbededVideoAdapter.this.downloadItem(videoItem.getmUrl());
                Log.e("kkkkkkkkkkkkkk", "kkkkkkk,,,,,,,,,,,,,,,,,,," + videoItem.getmUrl());
                return false;
            } else if (item.getItemId() != R.id.popup_action_play || video_EmbededVideoAdapter.this.mDialogEventListner == null) {
                return false;
            } else {
                video_EmbededVideoAdapter.this.mDialogEventListner.playVideo(video_EmbededVideoAdapter.this.mActivity, videoItem.getmUrl());
                return false;
            }
        }
    }

    public video_EmbededVideoAdapter(video_IDownloadDialogEventListner listner, ArrayList<video_EmbededVideoUrl> urlList, Activity activity) {
        this.mDialogEventListner = listner;
        this.mUrlList = urlList;
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_embeded_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A null entry is skipped, so the row keeps whatever mItem, text and click listener it had
        // from an earlier bind.
        video_EmbededVideoUrl item = this.mUrlList.get(position);
        if (item != null) {
            holder.mItem = item;
            video_Utility.setText(holder.mTxtEmbedVideoUrl, item.getmName());
            // Size text is optional; without it the size view is left untouched.
            if (item.getmSizeStr() != null) {
                video_Utility.setText(holder.mTxtMediaSize, item.getmSizeStr());
            }
            // The URL is read once at bind time into a final local, which the anonymous listener
            // captures.
            final String url = item.getmUrl();
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadItem(url);
                }
            });
        }
    }

    /**
     * launchExternalDownloader reports whether an external app took the URL. Only when it returns
     * false is the in-app dialog shown, and for that the listener given to the constructor is cast
     * to Activity, so it must be one.
     */
    public void downloadItem(String url) {
        if (!video_PlayerConfig.launchExternalDownloader(this.mActivity, url)) {
            video_DialogUtils.showDownloadDialog((Activity) this.mDialogEventListner, url);
        }
    }

    @Override
    public int getItemCount() {
        List<video_EmbededVideoUrl> list = this.mUrlList;
        // A null list counts as empty, so setData may be passed null without breaking the adapter.
        return list != null ? list.size() : 0;
    }

    /**
     * With isRefresh false the list is replaced silently, and the caller must notify the adapter
     * itself before the rows match the data.
     */
    public void setData(ArrayList<video_EmbededVideoUrl> urlList, boolean isRefresh) {
        this.mUrlList = urlList;
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    public List<video_EmbededVideoUrl> getmUrlList() {
        return this.mUrlList;
    }
}
