/*
 * Resolves a stream address that is built from a key string found on a page and a server address.
 * The "raw" page is fetched with a parser that looks for the key, and it is retried after a delay
 * while attempts remain. Once a key is found, it either fetches a server address from a lookup URL
 * or, when no http lookup URL exists, picks a server from the configured '&'-separated "ip" list.
 * The final address is put together from a prefix, the server, an optional app string, the
 * "$rtmp-raw=" value and the key. It is then passed to playInAppPlayer, and failures end in
 * handleError.
 */
package com.torlerio.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlerio.videoplayer.video_entity.video_PKLinkFromWebPage;
import com.torlerio.videoplayer.video_entity.video_SCIpInfoparser;
import com.torlerio.videoplayer.video_netlinkentity.video_DecodedUrlInfo;
import com.torlerio.videoplayer.video_netlinkentity.video_PlayerLinkUtility;
import com.torlerio.videoplayer.volley.VollyUtility;
import com.torlerio.videoplayer.volley.video_IParsable;
import com.torlerio.xvideodownload.R;

import java.util.Random;

public class video_LinkFromMMSHE extends video_LinkFromExternalWeb implements Response.Listener<video_IParsable>, Response.ErrorListener {

    private int mNoOfRetries;
    /**
     * Saved at the first stage because the address lookup response carries only the server
     * address.
     */
    private String mPKString;
    private video_DecodedUrlInfo mUrlInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_web_link);

        if (!mStartedVideoPlayback) {
            String datapath = getIntent().getStringExtra("data_url");
            mUrlInfo = video_PlayerLinkUtility.getUrlMMSHE(datapath);
            // Default 1 means a single attempt.
            mNoOfRetries = video_PlayerLinkUtility.getNoOfTimesInteger(mUrlInfo.getValue("time"), 1);
            playUrl();
        }
    }

    public void playUrl() {
        String videoDataUrl = mUrlInfo.getValue("raw");
        String removeUrlPart = mUrlInfo.getValue("remove");

        String pkpart = video_PlayerLinkUtility.parseString(mUrlInfo.getValue("pkkey"), "pk=");
        String pkSearchKey = video_PlayerLinkUtility.parseString(mUrlInfo.getValue("key"), "pk=");

        String jkip = mUrlInfo.getValue("jkip");
        String jsnipCodebase = mUrlInfo.getValue("snip");
        video_PKLinkFromWebPage pkLinkfromWebPagehandler = new video_PKLinkFromWebPage(removeUrlPart, pkpart, pkSearchKey, jkip, jsnipCodebase);
        VollyUtility.sendGetRequest(videoDataUrl, pkLinkfromWebPagehandler, this, this, mUrlInfo.getHeader());
    }

    @Override
    public void onResponse(video_IParsable response) {
        if (mIsDestroyed) return;
        if (response instanceof video_PKLinkFromWebPage) {
            video_PKLinkFromWebPage pkLinkfromWebPagehandler = (video_PKLinkFromWebPage) response;
            String pkString = pkLinkfromWebPagehandler.getPkString();
            if (pkString == null || pkString.isEmpty()) {
                if (mNoOfRetries > 1) {
                    mNoOfRetries = mNoOfRetries - 1;
                    retry();
                } else {
                    handleError(pkLinkfromWebPagehandler.mIsGovBlocked);
                }
            } else {// we have pk string now make pk string to play video
                // Lookup address: taken from the page; if the page gives none, the "loadbl"
                // setting is used; otherwise "id" is appended when set.
                String link = pkLinkfromWebPagehandler.getmIpUrl();
                String id = mUrlInfo.getValue("id");
                if (link == null) {
                    link = mUrlInfo.getValue("loadbl");
                } else if (id != null) {
                    link = link + id;
                }
                mPKString = pkString;
                handlePkString(pkString, link);
            }
        } else {
            // Only two request types are issued, so any other response is the address lookup.
            video_SCIpInfoparser scIpInfoparser = (video_SCIpInfoparser) response;
            String rtmpraw = mUrlInfo.getValue("$rtmp-raw=");
            String sccodestring = mPKString;
            if (scIpInfoparser.mIpAddress != null) {
                String prefix = video_PlayerLinkUtility.parseString(mUrlInfo.getValue("prefixip"), "rtmp://");
                String streamingAppString = mUrlInfo.getValue("appstr");
                // Address built as prefix + server + app string (if set) + "$rtmp-raw=" value +
                // key.
                String videourl = prefix + scIpInfoparser.mIpAddress;
                if (streamingAppString != null) {
                    videourl += streamingAppString;
                }
                videourl = videourl + rtmpraw + sccodestring;
                playVideo(videourl);
            } else {
                String ipofservers = mUrlInfo.getValue("ip");
                // No server address and no configured list: nothing to play.
                if (ipofservers == null || TextUtils.isEmpty(ipofservers)) {
                    handleError(false);
                } else {
                    showVideoList(rtmpraw, sccodestring, ipofservers);
                }
            }
        }
    }

    private void retry() {
        // Each retry creates a new handler and reruns the whole page fetch.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playUrl();
            }
        }, video_PlayerLinkUtility.getNoOfTimesLong(mUrlInfo.getValue("delay"), 3000));
    }

    public void playVideo(String videourl) {
        if (!mIsDestroyed) {
            playInAppPlayer(this, videourl , mUrlInfo.getPlayerHeader(),mUrlInfo.getAdmobAdType(), mUrlInfo.getAdmobAdPosition(),mUrlInfo.getAdmobRewaredAdDelay(), mUrlInfo.getAdmobBannerAdDelay());
        }
    }

    public void handlePkString(String pkString, String ipfetchurl) {
        String ipofservers = mUrlInfo.getValue("ip");
        // Without an http lookup address, the configured server list is used; a missing list is an
        // error.
        if (ipfetchurl == null || !ipfetchurl.startsWith("http")) {
            if (ipofservers == null) {
                handleError(false);
            } else {
                String rtmpraw = mUrlInfo.getValue("$rtmp-raw=");
                showVideoList(rtmpraw, pkString, ipofservers);
            }
        } else {
            video_SCIpInfoparser scIpInfoparser = new video_SCIpInfoparser();
            VollyUtility.sendGetRequest(ipfetchurl, scIpInfoparser, this, this, mUrlInfo.getHeader());
        }
    }

    private void showVideoList(String rtmpraw, String sccodestring, String ipofservers) {
        // An empty key cannot form a playable address.
        if (sccodestring == null || sccodestring.isEmpty()) {
            handleError(false);
        } else if (ipofservers == null || ipofservers.isEmpty()) {// direct stream
            // Empty server list: the address is the raw part followed by the key alone.
            String videourl = rtmpraw + sccodestring;
            playVideo(videourl);
        } else {
            // Example: "a&b&c" gives three servers and a random index from 0 to 2.
            String[] iplist = ipofservers.split("&");
            int ipindex = getIndex(iplist.length);
            String ip = iplist[ipindex];
            String videourl = ip + rtmpraw + sccodestring;
            playVideo(videourl);
        }
    }

    /**
     * For length of at least 1 this returns a random index from 0 to length-1. nextInt rejects a
     * bound that is not positive, and the catch then gives length-2 clamped to 0, so length 0
     * gives 0.
     */
    public int getIndex(int length) {
        int index = 0;
        try {
            index = new Random().nextInt(length);
        } catch (Exception e) {
            index = length - 2;
            if (index < 0) index = 0;
        }
        return index;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any request failure shows the generic error without retrying.
        handleError(false);
    }
}
