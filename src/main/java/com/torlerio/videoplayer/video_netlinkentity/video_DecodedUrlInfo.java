/*
 * Holds the data decoded for one link: request headers, custom key-value settings, token headers
 * and an optional player Bundle. Four ad settings are also parsed from the custom map when the
 * object is built. Parsers read their settings through getValue. The put methods add to the same
 * maps that the getters return, so every holder of those maps sees the changes.
 */
package com.torlerio.videoplayer.video_netlinkentity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class video_DecodedUrlInfo {
    private final Bundle playerHeader;
    private final HashMap<String, String> tokenHeaders;
    private HashMap<String, String> header;
    private HashMap<String, String> keyValue;
    private int mAdmobAdType;
    private int mAdmobAdPosition;
    private int mAdmobRewaredAdDelay;
    private int mAdmobBannerAdDelay;

    /**
     * When customData is null, the four ad fields keep Java's default of 0. Otherwise each field
     * gets whatever video_PlayerLinkUtility.getNoOfTimesInteger returns, with -1 passed as the
     * default.
     */
    public video_DecodedUrlInfo(HashMap<String,String> customData, @NonNull HashMap<String,String> header, @NonNull HashMap<String,String> tokenHeaders, @Nullable Bundle newplayerheader) {
        this.header=header;
        this.keyValue = customData;
        this.tokenHeaders = tokenHeaders;
        this.playerHeader = newplayerheader;

        if (customData != null){
            mAdmobAdType = video_PlayerLinkUtility.getNoOfTimesInteger(customData.get("adm-typ"),-1);
            mAdmobAdPosition = video_PlayerLinkUtility.getNoOfTimesInteger(customData.get("adm-pos"),-1);
            mAdmobRewaredAdDelay = video_PlayerLinkUtility.getNoOfTimesInteger(customData.get("adm-rwd-dly"),-1);
            mAdmobBannerAdDelay = video_PlayerLinkUtility.getNoOfTimesInteger(customData.get("adm-ban-dly"),-1);
        }
    }

    public void putHeader(String key, String value)
    {
        // Pairs with a null or empty key or value are ignored without notice.
        if (key != null && value != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            header.put(key, value);

    }

    public void putKeyValue(String key, String value)
    {
        // This needs an object built with a non-null customData map, because keyValue is not
        // created anywhere in this class.
        if (key != null && value != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            keyValue.put(key, value);
        }
    }

    public HashMap<String, String> getHeader()
    {
        return header;
    }

    public HashMap<String, String> getKeyValue()
    {
        return keyValue;
    }

    public HashMap<String, String> getTokenHeaders() {
        return tokenHeaders;
    }

    public String getValue(String key)
    {
        // Returns null when the map is null, the key is null or the key is absent.
        if (keyValue != null && key != null)
            return keyValue.get(key);
        return null;
    }

    public Bundle getPlayerHeader() {
        return playerHeader;
    }

    public int getAdmobAdPosition() {
        return mAdmobAdPosition;
    }

    public int getAdmobAdType() {
        return mAdmobAdType;
    }

    public int getAdmobRewaredAdDelay() {
        return mAdmobRewaredAdDelay;
    }

    public int getAdmobBannerAdDelay() {
        return mAdmobBannerAdDelay;
    }
}
