/*
 * Scans page text for a search value and collects, for up to five occurrences, the quoted string
 * that surrounds each one into mUrlsInPage. When the value does not occur at all, parseData sets
 * mIsNotPresentAtStart and records video_Util.isGovBloackedUrl for the page. nextRefererUrl is
 * only stored and returned for the caller.
 */
package com.torlerio.videoplayer.video_netlinkentity;

import com.torlerio.videoplayer.video_media.video_Util;
import com.torlerio.videoplayer.volley.video_IParsable;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class video_LinkfromPagehandler implements video_IParsable {
    private String mValue = "m3u8";
    private String nextRefererUrl;
    private ArrayList<String> mUrlsInPage;
    public boolean  mIsNotPresentAtStart;
    public boolean mIsGovBlocked;

    public video_LinkfromPagehandler(String value)
    {
        mValue = value;
    }

    public ArrayList<String> getUrlsInPage() {
        return mUrlsInPage;
    }

    public String getNextRefererUrl() {
        return nextRefererUrl;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @Override
    public boolean parseData(String webData) throws XmlPullParserException, IOException, JSONException
    {
        int index = webData.indexOf(mValue);
        if(index == -1){
            mIsNotPresentAtStart = true;
            mIsGovBlocked = video_Util.isGovBloackedUrl(webData);
        }

        // A new list is made on each call, so results from an earlier page are dropped.
        mUrlsInPage = new ArrayList<>();

        String remaining = webData;

        int i=0;

        // At most five occurrences are collected from a page.
        while (index > -1 && i<5) {
            String tempStr;

            // The string is taken between the double quotes that enclose this occurrence. When it
            // is not a URL, the single quotes that enclose the occurrence inside them are taken, or
            // any that enclose it when no double quote follows.
            int extEnd = remaining.indexOf("\"", index);
            int extStart = remaining.lastIndexOf("\"", extEnd - 1);
            tempStr = extEnd > -1 ? remaining.substring(extStart + 1, extEnd).trim() : "";
            if (tempStr.startsWith("http") || tempStr.startsWith("rtmp") || tempStr.startsWith("rtsp")) {
                mUrlsInPage.add(tempStr);
            } else {
                int quoteEnd = remaining.indexOf("'",index);
                int quoteStart = remaining.lastIndexOf("'", quoteEnd - 1);
                if (extEnd == -1 || quoteStart > extStart && quoteEnd < extEnd)
                    tempStr = remaining.substring(quoteStart + 1, quoteEnd).trim();
                // If the single-quote condition fails, the non-URL double-quoted text is added as
                // it is.
                mUrlsInPage.add(tempStr);
                if (extEnd == -1)
                    extEnd = quoteEnd;
            }

            // Cutting the text just past the closing quote that was used keeps the same occurrence
            // from being found again; index is then taken relative to the shorter text.
            remaining = remaining.substring(extEnd + 1);
            index = remaining.indexOf(mValue);
            i++;
        }
        return false;
    }

    public void setNextReferer(String referer) {
        nextRefererUrl = referer;
    }
}
