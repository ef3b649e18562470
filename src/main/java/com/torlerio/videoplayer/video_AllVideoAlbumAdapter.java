/*
 * Shows a list of video files as RecyclerView rows and acts on them. Each row gets a Glide preview
 * loaded from the file path and the stored name with ".mp4" appended. Tapping a row's long_press
 * area opens video_PlayerActivity with that file's path and position. The menu button opens a
 * popup that can share, delete or show details of the file. The list lives in a static field, so
 * every instance and any other class reading it work on the same list, and a delete changes it for
 * all of them.
 */
package com.torlerio.videoplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.xvideodownload.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class video_AllVideoAlbumAdapter extends RecyclerView.Adapter<video_AllVideoAlbumAdapter.Holder> {

    /**
     * Set to true together with play each time a row's long_press area is clicked; nothing in this
     * class reads them back or resets them.
     */
    public static boolean mydownload;
    /**
     * Row index of the last click; loadVideoPlayer reads it, so it must be assigned before that
     * call.
     */
    private int mClickedPosition;
    public static boolean play;
    View view;


    public class Holder extends RecyclerView.ViewHolder {
        private ImageView ivPreview;
        private TextView tvVideoDate;
        private TextView tvFileName;
        private View clickable;
        private Toolbar toolbar;
        private TextView item_name;
        LinearLayout long_press;
        LinearLayout menu;


        public Holder(View itemView) {
            super(itemView);
            ivPreview =itemView.findViewById(R.id.imageview);
            item_name=itemView.findViewById(R.id.item_name);
            long_press=itemView.findViewById(R.id.long_press);
            menu=itemView.findViewById(R.id.menu);
        }

    }
    private Context mContext;
    /**
     * Static and not copied: each constructor call replaces it for all instances, and removals
     * made by the delete dialog change the list the caller passed in.
     */
    public static ArrayList<VideoFile> mVideoFiles;


    public video_AllVideoAlbumAdapter(Context mContext, ArrayList<VideoFile> mVideoFiles) {
        this.mVideoFiles = mVideoFiles;
        this.mContext = mContext;
        Log.e("ADSCheck", "===AdlbumAddapter=" );

    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, so a removal followed by notifyDataSetChanged
        // shrinks the list on screen.
        return mVideoFiles.size();
    }


    @Override
    public void onBindViewHolder(final Holder holder,final  int position) {
        // Glide is given the file path directly and decodes the preview image from the video file
        // itself.
        Glide.with(mContext).load(mVideoFiles.get(position).getPath()).into(holder.ivPreview);
       final  String name=mVideoFiles.get(position).getName();
        // The shown name always ends in ".mp4", whatever extension the path actually has.
        holder.item_name.setText(name+".mp4");

        holder.long_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this row was bound; it is stored first because
                // loadVideoPlayer reads mClickedPosition rather than taking an index.
                mClickedPosition=position;
                loadVideoPlayer(view);
                mydownload=true;
                play=true;

            }
        });

        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's actions use the position captured at bind time, which stays current
                // because each delete calls notifyDataSetChanged and rebinds the rows.
                showOptionsPopup(position,v);
            }
        });

    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity; CLEAR_TOP
     * removes any activities above an existing player in the task. The extras pass the source tag,
     * the clicked file's path and its index in mVideoFiles.
     */
    private void loadVideoPlayer(View view) {
                Intent toPlayer = new Intent(mContext, video_PlayerActivity.class);
                toPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                toPlayer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                toPlayer.putExtra("KEY", "FromVideoAlbum");
                toPlayer.putExtra("MEDIA_FOLDER_VIDEO_PATH", mVideoFiles.get(mClickedPosition).getPath());
                toPlayer.putExtra("MEDIA_FOLDER_POSITION",mClickedPosition);
                mContext.startActivity(toPlayer);
            }




    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int ViewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.video_list_item_video, parent, false));
    }




    public static void menu(Toolbar toolbar, int menuRes, Toolbar.OnMenuItemClickListener menuItemClickListener) {
        Menu menu = toolbar.getMenu();
        menu.clear();
        toolbar.inflateMenu(menuRes);
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
    }




    /**
     * Handles three menu ids: four shares, three deletes after confirmation, one shows details;
     * any other id returns false, so the click is not consumed.
     */
    private void showOptionsPopup( int pos, View v) {
        PopupMenu popup = new PopupMenu(mContext, v);
        popup.setGravity(Gravity.RIGHT);
        //Inflating the Popup using xml file
        popup.inflate(R.menu.poupup_menu);

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                int itemId = item.getItemId();
                if (itemId == R.id.four) {

                        // The authority is the package name plus ".provider";
                        // FileProvider.getUriForFile throws IllegalArgumentException unless a
                        // provider with that authority is declared and its paths cover the file.
                        String application_package_name = mContext.getApplicationContext().getPackageName();
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("*/*");
                                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, application_package_name + ".provider", new File(mVideoFiles.get(pos).getPath())));
                                mContext.startActivity(sharingIntent);
                        return true;
                } else if (itemId == R.id.three) {


                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                        dialog.setTitle("delete video");
                        dialog.setMessage("are you sure you want to delete" + mVideoFiles.get(pos).getName()+".mp4"+" ?");
                        dialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // remove(pos) returns the removed entry, whose path is then
                                // deleted; the entry leaves the list before the file is deleted,
                                // whether or not the delete succeeds.
                                video_FileUtils.deleteFile(new File(mVideoFiles.remove(pos).getPath()));
                                // A full refresh rebinds every row, so the positions captured by
                                // the click listeners move down past the removed item.
                                notifyDataSetChanged();

                            }
                        });
                        // A null listener makes Cancel only dismiss the dialog.
                        dialog.setNegativeButton("Cancel", null);
                        dialog.show();
                        return true;
                } else if (itemId == R.id.one) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                        LayoutInflater factory = LayoutInflater.from(mContext);
                        // Builds the details dialog from the current file: name, path, size,
                        // duration and resolution.
                        final View alert_dialog = factory.inflate(R.layout.video_detail_dialog, null);
                        TextView prop_name=alert_dialog.findViewById(R.id.video_name);
                        TextView prop_title=alert_dialog.findViewById(androidx.loader.R.id.title);
                        TextView prop_path=alert_dialog.findViewById(R.id.path);
                        TextView prop_size=alert_dialog.findViewById(R.id.size);
                        TextView prop_duration=alert_dialog.findViewById(R.id.duration);
                        TextView prop_resolution=alert_dialog.findViewById(R.id.resolution);

                        prop_name.setText(mVideoFiles.get(pos).getName());

                        prop_path.setText(mVideoFiles.get(pos).getPath());

                        File file = new File(mVideoFiles.get(pos).getPath());

                        Log.d("iiiiiii","=====file======"+file);

                        // Example: 5,242,880 bytes / 1024 = 5120 KB, / 1024 = 5.00, shown as "5.00
                        // MB"; a missing file has length 0 and shows "0.00 MB".
                        double size = file.length();
                        size = size / 1024.0; //Size in KB
                        size = size / 1024.0; //Size in MB
                        DecimalFormat dec = new DecimalFormat("0.00");

                        String sizeText = dec.format(size).concat(" MB");

                        Log.d("iiiiiii","=====size1======"+sizeText);

                        prop_size.setText(sizeText);

                        // The retriever is used only to read the duration, which it returns as a
                        // millisecond string.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        // A missing or unreadable file throws here; it then has no metadata.
                        try {
                            retriever.setDataSource(mVideoFiles.get(pos).getPath());
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        try {
                            retriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A file with no duration metadata (null) shows 0:0.
                        long timeInMilliseconds= duration == null ? 0 : Long.parseLong(duration);

                        // Example: 754,000 ms gives 754 s, 0 hours, (754 - 0) / 60 = 12 minutes
                        // and 754 - 720 = 34 seconds, shown as "12:34".
                        long seconds = timeInMilliseconds/1000;
                        long hours = seconds / 3600; long hoursInSeconds = hours*3600;
                        long minutes = (seconds-hoursInSeconds) / 60;
                        long minutesInSeconds = minutes*60;
                        long remseconds = seconds-(minutesInSeconds + hoursInSeconds);

                        Log.e("kkkkkkkkkkkkk","kkkkkk,,,,,hours,,,,,minutes,,seconds,,,"+hours+":"+minutes+":"+remseconds);


                        // Hours are shown only from one hour on, with no zero padding, so the
                        // 1:02:05 example reads "1:2:5".
                        prop_duration.setText((hours > 0 ? hours+":" : "")+minutes+":"+remseconds);

                        // A separate MediaPlayer is used only to read the video's width and
                        // height.
                        MediaPlayer mp = new MediaPlayer();
                        try {
                            mp.setDataSource(mVideoFiles.get(pos).getPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Prepare runs even when setDataSource failed, and then fails itself, so
                        // the size reads 0 * 0; width and height are read only after it, because
                        // they are known only once the player is prepared.
                        try
                        {
                            mp.prepare();
                        }
                        catch (IOException | IllegalStateException e)
                        {
                            e.printStackTrace();
                        }
                        int videoWidth = mp.getVideoWidth();
                        int videoHeight = mp.getVideoHeight();
                        // Released right after the size is read, because the player holds native
                        // resources.
                        mp.release();

                        Log.e("kkkkkkkkkkkkk","kkkkkk,,,,width,,,"+videoWidth);
                        Log.e("kkkkkkkkkkkkk","kkkkkk,,,,height,,,"+videoHeight);

                        prop_resolution.setText(videoWidth+" * "+videoHeight);

                        alert.setView(alert_dialog);
                        alert.show();
                        return true;
                }

                // Ids other than the three above fall through here, so the click is not consumed.
                return false;
            }
        });

        popup.show();//showing popup menu
    }

}
