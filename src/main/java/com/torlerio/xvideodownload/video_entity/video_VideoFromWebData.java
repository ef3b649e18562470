/*
 * Parses a JSON settings document into a list of web entries, a search URL and the text shown when
 * the list is empty. Whether the apps named under "apps" are installed decides which pair of
 * search keys is read. It also lets hidden items through, while other hidden items pass only
 * through the full-version check.
 */
package com.torlerio.xvideodownload.video_entity;

import com.torlerio.xvideodownload.video_utils.video_Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class video_VideoFromWebData
{
	public ArrayList<video_VideoFromWeb> mWebVideosList;
	public String mSearchUrl; // search url
	public String mSearchString; // text to show when the list is empty
	
	public static video_VideoFromWebData parseData(String data) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(data);
		
		video_VideoFromWebData datum = new video_VideoFromWebData();
		datum.mWebVideosList = new ArrayList<video_VideoFromWeb>();
		
		// False when "apps" is missing, so the "dsearch"/"dstr" keys are used.
		boolean isInstalled = jsonObject.has("apps") && video_Utility.checkAppsInstalled(jsonObject.getString("apps"));
		
		if(isInstalled)
		{
			if(jsonObject.has("isearch"))
				datum.mSearchUrl = jsonObject.getString("isearch");
			if(jsonObject.has("istr"))
				datum.mSearchString = jsonObject.getString("istr");
		}
		else
		{
			if(jsonObject.has("dsearch"))
				datum.mSearchUrl = jsonObject.getString("dsearch");
			if(jsonObject.has("dstr"))
				datum.mSearchString = jsonObject.getString("dstr");
		}
	
		// "list" and each item's "u" are required: if either is missing, getJSONArray or getString
		// throws and the whole parse stops. Other item keys use opt calls, which default to 0 or
		// an empty string.
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		for(int index = 0;  index < jsonArray.length(); index++)
		{
			JSONObject json = jsonArray.getJSONObject(index);
			
			int fullversion = json.optInt("th");
			// Any "inv" value other than 1 counts as visible.
			int invisible = json.optInt("inv") == 1 ? 1 : 0;
			
			String title = json.optString("t");
			String description = json.optString("d");
			String url = json.getString("u");
			String logo = json.optString("lu");
			boolean app = (json.optInt("ia") == 1);
			boolean isShowUrl = json.optInt("surl") == 1;			
			boolean isImgAd = (json.optInt("ii") == 1);
			
			String msg = null;
			// "dmsg" names another top-level key whose string becomes the dialog message, e.g.
			// "dmsg":"m1" with top-level "m1":"Hi" gives "Hi". A missing key or an empty string
			// leaves null.
			if(json.has("dmsg") )
			{
				String key = json.getString("dmsg");
				if(key != null)
				{
					if( jsonObject.has(key))
					{
						msg = jsonObject.getString(key);
						if(msg == null || msg.isEmpty())
						{
							msg = null;
						}
					}
				}
			}
			
			// A hidden item with "th":3, when the apps are not installed, is added only if
			// isAppEligibleForFullVersion(3) returns true.
			if( invisible == 0)
			{
				datum.mWebVideosList.add(new video_VideoFromWeb(title, description, url, logo, app, isImgAd, msg, isShowUrl));
			}
			else
			{
				if(isInstalled)
				{
					datum.mWebVideosList.add(new video_VideoFromWeb(title, description, url, logo, app, isImgAd, msg, isShowUrl));
				}
				else if(fullversion > 0 && isShowable(fullversion))
				{
					datum.mWebVideosList.add(new video_VideoFromWeb(title, description, url, logo, app, isImgAd, msg, isShowUrl));
				}
			}
		}
		return datum;
	}
	/**
	 * Returns true for 0, delegates for positive values and returns false for negative ones.
	 */
	private static boolean isShowable(int i)
	{
		boolean bRet = i == 0;
		if(i > 0)
		{
			bRet = video_Utility.isAppEligibleForFullVersion(i);
		}
		
		return bRet;
	}

}
