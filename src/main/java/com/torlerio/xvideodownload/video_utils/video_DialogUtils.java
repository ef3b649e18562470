/*
 * Builds and shows the add-download dialog and reports when its download finishes. Typing or
 * prefilling a URL fills the file-name field from the URL's last path segment, and the seek bar
 * shows a thread count that starts from the saved preference. OK hands the URL to the system
 * DownloadManager and saves the returned id in the static downloadID. onDownloadComplete compares
 * each completion broadcast with that id to show a toast. Because downloadID holds a single value,
 * only the most recently enqueued download is matched.
 */
package com.torlerio.xvideodownload.video_utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.torlerio.xvideodownload.R;

import java.net.URLDecoder;

public class video_DialogUtils {
	/**
	 * Id of the last download enqueued from this dialog, shared by every dialog instance and read
	 * by onDownloadComplete. It is 0 until the first enqueue.
	 */
	public static long downloadID;

	/**
	 * The downloadLocation argument is used as the initial URL text. The dialog is already shown
	 * when it is returned.
	 */
	public static AlertDialog showDownloadDialog(final Activity activity, 
    String downloadLocation)
  {
    final LayoutInflater inflater = (LayoutInflater) activity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View downloadView = inflater.inflate(R.layout.video_dialog_url, null);
    final EditText url = (EditText) video_Utility.findViewById(downloadView, R.id.url);
    final EditText fileName = (EditText) video_Utility.findViewById(downloadView, R.id.file_name);
    final TextView threadCounts = (TextView) video_Utility.findViewById(downloadView, R.id.threads_count);
    SeekBar threadsBar = (SeekBar) video_Utility.findViewById(downloadView, R.id.threads);
    Toolbar toolbar = (Toolbar) video_Utility.findViewById(downloadView, R.id.toolbar);
    final EditText downloadLocationEdit = (EditText) video_Utility.findViewById(downloadView, R.id.download_location);

    // Registered once, on the application context: the completion toast still comes after the
    // screen is gone, and opening the dialog again adds no second registration.
    try {
      activity.getApplicationContext().unregisterReceiver(onDownloadComplete);
    } catch (IllegalArgumentException ignored) {
    }
    activity.getApplicationContext().registerReceiver(onDownloadComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    
    ImageButton button = (ImageButton) video_Utility.findViewById(downloadView, R.id.dialog_img_btn_edit_location);

    button.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Opens a folder picker with request code FILE_CODE; the result goes to the activity, not
        // to this listener.
        video_LauncherUtils.handleFileChooser(activity, video_LauncherUtils.FILE_CODE);
      }
    });
    threadsBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        
      }
      
      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        
      }
      
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seek bar progress starts at 0, so the shown count is progress + 1: progress 3 shows 4.
        threadCounts.setText(String.valueOf(progress + 1));
      }
    });

    int downloadingThreadCount = video_DownloadPrefrence.getThreadCount();
    // A saved count of 4 becomes progress 3. This also fires onProgressChanged, and the next line
    // then sets the same text.
    threadsBar.setProgress(downloadingThreadCount - 1);  //0 is minimum
    threadCounts.setText(String.valueOf(downloadingThreadCount));

    url.addTextChangedListener(new TextWatcher() {

      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
        String urlStr = url.getText().toString().trim();
        Log.e("kkkkkkkkkkkkkkkk", "kkkkkkkkkkkk.......url......url..." + urlStr);
        if(urlStr.equals("")){
          return;
        }
        int fileNameStart = urlStr.lastIndexOf("/");
        if(fileNameStart<=0){
          return;
        }
        int prams = urlStr.lastIndexOf("?");
        // A "?" before the last slash is not a query on the file name, so the name runs to the
        // end.
        if(prams<fileNameStart){
          prams=urlStr.length();
        }
        String strName = urlStr.substring(fileNameStart+1, prams);
        
        try
        {
          strName = URLDecoder.decode(strName, "UTF-8");
        }
        catch(Exception e)
        {
          
        }
        fileName.setText(strName);
        Log.e("kkkkkkkkkkkkkkkk", "kkkkkkkkkkkk.......strName........." + strName);
      }

    });
    
    // Set after the watcher is attached so the prefilled URL also fills the file name.
    if(downloadLocation != null){
      url.setText(downloadLocation);
    }

    toolbar.setTitle(R.string.add);

    AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(true).setView(downloadView)
        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // The file name is used as typed, with no extension added, in the destination path "/" +
          // filename.
          String filename = fileName.getText().toString();
          String urlPath = url.getText().toString().trim();
          Log.e("kkkkkkkkkkkkkkkkk", "kkkkkkkkkkkk,,,,,,,,url,,,downloadLocationEdit,,,,,,," + urlPath);
          DownloadManager downloadManager  = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);

          String path="/" + filename;

          Uri uri = Uri.parse(urlPath);

          Log.d("kkk2","uri" + uri);

          // Only a URL that URLUtil accepts is enqueued; otherwise a toast asks for a valid one,
          // and the dialog still closes as positive buttons do.
          if (URLUtil.isValidUrl(urlPath)) {
            DownloadManager.Request request=new DownloadManager.Request(Uri.parse(urlPath));
              // Allows Wi-Fi and mobile data, but not roaming.
              request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                   request.setAllowedOverRoaming(false);
                   request.setTitle("Download MP4");
                   request.setDescription("Downloading " + filename + ".mp4");
                   request.setVisibleInDownloadsUi(true);
                   // Saves into the "VIDEO DOWNLOAD HD" folder under the external public storage
                   // root.
                   request.setDestinationInExternalPublicDir("VIDEO DOWNLOAD HD",path);

			Log.d("nnn34", "kkkkkkkkkk,,,,,,,,request,,,,,," + request.setDestinationInExternalPublicDir("VIDEO DOWNLOAD HD", path));
                   // enqueue returns at once; the id is kept so the completion broadcast can be
                   // matched.
                   downloadID=  downloadManager.enqueue(request);
                   Toast.makeText(activity,"Download Start",Toast.LENGTH_SHORT).show();
          }else{
              Toast.makeText(activity,"Please enter valid url",Toast.LENGTH_SHORT).show();
          }

         }
      })

      .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
        }
      }).create();
    dialog.show();
    return dialog;

  }
	public static BroadcastReceiver onDownloadComplete = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("kkkkkkkkkkkkkk", "kkkkkk,,,,,,11,,,downloadID,,,," + downloadID);
			// A broadcast without the extra reads as -1.
			long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (downloadID == referenceId) {
			Log.e("kkkkkkkkkkkkkk", "kkkkkk,,,,,,,,,downloadID,,,," + downloadID);
			Toast.makeText(context, "Download Completed", Toast.LENGTH_SHORT).show();
		}
		}
	};


}
