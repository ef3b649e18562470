/*
 * Resolves a video address in two steps and hands it to the in-app player. First the "raw" page is
 * fetched with a parser that yields the base address, a token address part and a referer. If a
 * fixed "token" value is configured, it is appended to the base address right away. Otherwise a
 * second request fetches the token and appends it. mUrlPart1 carries the base address from the
 * first response to the second.
 */
package com.torlerio.videoplayer;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlerio.videoplayer.video_netlinkentity.video_DecodedUrlInfo;
import com.torlerio.videoplayer.video_netlinkentity.video_LinkfromMMSCBParser;
import com.torlerio.videoplayer.video_netlinkentity.video_PlayerLinkUtility;
import com.torlerio.videoplayer.video_netlinkentity.video_TokenObj;
import com.torlerio.videoplayer.volley.VollyUtility;
import com.torlerio.videoplayer.volley.video_IParsable;
import com.torlerio.xvideodownload.R;

import java.util.HashMap;

public class video_LinkFromMMSCB extends video_LinkFromExternalWeb implements Response.Listener<video_IParsable>, Response.ErrorListener {

    private video_DecodedUrlInfo mUrlInfo;
    /**
     * Set by the first response; the token response appends to it.
     */
    private String mUrlPart1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the flag check, so a recreated instance still has its view
        // while it finishes.
        setContentView(R.layout.video_activity_web_link);

        if (!mStartedVideoPlayback) {
            String datapath = getIntent().getStringExtra("data_url");
            mUrlInfo = video_PlayerLinkUtility.getUrlInfoForMMSCA(datapath);
            playUrl(mUrlInfo);
        }
    }

    private void playUrl(video_DecodedUrlInfo urlInfo) {
        String videoDataUrl = urlInfo.getValue("raw");
        video_LinkfromMMSCBParser linkDetailParser = new video_LinkfromMMSCBParser(urlInfo);
        VollyUtility.sendGetRequest(videoDataUrl, linkDetailParser, this, this, urlInfo.getHeader());
    }

    @Override
    public void onResponse(video_IParsable response) {
        if (!mIsDestroyed) {
            if (response instanceof video_LinkfromMMSCBParser) {
                video_LinkfromMMSCBParser linkDetailParser = (video_LinkfromMMSCBParser) response;
                mUrlPart1 = linkDetailParser.mUrlPart1;
                // No base address means the page gave nothing usable.
                if (mUrlPart1 == null) {
                    handleError(false);
                } else {
                    String token = mUrlInfo.getValue("token");
                    // A configured token skips the second request.
                    if (token != null)
                        playVideoUrl(mUrlPart1 + token);
                    else {
                        // Token request address built from the parsed part and the "tokenurl"
                        // setting.
                        String tokenUrl = video_PlayerLinkUtility.parseString(linkDetailParser.mTokenUrlpart, mUrlInfo.getValue("tokenurl"));
                        HashMap<String, String> newheaders = mUrlInfo.getHeader();
                        String tokenRef = video_PlayerLinkUtility.parseString(mUrlInfo.getValue("tokenrefurl"), linkDetailParser.mRefrerUrl);
                        // The token request is sent with Referer set from "tokenrefurl" or the
                        // parsed referer.
                        newheaders.put("Referer", tokenRef);
                        video_TokenObj tokenObj = new video_TokenObj(mUrlInfo);
                        VollyUtility.sendGetRequest(tokenUrl, tokenObj, this, this, newheaders);
                    }
                }
            } else if (response instanceof video_TokenObj) {
                // Base address from the first step plus the fetched token.
                String videourl = mUrlPart1 + ((video_TokenObj) response).mToken;
                playVideoUrl(videourl);
            }
        }
    }

    private void playVideoUrl(String videoUrl) {
        // Player headers and all ad settings come from the decoded link info.
        playInAppPlayer(this, videoUrl , mUrlInfo.getPlayerHeader(),mUrlInfo.getAdmobAdType(), mUrlInfo.getAdmobAdPosition(), mUrlInfo.getAdmobRewaredAdDelay(), mUrlInfo.getAdmobBannerAdDelay());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleError(false);
    }
}
