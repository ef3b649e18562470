/*
 * Contract for objects that fill themselves from response text and report through shouldCache
 * whether to cache.
 */
package com.torlerio.videoplayer.volley;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public interface video_IParsable {
    public boolean parseData(String response) throws XmlPullParserException, IOException, JSONException;
    public boolean shouldCache();
}
