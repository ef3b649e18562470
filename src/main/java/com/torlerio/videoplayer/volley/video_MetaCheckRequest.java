/*
 * Serves data from the file cache first, then checks a metadata URL to decide whether to download
 * the full data again. start loads the cached file into mParsable in a background task. If the
 * subclass accepts that copy in onResponseCached, the metadata is compared with the value stored
 * in preferences under mMetaUrl. A changed or missing value triggers a full fetch; an equal value
 * calls onNoMetachanged.
 */
package com.torlerio.videoplayer.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlerio.videoplayer.video_HDVideoPlayerApplication;

public abstract class video_MetaCheckRequest
        implements Response.Listener<video_IParsable>,
        Response.ErrorListener, video_IFileSystemCache {
    public video_IParsable mParsable;
    public String mUrl;
    public String mMetaUrl;
    protected String mCurMeta;

    /**
     * When the metadata request fails, the full data is fetched anyway and no metadata is stored.
     */
    private Response.ErrorListener mMetaErrorListner = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            VollyUtility.sendGetRequest(mUrl, mParsable, video_MetaCheckRequest.this, video_MetaCheckRequest.this);
        }
    };

    private Response.Listener<video_IParsable> mMetaObtanedListner = new Response.Listener<video_IParsable>() {
        @Override
        public void onResponse(video_IParsable response) {
            video_EntityMetaData entityMetaData = (video_EntityMetaData) response;
            String prevMeta = video_HDVideoPlayerApplication.getStringPref(mMetaUrl);
            //Making api check if previousmeta == null
            if (prevMeta == null || entityMetaData.getMeta() == null
                    || !prevMeta.equalsIgnoreCase(entityMetaData.getMeta())) {
                mCurMeta = entityMetaData.getMeta();
                VollyUtility.sendGetRequest(mUrl, mParsable, mProperDatalistner, video_MetaCheckRequest.this);
                return;
            }
            onNoMetachanged();


        }
    };
    public Response.Listener<video_IParsable> mProperDatalistner =
            new Response.Listener<video_IParsable>() {
        @Override
        public void onResponse(video_IParsable response) {
            // Metadata is saved only after the full data arrives, so a failed data request keeps
            // the old value and the next run fetches again.
            video_HDVideoPlayerApplication.storeInDefaultPref(mMetaUrl, mCurMeta);
            video_MetaCheckRequest.this.onResponse(response);
        }
    };

    public video_MetaCheckRequest(String url, String metaUrl, video_IParsable entity) {
        mUrl = url;
        mMetaUrl = metaUrl;
        mParsable = entity;
    }

    public void start() {
        new video_DownloadFilesTask(mParsable, this).execute(mUrl);
    }

    @Override
    public void onFileSystemCache(video_IParsable parsable) {
        if (onResponseCached(parsable)) {
            //Checking update
            VollyUtility.sendGetRequest(mMetaUrl, new video_EntityMetaData(), mMetaObtanedListner, mMetaErrorListner);
            return;
        }
        // When the subclass rejects the cached copy, the data is fetched directly and the metadata
        // preference is left untouched.
        VollyUtility.sendGetRequest(mUrl, mParsable, this, this);
    }

    public void refresh() {
        VollyUtility.sendGetRequest(mUrl, mParsable, this, this);
    }

    public abstract void onNoMetachanged();

    public abstract boolean onResponseCached(video_IParsable parsable);

}
