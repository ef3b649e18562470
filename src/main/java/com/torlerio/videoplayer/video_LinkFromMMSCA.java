/*
 * Follows a chain of pages to reach a final video page, then loads that page's HTML into the
 * inherited webView. The "searchtermforurl" setting is split on '&' into one search term per hop.
 * Each hop fetches the current address and searches it for that hop's term. The first address
 * found becomes the next hop's URL, and the parser's referer goes into the next request's headers.
 * After the last term, the found address is fetched with a web page parser. The current address,
 * headers and term are stored in fields so a retry repeats exactly the failed hop.
 */
package com.torlerio.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlerio.videoplayer.video_netlinkentity.video_DecodedUrlInfo;
import com.torlerio.videoplayer.video_netlinkentity.video_LinkfromPagehandler;
import com.torlerio.videoplayer.video_netlinkentity.video_LinkfromWebPagehandler;
import com.torlerio.videoplayer.video_netlinkentity.video_PlayerLinkUtility;
import com.torlerio.videoplayer.volley.VollyUtility;
import com.torlerio.videoplayer.volley.video_IParsable;
import com.torlerio.xvideodownload.R;

import java.util.HashMap;

public class video_LinkFromMMSCA extends video_JSRunnableActivity implements Response.Listener<video_IParsable>, Response.ErrorListener {
    /**
     * One element per hop; "a&b" gives two hops, and a value without '&' gives a single hop.
     */
    private String[] mSearchTermArray;

    private video_DecodedUrlInfo mUrlInfo;

    private int mNoOfRetries;
    private Handler mHandler;
    /**
     * Current hop's request, reused by retry.
     */
    public String mCurVideoPlayUrl;
    public String mCurUrlSearchTerm;
    public HashMap<String, String> mCurHeaders;
    /**
     * Index of the term for the hop in flight.
     */
    private int mCurIndex;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!mStartedVideoPlayback) {
            View webhider = findViewById(R.id.rl_webview_hider);
            if (webhider != null) {
                webhider.setVisibility(View.VISIBLE);
            }
            String datapath = getIntent().getStringExtra("data_url");
            mUrlInfo = video_PlayerLinkUtility.getUrlInfoForMMSCA(datapath);
            setAdmobAdsData(mUrlInfo);
            // Default 1 means no retries.
            mNoOfRetries = video_PlayerLinkUtility.getNoOfTimesInteger(mUrlInfo.getValue("time"), 1);
            mPlayerHeaderBundle = mUrlInfo.getPlayerHeader();
            String videourl = mUrlInfo.getValue("raw");
            String searchterm = mUrlInfo.getValue("searchtermforurl");
            mSearchTermArray = searchterm.split("&");
            mCurIndex = 0;
            playUrl(videourl, mUrlInfo.getHeader(), mSearchTermArray[mCurIndex]);
        }
    }

    public void playUrl(String videourl, HashMap<String, String> curheader, String searchterm) {
        mCurVideoPlayUrl = videourl;
        mCurHeaders = curheader;
        mCurUrlSearchTerm = searchterm;
        video_LinkfromPagehandler pageParser = new video_LinkfromPagehandler(searchterm);
        // The parser carries this address as the referer for the following hop.
        pageParser.setNextReferer(videourl);
        VollyUtility.sendGetRequest(videourl, pageParser, this, this, curheader);
    }

    @Override
    public void onResponse(video_IParsable response) {
        if (!mIsDestroyed) {
            if (response instanceof video_LinkfromPagehandler) {
                video_LinkfromPagehandler pageParser = (video_LinkfromPagehandler) response;
                // Term not found: repeat this hop after the delay while retries remain, otherwise
                // show the error, noting whether the page was government blocked.
                if (pageParser.mIsNotPresentAtStart) {
                    long delay = video_PlayerLinkUtility.getNoOfTimesLong(mUrlInfo.getValue("delay"), 3000);
                    if (mNoOfRetries > 1) {
                        mNoOfRetries = mNoOfRetries - 1;
                        retry(delay);
                    } else {
                        handleError(pageParser.mIsGovBlocked);
                    }
                } else {
                    // Incremented before the check: with two terms, the first success gives index
                    // 1, so the second term's page is fetched; the second success gives 2, so the
                    // final page is fetched.
                    mCurIndex++;
                    if (mCurIndex < mSearchTermArray.length) {
                        // Only the first extracted address is followed.
                        String videourl = pageParser.getUrlsInPage().get(0);
                        playUrl(videourl, getNewHeader(pageParser.getNextRefererUrl()), mSearchTermArray[mCurIndex]);
                    } else {
                        String videourl = pageParser.getUrlsInPage().get(0);
                        String func_start = mUrlInfo.getValue("jsfuctionstart");
                        String func_end = mUrlInfo.getValue("jsfuctionend");
                        String functionNamematcherRegix = mUrlInfo.getValue("jsrlwebkey");
                        int urlindex = video_PlayerLinkUtility.getNoOfTimesInteger(mUrlInfo.getValue("playingindex"), 0);
                        // Unlike the script-based screen, no script text is given to this parser.
                        video_LinkfromWebPagehandler jsobj = new video_LinkfromWebPagehandler(func_start, func_end, functionNamematcherRegix, null, urlindex);
                        VollyUtility.sendGetRequest(videourl, jsobj, this, this, getNewHeader(pageParser.getNextRefererUrl()));
                    }
                }
            } else {
                // Any other response is the final-page parser issued just above.
                String pageHtml = ((video_LinkfromWebPagehandler) response).getmWebData();
                webView.loadData(pageHtml, "text/html", "UTF-8");
            }
        }
    }

    /**
     * Each retry posts a new runnable on a lazily created handler.
     */
    private void retry(long delay) {
        if (!mIsDestroyed) {
            if (mHandler == null)
                mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playUrl(mCurVideoPlayUrl, mCurHeaders, mCurUrlSearchTerm);
                }
            }, delay);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError(false);
    }

    /**
     * Builds a new map from the configured headers with Referer replaced, so each hop sends the
     * previous page as its referer.
     */
    public HashMap<String, String> getNewHeader(String refererUrl) {
        HashMap<String, String> newheader = new HashMap<>();
        newheader.putAll(mUrlInfo.getHeader());
        newheader.put("Referer", refererUrl);
        return newheader;
    }
}
