/*
 * Keeps a response body as a raw metadata string; video_MetaCheckRequest compares it with a stored
 * value to decide whether to refetch.
 */
package com.torlerio.videoplayer.volley;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class video_EntityMetaData implements video_IParsable {

    private String mMeta;

    @Override
    public boolean shouldCache() {
        return false;
    }

    public String getMeta() {
        return mMeta;
    }

    @Override
    public boolean parseData(String response)
            throws XmlPullParserException, IOException, JSONException {
        mMeta = response;
        return true;
    }

}
