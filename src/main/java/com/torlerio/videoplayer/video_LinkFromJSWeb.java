/*
 * Resolves a video page whose parsing may need a downloaded JavaScript file, and loads the result
 * into the inherited webView. Settings come from decoding the "data_url" intent extra. If a script
 * address is configured, the script is downloaded first, and its text is then passed to playUrl.
 * playUrl fetches the page with a parser built from the configured function markers. Both Volley
 * requests report back to this activity, and onResponse branches on the parser type. An empty
 * parse is retried after a delay until the retry count runs out, and then an error dialog is
 * shown.
 */
package com.torlerio.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlerio.videoplayer.video_entity.video_JavaScriptData;
import com.torlerio.videoplayer.video_media.video_Util;
import com.torlerio.videoplayer.video_netlinkentity.video_DecodedUrlInfo;
import com.torlerio.videoplayer.video_netlinkentity.video_LinkfromWebPagehandler;
import com.torlerio.videoplayer.video_netlinkentity.video_PlayerLinkUtility;
import com.torlerio.videoplayer.volley.VollyUtility;
import com.torlerio.videoplayer.volley.video_IParsable;
import com.torlerio.xvideodownload.R;

import java.util.ArrayList;

public class video_LinkFromJSWeb extends video_JSRunnableActivity implements Response.Listener<video_IParsable>, Response.ErrorListener {
    private video_DecodedUrlInfo mUrlInfo;

    /**
     * Read from "time" with default -1; a retry happens only while it is above 1, so the default
     * or 1 means a single attempt.
     */
    private int mNoOfRetries;
    private Handler mHandler;
    private Runnable mRetryRunnable;
    /**
     * Kept so a retry passes the same script text again without downloading it.
     */
    public String mDownloadedJsData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped for an instance recreated after playback started; the base onResume then
        // finishes it.
        if (!mStartedVideoPlayback) {
            View webhider = findViewById(R.id.rl_webview_hider);
            if (webhider != null) {
                webhider.setVisibility(View.VISIBLE);
            }
            String data_url = getIntent().getStringExtra("data_url");
            mUrlInfo = video_PlayerLinkUtility.getUrlInfoForMMSCA(data_url);
            String jsurl = mUrlInfo.getValue("jsdowndurl");
            mPlayerHeaderBundle = mUrlInfo.getPlayerHeader();
            mNoOfRetries = video_PlayerLinkUtility.getNoOfTimesInteger(mUrlInfo.getValue("time"), -1);
            setAdmobAdsData(mUrlInfo);
            // With no "jsdowndurl" the page is fetched directly and the parser gets null script
            // data.
            if (jsurl == null)
                playUrl(null);
            else {
                downloadJs(jsurl);
            }
        }
    }

    private void downloadJs(String jsurl) {
        VollyUtility.sendGetRequest(jsurl, new video_JavaScriptData(), this, this);
    }

    public void playUrl(String jsdata) {
        String videourl = mUrlInfo.getValue("raw");
        String func_start = mUrlInfo.getValue("jsfuctionstart");
        String func_end = mUrlInfo.getValue("jsfuctionend");
        String functionNamematcherRegix = mUrlInfo.getValue("jsrlwebkey");
        int urlindex = video_PlayerLinkUtility.getNoOfTimesInteger(mUrlInfo.getValue("playingindex"), 0);
        // The parser receives the script text, which may be null, and the index of the configured
        // "playingindex" entry (default 0).
        video_LinkfromWebPagehandler jsobj = new video_LinkfromWebPagehandler(func_start, func_end, functionNamematcherRegix, jsdata, urlindex);
        VollyUtility.sendGetRequest(videourl, jsobj, this, this, mUrlInfo.getHeader());
    }

    @Override
    public void onResponse(video_IParsable response) {
        if (!mIsDestroyed) {
            if (response instanceof video_LinkfromWebPagehandler) {
                video_LinkfromWebPagehandler pageParser = (video_LinkfromWebPagehandler) response;
                ArrayList<String> urls = pageParser.getFunctionNameList();
                // A null or empty list counts as a failed attempt.
                if (urls == null || urls.isEmpty()) {
                    // Example: time=3 gives empty result, count 2, retry; empty, count 1, retry;
                    // empty again, so the error is shown, making three attempts in all.
                    if (mNoOfRetries > 1) {
                        mNoOfRetries = mNoOfRetries - 1;
                        retry();
                    } else {
                        boolean isGovtBlocked = video_Util.isGovBloackedUrl(pageParser.getmWebData());
                        handleError(isGovtBlocked);
                    }
                } else {
                    String pageHtml = pageParser.getmWebData();
                    // The whole fetched HTML, not the extracted list, is loaded into the web view.
                    webView.loadData(pageHtml, "text/html", "UTF-8");
                }
            } else if (response instanceof video_JavaScriptData) {
                mDownloadedJsData = ((video_JavaScriptData) response).getmJavaScriptdata();
                playUrl(mDownloadedJsData);
            }
        }
    }

    private void retry() {
        // Delay in milliseconds from "delay", 3000 by default.
        long retryDelay = video_PlayerLinkUtility.getNoOfTimesLong(mUrlInfo.getValue("delay"), 3000);
        if (mHandler == null)
            mHandler = new Handler();
        // One runnable is created lazily and reused for every retry.
        if (mRetryRunnable == null) mRetryRunnable = new Runnable() {
            @Override
            public void run() {
                // The posted callback can still fire after destruction, so it checks first.
                if (!mIsDestroyed)
                    playUrl(mDownloadedJsData);
            }
        };
        mHandler.postDelayed(mRetryRunnable, retryDelay);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any network or parse failure goes straight to the generic dialog with no retry.
        handleError(false);
    }
}
