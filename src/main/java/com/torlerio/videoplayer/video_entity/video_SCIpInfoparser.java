/*
 * Parses a server reply into mIpAddress. When the text contains "channelsList", it reads that JSON
 * array and keeps the first non-empty "fmsUrl". Otherwise it keeps everything after the first '=',
 * or the whole text when there is no '='.
 */
package com.torlerio.videoplayer.video_entity;

import com.torlerio.videoplayer.volley.video_IParsable;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class video_SCIpInfoparser implements video_IParsable {
    public String mIpAddress;

    @Override
    public boolean parseData(String data) throws XmlPullParserException, IOException, JSONException {
        boolean result = false;
        try {
            if (data.contains("channelsList"))
            {   JSONArray chnList = new JSONObject(data).getJSONArray("channelsList");
                for (int i=0; i < chnList.length(); i++)
                {
                    // optString gives an empty string for a missing key, so entries without
                    // "fmsUrl" are skipped. If no entry has one, mIpAddress keeps the last entry's
                    // value.
                    mIpAddress = chnList.getJSONObject(i).optString("fmsUrl");
                    if (mIpAddress != null && !mIpAddress.isEmpty())
                        break;
                }
            }
            else {
                // Only the first '=' splits the text: "a=b=c" yields "b=c".
                int keysSep = data.indexOf("=");
                if (keysSep > -1)
                    mIpAddress = data.substring(keysSep + 1, data.length());
                else
                    mIpAddress=data;
            }
        }catch (Exception e)
        {

        }
        return result;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }
}
