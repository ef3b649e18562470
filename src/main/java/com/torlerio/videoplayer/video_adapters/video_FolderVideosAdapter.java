/*
 * Shows a list of single video files as rows with a cached thumbnail and the file name, and
 * reports row taps to the host through OnListAdapterInteractionListener. Each row's more icon
 * opens a popup menu handled by the ViewHolder. The menu can play the video, play it from the
 * start, show a details dialog, delete the video after confirmation, share it, or add it to
 * favourites. The details dialog reads the size, duration and resolution from the file itself. The
 * adapter keeps a reference to the caller's list rather than a copy, so removals here change the
 * caller's list too.
 */
package com.torlerio.videoplayer.video_adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torlerio.videoplayer.video_db.video_CommentsDataSource;
import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_entity.video_FavourateInfo;
import com.torlerio.videoplayer.video_media.VideoCacheUtils;
import com.torlerio.videoplayer.video_tasks.video_FavInsertTask;
import com.torlerio.xvideodownload.R;
import com.torlerio.xvideodownload.video_entity.video_ImageDownloadbleView;
import com.torlerio.xvideodownload.video_utils.video_DownloadedThumbImageCache;
import com.torlerio.xvideodownload.video_utils.video_Utility;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class video_FolderVideosAdapter
        extends RecyclerView.Adapter<video_FolderVideosAdapter.ViewHolder> {

    /**
     * The list rows are drawn from; the constructor makes mAllVideoList the same object, so any
     * change made through one field shows in the other.
     */
    public ArrayList<VideoFile> mVideoList;
    public ArrayList<VideoFile> mAllVideoList;

    /**
     * Gets row taps, play choices and confirmed deletions; showDeleteConfirmDialog also casts it
     * to Context to build its dialog, so when delete is used it must be a Context as well.
     */
    public OnListAdapterInteractionListener mListner;

    /**
     * Used for the details dialog, the favourite toast, the package name behind the FileProvider
     * authority, and starting the share activity.
     */
    Context context;

    public video_FolderVideosAdapter(ArrayList<VideoFile> videoList, video_FolderVideosAdapter.OnListAdapterInteractionListener listner
            , Context context
    ) {
        this.mVideoList = videoList;
        mListner = listner;
        mAllVideoList = mVideoList;
        this.context = context;
        Log.e("kkkkkkkkkkkkkk", "kkkkkkkk,,,,,,,,,,,FolderVideosAdapter,,,,,,,,,,,," + mVideoList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The row click listener captures the position from this bind; deletions call
     * notifyItemRangeChanged so later rows are bound again and capture their new positions.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        if (mVideoList != null) {
            VideoFile item = mVideoList.get(position);
            holder.mItem = item;
            // Stored so the popup menu, which only has the holder, can pass the row position to
            // the listener.
            holder.mPosition = position;
            if (item != null) {
                // The thumbnail view is given the file path before the view alone is passed to the
                // thumbnail cache.
                holder.mVideoThumbLogo.setmUrl(item.getPath());
                Log.e("kkkkkkkkkkkkkkk", "kkkkkkkkkkk,,,,all.....video,,,,,,,item.getPath(),,,,,,," + item.getPath());
                video_DownloadedThumbImageCache.getImage(holder.mVideoThumbLogo);

                video_Utility.setTextWithVisibility(holder.mFoldeName, item.getName());
                // A single video has no video count, so the count field gets null here, unlike
                // folder rows.
                video_Utility.setTextWithVisibility(holder.mNoVideos, null);

                holder.mMoreImage.setOnClickListener(holder);
            }
        }
        // Set even when the item is null; a tap then passes a null item to the listener.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListner) {
                    mListner.onListAdapterInteraction(holder.mItem, position);
                }
            }

        });
    }

    /**
     * No list gives zero rows rather than an error.
     */
    @Override
    public int getItemCount() {
        if (mVideoList != null) {
            return mVideoList.size();
        }
        return 0;
    }

    /**
     * Caches the views of video_item and keeps the bound item and position, which its popup menu
     * actions use.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
            , PopupMenu.OnMenuItemClickListener {
        public final View mView;
        public final video_ImageDownloadbleView mVideoThumbLogo;
        public final TextView mFoldeName;
        public final TextView mNoVideos;
        public final ImageView mMoreImage;
        /**
         * The popup is anchored on this view, not on the tapped more icon.
         */
        private final View mPopupAnchor;

        public VideoFile mItem;
        public int mPosition;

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

        /**
         * Menu choices come back to onMenuItemClick on this same holder.
         */
        private void showVideoFolderMorePopup(View v) {
            PopupMenu popup = new PopupMenu(v.getContext(), mPopupAnchor);
            popup.inflate(R.menu.popup_video_options);
            popup.setOnMenuItemClickListener(this);
            popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.popup_action_play) {
                if (null != mListner) {
                    mListner.onListAdapterInteraction(mItem, mPosition);
                    Log.e("kkkkkkkkkkkkk", "kkkkk,,,,,,,,,,,,,,mItem,,,,,,," + mItem);
                    Log.e("kkkkkkkkkkkkk", "kkkkk,,,,,,,,,,,,,,mPosition,,,,,,," + mPosition);

                }
            } else if (itemId == R.id.popup_action_play_from_start) {
                if (null != mListner) {
                    // Clearing the stored resume position before the usual play callback is what
                    // makes playback begin at the start.
                    VideoCacheUtils.removeResumePos(mItem.getPath());
                    if (null != mListner) {
                        mListner.onListAdapterInteraction(mItem, mPosition);
                    }
                }
            } else if (itemId == R.id.popup_action_details) {
                if (null != mListner) {
                    // Built from the adapter's context; the dialog is shown only after all fields
                    // below are filled.
                    final AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);
                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                    View view = layoutInflater.inflate(R.layout.video_detail_dialog, null);
                    final TextView name = view.findViewById(R.id.video_name);
                    final TextView title = view.findViewById(androidx.loader.R.id.title);
                    TextView path = view.findViewById(R.id.path);
                    final TextView size = view.findViewById(R.id.size);
                    TextView duration = view.findViewById(R.id.duration);
                    TextView resolution = view.findViewById(R.id.resolution);

                    name.setText(mItem.getName());

                    path.setText(mItem.getPath());

                    File fileOrDirectory = new File(mItem.getPath());
                    Log.d("iiiiiii", "=====file======" + fileOrDirectory);

                    // File.length is in bytes and gives 0 for a missing file; for example
                    // 5,242,880 bytes / 1024 / 1024 shows as "5.00 MB".
                    double fileSize = fileOrDirectory.length();
                    String sizeWithUnit = new DecimalFormat("0.00").format(fileSize / 1024.0 / 1024.0).concat(" MB");
                    Log.d("iiiiiii", "=====size1======" + sizeWithUnit);
                    size.setText(sizeWithUnit);


                    alertdialog.setView(view);


                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    // A missing or unreadable file throws here; it then has no metadata.
                    try {
                        retriever.setDataSource(mItem.getPath());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    // The duration comes back as a string of milliseconds, or null when the file
                    // has none.
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Absent duration metadata (null) shows 0:0; Long.parseLong throws if it is not
                    // numeric.
                    long millSecond = time == null ? 0 : Long.parseLong(time);

                    // For example 3,725,000 ms gives hours 1, minutes 62 - 60 = 2 and seconds 3725
                    // - 3600 - 120 = 5.
                    long hours = millSecond / 1000 / 60 / 60;
                    long minutes = millSecond / 1000 / 60 - hours * 60;
                    long seconds = millSecond / 1000 - hours * 60 * 60 - minutes * 60;
                    Log.e("kkkkkkkkkkkkk", "kkkkkk,,,,,hours,,,,,minutes,,seconds,,," + hours + ":" + minutes + ":" + seconds);
                    // Hours are shown only from one hour on, so the 1:02:05 example is displayed
                    // as "1:2:5".
                    duration.setText((hours > 0 ? hours + ":" : "") + minutes + ":" + seconds);


                    // If setDataSource or prepare fails, the error is only printed, and the width
                    // and height read below then come from an unprepared player (0 * 0).
                    MediaPlayer mp = new MediaPlayer();
                    try {
                        mp.setDataSource(mItem.getPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        // prepare is synchronous, so the file is opened on the UI thread while the
                        // menu click is handled; the dimensions are known only after it.
                        mp.prepare();
                    } catch (IOException | IllegalStateException e) {
                        e.printStackTrace();
                    }

                    int width = mp.getVideoWidth();
                    int height = mp.getVideoHeight();
                    // Released as soon as the dimensions are read; a 1080p file shows as "1920 *
                    // 1080".
                    mp.release();
                    Log.e("kkkkkkkkkkkkk", "kkkkkk,,,,width,,," + width);
                    Log.e("kkkkkkkkkkkkk", "kkkkkk,,,,height,,," + height);
                    resolution.setText(width + " * " + height);

                    alertdialog.show();
                }
            } else if (itemId == R.id.popup_action_delete) {
                // The video is removed only after the user confirms in a dialog.
                showDeleteConfirmDialog(mItem, mPosition);
            } else if (itemId == R.id.share) {
                share(mItem, mPosition);
            } else if (itemId == R.id.popup_action_add_favourite) {
                // When getFavItem gives null nothing is inserted and no toast is shown.
                video_FavourateInfo favItem = video_FavourateInfo.getFavItem(mItem);
                if (favItem != null) {
                    new video_FavInsertTask(video_CommentsDataSource.getInstance(), false)
                            .execute(favItem);
                    Toast.makeText(context, "successfully add to favourite", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }
    }

    public void share(VideoFile video, int position) {
        ArrayList<VideoFile> listData = this.mVideoList;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("*/*");
        String packageName = context.getApplicationContext().getPackageName();
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FileProvider.getUriForFile throws IllegalArgumentException for a file outside the paths
        // configured for that provider.
        Uri uri = FileProvider.getUriForFile(context, packageName + ".provider", new File(video.getPath()));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(share);
    }

    /**
     * On confirmation the video is taken out of the list, the rows are updated, the file is
     * deleted from storage and the listener is told.
     */
    public void showDeleteConfirmDialog(final VideoFile inItem, final int pos) {
        new AlertDialog.Builder((Context) mListner)
                .setTitle("Confirm")
                .setMessage(R.string.delete_video_confirmation_msg)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        List<VideoFile> listData = mVideoList;
                        // The current index is found with indexOf, which uses VideoFile.equals,
                        // rather than taken from pos.
                        int index = listData.indexOf(inItem);
                        VideoFile videoFile = listData.remove(index);
                        notifyItemRemoved(index);
                        // Rows from index on are bound again to refresh their stored positions;
                        // with 5 items and index 1 removed, 4 - 1 = 3 rows from index 1 are
                        // rebound.
                        notifyItemRangeChanged(index, listData.size() - index);
                        new File(inItem.getPath()).delete();
                        if (null != mListner) {
                            // pos is the position the holder had when its menu was opened, which
                            // may differ from index.
                            mListner.onDeleteVideo(videoFile, pos);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Implemented by the host: onListAdapterInteraction serves taps, play and play from start;
     * onDeleteVideo follows a confirmed deletion.
     */
    public interface OnListAdapterInteractionListener {
        void onListAdapterInteraction(VideoFile item, int pos);

        void onDeleteVideo(VideoFile item, int pos);
    }
}
