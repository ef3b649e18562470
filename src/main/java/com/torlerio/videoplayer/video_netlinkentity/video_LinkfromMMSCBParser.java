/*
 * Extracts a link and a token URL from a fetched page, using start and end markers read from a
 * video_DecodedUrlInfo. parseData stores its results in the public fields mUrlPart1 and
 * mTokenUrlpart, which the caller reads afterwards. parseData returns false, and shouldCache also
 * returns false.
 */
package com.torlerio.videoplayer.video_netlinkentity;

import com.torlerio.videoplayer.volley.video_IParsable;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class video_LinkfromMMSCBParser implements video_IParsable {
    public final String mRefrerUrl;
    public String mUrlPart1;
    public String mTokenUrlpart;
    private video_DecodedUrlInfo mUrlInfo;

    public video_LinkfromMMSCBParser(video_DecodedUrlInfo decodedinfo) {
        mRefrerUrl = decodedinfo.getValue("raw");
        mUrlInfo = decodedinfo;
    }

    @Override
    public boolean shouldCache()
    {
        return false;
    }

    @Override
    public boolean parseData(String webData) throws XmlPullParserException, IOException, JSONException
    {
        String bsstart = mUrlInfo.getValue("bsstart");
        // When no end marker is configured, the two-character text of a double quote followed by a
        // semicolon is passed as the default.
        String bsend = video_PlayerLinkUtility.parseString(mUrlInfo.getValue("bsend"),"\";");
        boolean isLinkBase64Encoded = video_PlayerLinkUtility.parseBoolean(mUrlInfo.getValue("bslink"),true);
        boolean isTokenBase64Encoded = video_PlayerLinkUtility.parseBoolean(mUrlInfo.getValue("bstoken"),false);

        String tokenStart = mUrlInfo.getValue("tknstart");
        String tokenEnd = video_PlayerLinkUtility.parseString(mUrlInfo.getValue("tknend"),"\";");
        String startSearch = mUrlInfo.getValue("tknsrch");

        boolean trim = video_PlayerLinkUtility.parseBoolean(mUrlInfo.getValue("trim"),true);

        // Stripping newlines and spaces happens before the search, so the markers must also be
        // written without spaces to match.
        if (trim)
            webData =  webData.replaceAll("\n", "").replaceAll(" ", "");

        // When no start marker is configured, the field is left as it was, which is null if it was
        // never set.
        if (bsstart != null)
            mUrlPart1 = video_PlayerLinkUtility.getLinkEmbededBetween(webData, bsstart, bsend,isLinkBase64Encoded);


        if (tokenStart != null) {
            mTokenUrlpart = video_PlayerLinkUtility.getLinkEmbededBetween(webData, tokenStart, tokenEnd,isTokenBase64Encoded);

            // A token that does not start with "http" after trimming is treated as relative and
            // prefixed with the base URL of the "raw" value.
            if (mTokenUrlpart != null && !mTokenUrlpart.trim().startsWith("http"))
                mTokenUrlpart = video_PlayerLinkUtility.getBaseUrl(mUrlInfo.getValue("raw")) + mTokenUrlpart;
        }
        return false;
    }
}
