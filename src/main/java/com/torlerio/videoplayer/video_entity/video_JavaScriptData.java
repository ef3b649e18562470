/*
 * Keeps the response text unchanged for reading through getmJavaScriptdata. parseData returns
 * false, and shouldCache reports false.
 */
package com.torlerio.videoplayer.video_entity;

import com.torlerio.videoplayer.volley.video_IParsable;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class video_JavaScriptData implements video_IParsable {
	private String mJavaScriptdata;

	public String getmJavaScriptdata() {
		return mJavaScriptdata;
	}

	@Override
	public boolean parseData(String data) throws XmlPullParserException, IOException, JSONException {
		mJavaScriptdata = data;
		return false;
	}

	@Override
	public boolean shouldCache() {
		return false;
	}
}
