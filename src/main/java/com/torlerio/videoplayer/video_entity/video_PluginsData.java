/*
 * Parses a JSON response into a list of video_PluginApp entries and reports the response as
 * cacheable. Each element of the "list" array gives title "t", description "d", URL "u" and
 * optional logo "lu". An element is kept only when isShowable accepts its "th" value.
 */
package com.torlerio.videoplayer.video_entity;

import com.torlerio.videoplayer.video_media.video_Util;
import com.torlerio.videoplayer.volley.video_IParsable;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class video_PluginsData implements video_IParsable {

	private ArrayList<video_PluginApp> mPluginsList;

	public ArrayList<video_PluginApp> getPluginsList() {
		return mPluginsList;
	}

	@Override
	public boolean shouldCache() {
		return true;
	}

	@Override
	public boolean parseData(String data) throws XmlPullParserException, IOException, JSONException {
		final JSONObject json = new JSONObject(data);
		json.optInt("s");
		// The list is assigned before the loop. If "list" is missing or an element lacks "t", "d"
		// or "u", the JSONException leaves parseData, and the list holds only the entries added so
		// far.
		mPluginsList = new ArrayList<video_PluginApp>();
		final JSONArray jsonArray = json.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
			final JSONObject pluginJson = jsonArray.getJSONObject(i);
			final int th = pluginJson.optInt("th");
			if (isShowable(th)) {
				final video_PluginApp app = new video_PluginApp(pluginJson.getString("t"), pluginJson.getString("d"),
					pluginJson.getString("u"), pluginJson.optString("lu"));
				mPluginsList.add(app);
			}
		}
		return false;
	}

	/**
	 * A th of 0, which is also the value when th is absent, is always shown. A positive th is
	 * decided by video_Util.isAppEligibleForFullVersion, and a negative one such as -1 is never
	 * shown.
	 */
	private boolean isShowable(int th) {
		boolean isShowable = (th == 0);
		if (th > 0) {
			isShowable = video_Util.isAppEligibleForFullVersion(th);
		}
		return isShowable;
	}

}
