/*
 * Shows media folders as rows with a thumbnail from the folder path, the folder name and a video
 * count text, and forwards folder taps to the fragment's listener. setMediaFolderData supplies the
 * list, and updateMediaFolder takes deleted videos out of a folder, removing the row when none
 * remain. The popup menu can open a folder, play all its videos, delete the folder's files after
 * confirmation, or share every video in it. getFilter narrows the shown list mValues by a
 * case-insensitive name match, always searching the full list mAllValues.
 */
package com.torlerio.videoplayer.video_adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_entity.video_MediaFolder;
import com.torlerio.videoplayer.video_fragments.VideoFolderFragment;
import com.torlerio.videoplayer.video_utils.video_Activitylauncher;
import com.torlerio.xvideodownload.R;
import com.torlerio.xvideodownload.video_entity.video_ImageDownloadbleView;
import com.torlerio.xvideodownload.video_utils.video_DownloadedThumbImageCache;
import com.torlerio.xvideodownload.video_utils.video_Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link video_MediaFolder} and makes a call to the
 * specified {@link VideoFolderFragment.OnListFragmentInteractionListener}.
 */


public class video_VideoFolderRecyclerViewAdapter
        extends RecyclerView.Adapter<video_VideoFolderRecyclerViewAdapter.ViewHolder> {

    /**
     * mValues is the list currently shown, which the filter can narrow; mAllValues is the full,
     * unfiltered list.
     */
    public List<video_MediaFolder> mValues;
    /**
     * Filtering always searches this list, so a new query is not limited by the previous one.
     */
    public List<video_MediaFolder> mAllValues;

    /**
     * Gets folder taps; it is also cast to Context to launch the player and build the delete
     * dialog, so it must be a Context for those choices.
     */
    public final VideoFolderFragment.OnListFragmentInteractionListener mListener;
    Context context;


    /**
     * No list is set here; the adapter has zero rows until setMediaFolderData is called.
     */
    public video_VideoFolderRecyclerViewAdapter(VideoFolderFragment.OnListFragmentInteractionListener listener
            , Context context) {

        mListener = listener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        try {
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
        if (mValues != null) {
            video_MediaFolder item = mValues.get(position);
            holder.mItem = item;
            if (item != null) {
                // The folder's path, not a file path, is given to the thumbnail view.
                holder.mVideoThumbLogo.setmUrl(item.getPath());
                video_DownloadedThumbImageCache.getImage(holder.mVideoThumbLogo);


                video_Utility.setTextWithVisibility(holder.mFoldeName, item.getVideoFolderName());
                // updateMediaFolder calls getNoOfVideosTxt with true after the count changes;
                // binding passes false.
                video_Utility.setTextWithVisibility(holder.mNoVideos, item.getNoOfVideosTxt(false));

                holder.mMoreImage.setOnClickListener(holder);
            }
        }
        // Taps go through onItemClick, the same path as the menu's open choice.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(holder.mItem);
            }
        });
    }

    public void onItemClick(video_MediaFolder item) {
        if (null != mListener) {
            mListener.onListFragmentInteraction(item);
        }
    }

    @Override
    public int getItemCount() {
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    /**
     * Neither method notifies the adapter, so the rows change only once the caller does.
     */
    public void setMediaFolderData(ArrayList<video_MediaFolder> folders) {
        this.mValues = folders;
        // Both fields share one list object, so any removal from mValues before filtering also
        // changes mAllValues.
        this.mAllValues = folders;
    }

    // Used to remove given list of VideoFile entity items from video_MediaFolder
    // and then update adapter values.
    public void updateMediaFolder(video_MediaFolder item, ArrayList<VideoFile> removedItems) {
        // Found by video_MediaFolder.equals; a folder not in the shown list leaves everything
        // unchanged.
        int oldIndex = mValues.indexOf(item);
        if (oldIndex > -1) {
            video_MediaFolder updatedItem = mValues.get(oldIndex);
            // The folder's own list is changed in place; each removed item is matched by
            // VideoFile.equals.
            ArrayList<VideoFile> videoFiles = updatedItem.getVideoList();
            if (removedItems != null) {
                for (int i = 0; i < removedItems.size(); i++) {
                    videoFiles.remove(removedItems.get(i));
                }

            }
            // For example, a folder of 3 videos losing 3 drops its row, while losing 1 keeps the
            // row with a refreshed count.
            if (videoFiles.isEmpty()) {
                mValues.remove(updatedItem);
                notifyItemRemoved(oldIndex);
            } else {
                // Its return value is discarded; notifyItemChanged then binds the row again, which
                // reads the count text with false.
                updatedItem.getNoOfVideosTxt(true);
                mValues.set(oldIndex, updatedItem);
                notifyItemChanged(oldIndex);
            }
        }
    }

    /**
     * Caches the views of video_item and keeps the bound folder for the popup menu.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
            , PopupMenu.OnMenuItemClickListener {
        public final View mView;
        public final video_ImageDownloadbleView mVideoThumbLogo;
        public final TextView mFoldeName;
        public final TextView mNoVideos;
        public final ImageView mMoreImage;
        private final View mPopupAnchor;

        public video_MediaFolder mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mVideoThumbLogo = view.findViewById(R.id.imgview_logo);
            mFoldeName = view.findViewById(R.id.item_name);
            mNoVideos = view.findViewById(R.id.item_no_of_videos);
            mMoreImage = view.findViewById(R.id.item_more);
            mPopupAnchor = view.findViewById(R.id.view_popup_anchor);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.item_more) {
                showVideoFolderMorePopup(v);
            }
        }

        private void showVideoFolderMorePopup(View v) {
            PopupMenu popup = new PopupMenu(v.getContext(), mPopupAnchor);
            // This folder menu differs from the video menu; choices come back to onMenuItemClick.
            popup.inflate(R.menu.popup_video_folder_options);
            popup.setOnMenuItemClickListener(this);
            popup.show();

        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.popup_action_open) {
                onItemClick(mItem);
            } else if (itemId == R.id.popup_action_playall) {
                // Starts the player at index 0 with the folder's first video and the folder
                // itself, so the folder's list must not be empty.
                video_Activitylauncher.launchPlayerActivity((Context) mListener, mItem.getVideoList().get(0), 0, mItem);
            } else if (itemId == R.id.popup_action_delete) {
                showDeleteConfirmDialog(mItem);
            } else if (itemId == R.id.share) {
                share(mItem);
            }
            // Returns false for every choice, so the click is reported as not consumed.
            return false;
        }
    }

    /**
     * Builds a content URI for every video in the folder and sends them all with
     * ACTION_SEND_MULTIPLE through a chooser; a folder with no videos shares nothing.
     */
    public void share(video_MediaFolder video) {

        int pos = mValues.indexOf(video);

        ArrayList<VideoFile> videoLists = video.getVideoList();
        Log.e("kkkkkkkkkkkkkkkkkkk", "kkkkkkkk,,,,,,videoLists.size(),,,,,,,,," + videoLists.size());
        ArrayList<Uri> URIs = new ArrayList<>();

        String packageName = context.getApplicationContext().getPackageName();
        String authority = packageName + ".provider";

        if (videoLists.size() > 0) {
            for (int i = 0; i < videoLists.size(); i++) {
                // getUriForFile throws for a path outside the provider's configured paths, which
                // stops the whole share.
                URIs.add(FileProvider.getUriForFile(context, authority, new File(videoLists.get(i).getPath())));
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            // FLAG_ACTIVITY_NEW_TASK lets the start work even when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("video/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, URIs);
            context.startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    /**
     * On confirmation the folder leaves both lists, its row is removed and each of its files is
     * deleted; the listener is not told.
     */
    public void showDeleteConfirmDialog(final video_MediaFolder inItem) {
        new AlertDialog.Builder((Context) mListener)
                .setTitle("Confirm")
                .setMessage(R.string.delete_video_folder_confirmation_msg)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        List<video_MediaFolder> listData = mValues;
                        int index = listData.indexOf(inItem);
                        // With no filter active, mValues and mAllValues are one list, so the next
                        // remove finds nothing; after filtering they differ and both removals are
                        // needed.
                        listData.remove(index);
                        mAllValues.remove(inItem);
                        notifyItemRemoved(index);
                        ArrayList<VideoFile> videoLists = inItem.getVideoList();
                        Log.e("kkkkkkkkkkkkkkkkkkk", "kkkkkkkk,,,,,,inItem.getVideoList().get(0).getPath(),,,,,,,," + inItem.getVideoList().get(0).getPath());
                        for (int i = 0; i < videoLists.size(); i++) {
                            // Files are deleted one by one on the UI thread after the row is gone.
                            new File(videoLists.get(i).getPath()).delete();
                            Log.e("kkkkkkkkkkkkkkkkkkk", "kkkkkkkk,,,,,,,videoLists.get(i).getPath(),,,,,,,,," + videoLists.get(i).getPath());

                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * A new Filter each call; Filter runs performFiltering on a worker thread and publishResults
     * on the UI thread.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.e("kkkkkkkkkkkkkkkkkkk","kkkkkkkk,,,,,mValues,,,,,,," + mValues);
                Log.e("kkkkkkkkkkkkkkkkkkk","kkkkkkkk,,,,,,mValues2,,,,,mValues2,,," + mAllValues);
                String charString = constraint.toString();
                List<video_MediaFolder> values;
                if (charString.isEmpty()) {
                    // An empty query restores the full list held in mAllValues.
                    values = mAllValues;
                }

                else {
                    // case-insensitive match on the folder name
                    String query = charString.toLowerCase();
                    ArrayList<video_MediaFolder> filterlist = new ArrayList<>();
                    // For example, with folders "Camera", "Movies" and "Downloads", the query "MO"
                    // becomes "mo" and keeps only "Movies".
                    for (video_MediaFolder folder : mAllValues) {
                        String folderName = folder.getVideoFolderName().toLowerCase();
                        if (folderName.contains(query)) {
                            filterlist.add(folder);
                            
                        }
                    }
                    // Only publishResults, on the UI thread, makes this the shown list.
                    values = filterlist;
                }
                // Only values is filled in; publishResults reads nothing else.
                FilterResults filterResults = new FilterResults();
                filterResults.values = values;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This cast requires results.values to be an ArrayList; performFiltering can
                // return mAllValues, which is any List.
                mValues = (ArrayList<video_MediaFolder>) results.values;
                // The whole list is redrawn, since any number of rows may have changed.
                notifyDataSetChanged();
            }
        };
    }
}
