/*
 * A search view sends either a URL or a search-engine query into this screen's WebView, which
 * takes the place of the site list. Each resource a page requests goes through checkForVideo once
 * per distinct URL. Videos are appended on the UI thread to a RecyclerView that becomes visible
 * with its first entry. Picking a site from the fragment list may first ask for confirmation, then
 * opens either an outside browser activity or this WebView. onClick opens the download dialog and
 * playVideo starts the player.
 */
package com.torlerio.videoplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlerio.videoplayer.video_utils.video_Activitylauncher;
import com.torlerio.xvideodownload.MainDownloadTabbedActivity;
import com.torlerio.xvideodownload.R;
import com.torlerio.xvideodownload.video_adapters.video_EmbededVideoAdapter;
import com.torlerio.xvideodownload.video_entity.video_EmbededVideoUrl;
import com.torlerio.xvideodownload.video_entity.video_MediaMetaInfo;
import com.torlerio.xvideodownload.video_entity.video_VideoFromWeb;
import com.torlerio.xvideodownload.video_fragments.video_VideosFromWeb;
import com.torlerio.xvideodownload.video_utils.VolleyUtils;
import com.torlerio.xvideodownload.video_utils.video_Constants;
import com.torlerio.xvideodownload.video_utils.video_DialogUtils;
import com.torlerio.xvideodownload.video_utils.video_IDownloadDialogEventListner;
import com.torlerio.xvideodownload.video_utils.video_SearchViewAdapter;
import com.torlerio.xvideodownload.video_utils.video_Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The video downloader: a search field, the video sites, and a browser that lists the videos the
 * loaded pages request.
 */
public class video_SearchActivity extends AppCompatActivity
        implements video_VideosFromWeb.OnListFragmentInteractionListener, MainDownloadTabbedActivity, video_IDownloadDialogEventListner {

    private WebView mWebView;
    private View mWebVideosView;
    private RecyclerView mEmbededVideoList;
    /**
     * Backs the adapter; in the shown code it changes only on the UI thread, inside the Runnable
     * that checkForVideo posts.
     */
    private final ArrayList<video_EmbededVideoUrl> mEmbededVideos = new ArrayList<>();
    private video_EmbededVideoAdapter mEmbededVideoAdapter;
    // Resources already looked at; filled on the WebView's threads.
    private final Set<String> mCheckedUrls = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_search);
        mWebVideosView = findViewById(R.id.web_videos);
        mEmbededVideoList = findViewById(R.id.embeded_video_list);
        mEmbededVideoAdapter = new video_EmbededVideoAdapter(this, mEmbededVideos, this);
        mEmbededVideoList.setAdapter(mEmbededVideoAdapter);

        mWebView = findViewById(R.id.webview);
        // With JavaScript on, the media that page scripts request also pass through
        // shouldInterceptRequest below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Called off the UI thread for each resource the page requests; the page still
                // loads it itself.
                checkForVideo(url);
                return null;
            }
        });

        final SearchView searchView = findViewById(R.id.search_view);
        // The adapter goes on the SearchView's inner AutoCompleteTextView, found by the AppCompat
        // id, since SearchView itself takes only a cursor adapter for suggestions.
        final video_SearchViewAdapter suggestionAdapter = new video_SearchViewAdapter(this, R.layout.video_two_line_autocomplete);
        ((AutoCompleteTextView) searchView.findViewById(androidx.appcompat.R.id.search_src_text)).setAdapter(suggestionAdapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // false keeps the default behaviour when a suggestion is merely selected by keys
                // or focus.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The true submit flag runs onQueryTextSubmit with the chosen text, so a picked
                // suggestion loads just like a typed one.
                searchView.setQuery(suggestionAdapter.getItem(position), true);
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                query = query.trim();
                // A valid URL loads as typed; anything else, e.g. cat videos, is encoded by
                // Uri.encode to cat%20videos and appended to the default search engine prefix.
                if (URLUtil.isValidUrl(query))
                    startBrowserActity(query);
                else
                    startBrowserActity(video_Constants.getDefaultSearchEngine() + Uri.encode(query));
                // false lets the search view close its suggestions and keyboard.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // false leaves typing to the search view's default handling.
                return false;
            }
        });
    }

    /**
     * Runs on WebView threads, possibly several at once; the synchronized set's add is the
     * once-per-URL guard, so a URL requested twice, even at the same moment, is checked and listed
     * once.
     */
    private void checkForVideo(String url) {
        if (!mCheckedUrls.add(url))
            return;
        String name = VolleyUtils.getFileName(url);
        video_MediaMetaInfo mediaInfo = video_Utility.getMediaMetaInfo(url);
        // A video extension is enough on its own; otherwise the content type must start with
        // video/, so a URL without a video extension that is served as video/mp4 still counts.
        // getMediaMetaInfo may give null, which this test allows for.
        if (video_Utility.getFileType(name) == video_Utility.FileType.VIDEO
                || (mediaInfo != null && mediaInfo.getmContentType() != null && mediaInfo.getmContentType().startsWith("video/"))) {
            final video_EmbededVideoUrl video = new video_EmbededVideoUrl(url, name);
            if (mediaInfo != null)
                video.setMediaInfo(mediaInfo);
            // The list and adapter are touched only on the UI thread, so the insertion is posted
            // there; the position is read after the add, e.g. the first video is inserted at 0.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEmbededVideos.add(video);
                    mEmbededVideoAdapter.notifyItemInserted(mEmbededVideos.size() - 1);
                    // The list stays hidden until the first video is found.
                    mEmbededVideoList.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    // Loads the url in this screen's browser in place of the site list.
    @Override
    public void startBrowserActity(String url) {
        mWebVideosView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        video_DialogUtils.showDownloadDialog(this, null);
    }

    @Override
    public void onListFragmentInteraction(final video_VideoFromWeb item) {
        // A message on the item means the user must confirm with "Yes" before the site opens.
        if (item.mDialogMsg != null) {
            new AlertDialog.Builder(this)
                    .setTitle("Alert")
                    .setMessage(item.mDialogMsg)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            openSite(item);
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        } else {
            openSite(item);
        }
    }

    private void openSite(video_VideoFromWeb item) {
        // isApp sites open in the outside browser activity through video_Utility; the others load
        // in this screen's WebView.
        if (item.isApp)
            video_Utility.showBrowserActivity(this, item.mUrl);
        else
            startBrowserActity(item.mUrl);
    }

    // Nothing in the app calls this; downloads from this screen go through the download dialog.
    @Override
    public void startDownloadInitializer(String selectedPath, String fileName, String url, int position) {
    }

    @Override
    public void playVideo(Activity activity, String url) {
        video_Activitylauncher.launchPlayer(activity, url, null, 0, 0, 0, 0);
    }
}
