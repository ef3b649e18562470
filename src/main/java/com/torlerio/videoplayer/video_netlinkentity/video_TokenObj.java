/*
 * Extracts a token from a response body using markers read from a video_DecodedUrlInfo. Without a
 * start marker, the whole body becomes the token.
 */
package com.torlerio.videoplayer.video_netlinkentity;

import com.torlerio.videoplayer.volley.video_IParsable;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class video_TokenObj implements video_IParsable{

    public String mToken;
    private String mStart;
    private String mEnd;
    private boolean mIsbase64Encodec;

    public video_TokenObj(video_DecodedUrlInfo urlInfo) {
        this.mStart = urlInfo.getValue(video_PlayerLinkUtility.TOKEN_START);
        // If no end marker is configured, or it is empty, the end marker defaults to "\"}".
        this.mEnd = video_PlayerLinkUtility.parseString(urlInfo.getValue(video_PlayerLinkUtility.TOKEN_END), "\"}");
        this.mIsbase64Encodec = video_PlayerLinkUtility.parseBoolean(urlInfo.getValue(video_PlayerLinkUtility.IS_TOKEN_RESPONSE_BASE64_ENCODED), false);
    }

    @Override
    public boolean parseData(String result) throws XmlPullParserException, IOException, JSONException{
        if (this.mStart != null) {
            // mToken becomes null when either marker is absent from the result.
            this.mToken = video_PlayerLinkUtility.getLinkEmbededBetween(result, mStart, mEnd, mIsbase64Encodec);
        }else {
            this.mToken = result;
        }
        // Always reports false, whatever the parse outcome; callers read mToken.
        return false;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }
}
