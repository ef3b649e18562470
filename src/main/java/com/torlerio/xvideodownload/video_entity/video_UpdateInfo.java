/*
 * Holds the data for an app update prompt: a version number, a redirect URL, a title, a
 * description and a cancellable flag. parseUpdateData builds it from a JSON object with short
 * keys.
 */
package com.torlerio.xvideodownload.video_entity;

import org.json.JSONObject;

public class video_UpdateInfo {
    public final int mCurVersion;
    public final String mRedirectUrl;
    public final String mTitle;
    public final String mDescription;
    public final boolean mIsCancellable;

    public video_UpdateInfo(int curVersion, String redirectUrl, String title, String description, boolean cancellable) {
        this.mCurVersion = curVersion;
        this.mRedirectUrl = redirectUrl;
        this.mTitle = title;
        this.mDescription = description;
        this.mIsCancellable = cancellable;
    }

    /**
     * "v" and "vu" are required; if either is missing or has the wrong type, the exception yields
     * null. "vt" and "vd" fall back to fixed English text. Cancellable depends only on whether
     * "ve" is present, so "ve": false still gives true.
     */
    public static video_UpdateInfo parseUpdateData(JSONObject json) {
        try {
            int curVersion = json.getInt("v");
            String redirectUrl = json.getString("vu");
            String title;
            if (json.has("vt")) {
                title = json.getString("vt");
            } else {
                title = "Please update app.";
            }
            String description;
            if (json.has("vd")) {
                description = json.getString("vd");
            } else {
                description = "We recommend to update the app to properly download video.";
            }
            return new video_UpdateInfo(curVersion, redirectUrl, title, description, json.has("ve"));
        } catch (Exception e) {
            return null;
        }
    }
}
