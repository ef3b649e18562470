/*
 * Splits an encoded link string into "$http-" key=value segments and turns them into a
 * video_DecodedUrlInfo holding every raw value, a request header map, token-request headers and
 * player headers. getUrlMMSHE cuts off a trailing raw part before delegating to
 * getUrlInfoForMMSCA, which builds the maps in one pass; getHeaderMap then derives the request
 * headers from the collected values. The remaining static helpers parse numbers, booleans and
 * strings with fallbacks, pull a substring between two markers (optionally Base64-decoded), and
 * show a playback or network error toast.
 */
package com.torlerio.videoplayer.video_netlinkentity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.torlerio.videoplayer.video_HDVideoPlayerApplication;
import com.torlerio.videoplayer.video_utils.video_UserAgentUtils;
import com.torlerio.xvideodownload.video_utils.video_Utility;

import java.util.HashMap;

public class video_PlayerLinkUtility {


    /**
     * Marker that separates the keyed segments from a trailing raw value; everything after it is
     * kept verbatim.
     */
    public static final String RTMP_RAW = "$rtmp-raw=";
    /**
     * Key prefixes that route a segment: plhead- goes to the player Bundle, sphead- to the request
     * headers, and sptknhead- to the token headers, each with the prefix removed.
     */
    public static final String KEY_PLAYERHEAD = "plhead-";
    public static final String KEY_SPECIALHEAD = "sphead-";
    public static final String KEY_SPECIALTOKENHEAD = "sptknhead-";

    /**
     * Segments with this prefix define a named value, decoded by
     * video_NetLinkUtils.decodeDynamicValue, that later segments can reference by name.
     */
    private static final String KEY_DYNAMIC_VALUE = "mmshead-";

    // constants
    public static final String PLAYINGINDEX = "playingindex";

    public static final String MMSHE_PK_KEY = "pkkey";
    public static final String MMSHE_APPSTRING = "appstr";
    public static final String MMSHE_KEY = "key";
    public static final String MMSHE_SNIP = "snip";
    public static final String MMSHE_JKIP = "jkip";
    public static final String MMSHE_ID = "id";
    public static final String MMSHE_IP = "ip";
    public static final String MMSHE_PREFIX_IP = "prefixip";
    public static final String MMSHE_LOAD_BALANCER = "loadbl";
    public static final String MMSHE_REMOVE = "remove";

    public static final String JS_REPLACE_WEB_KEY = "jsrlwebkey";

    /**
     * Lowercase lookup keys read from the parsed values; the capitalised *_HEADER constants below
     * are the header names actually emitted.
     */
    public static final String USERAGENT = "user-agent";
    public static final String REFFERER = "refferer";
    public static final String X_FORWARDED_FOR = "x-forwarded-for";
    public static final String IF_NONE_MATCH = "If-None-Match";
    public static final String ORIGIN = "origin";
    public static final String ACCEPT = "Accept";

    public static final String TOKEN_URL = "tokenurl";

    public static final String TOKEN_START = "tknrspstart";

    public static final String TOKEN_END = "tknrspend";

    public static final String JS_DOWNLOAD_URL = "jsdowndurl";

    public static final String JS_FUNCTION_START = "jsfuctionstart";
    public static final String JS_FUNCTION_END = "jsfuctionend";

    public static final String IS_LINK_BASE64_ENCODED = "bslink";
    public static final String IS_TOKEN_BASE64_ENCODED = "bstoken";
    public static final String BASE64_URL_END = "bsend";
    public static final String BASE64_URL_START = "bsstart";

    public static final String IS_TOKEN_RESPONSE_BASE64_ENCODED = "tknresponseencod";

    public static final String IS_REPLACE_EMPTY_STRING = "trim";

    public static final String TOKEN_URL_SERACH_STRING = "tknsrch";

    public static final String TOKEN_URL_START = "tknstart";
    public static final String TOKEN_URL_END = "tknend";


    public static final String SEARCH_TERM_FOR_URL = "searchtermforurl";

    public static final String DELAY = "delay";

    public static final String ADMOB_AD_REWARDED_DELAY = "adm-rwd-dly";
    public static final String ADMOB_AD_TYPE = "adm-typ";
    public static final String ADMOB_BANNER_AD_POSITION = "adm-pos";
    public static final String ADMOB_AD_BANNER_DELAY = "adm-ban-dly";


    public static final String REFERER_HEADER = "Referer";
    public static final String USER_AGENT_HEADER = "User-Agent";

    public static final String X_FORWARDED_FOR_HEADER = "X-Forwarded-For";


    public static final String TIME = "time";

    public static final String RAW = "raw";

    public static final String TOKEN = "token";

    public static final String DEFAULT_VIDEO_URL_EXTRA = "data_url";

    public static final int DEFAULT_RETRY_DELAY = 3000;


    /**
     * Returns null when the marker is absent. For "a=1$rtmp-raw=b$http-c=2", the keyed part "a=1"
     * is parsed and "b$http-c=2" is stored whole under the key "$rtmp-raw=", so segments after the
     * marker are not parsed.
     */
    public static video_DecodedUrlInfo getUrlMMSHE(String url) {
        int rtmpRawIndex = url.indexOf(RTMP_RAW);
        if (rtmpRawIndex > -1) {
            String rawValue = url.substring(rtmpRawIndex + RTMP_RAW.length());
            video_DecodedUrlInfo urlInfo = getUrlInfoForMMSCA(url.substring(0, rtmpRawIndex));
            urlInfo.putKeyValue(RTMP_RAW, rawValue);
            return urlInfo;
        }
        return null;
    }

    public static video_DecodedUrlInfo getUrlInfoForMMSCA(String encodedString) {
        // The prefix is removed wherever it occurs, then the rest is split on the literal
        // "$http-".
        encodedString = encodedString.replace("httphost://", "");
        String[] segments = encodedString.split("\\$http-");
        HashMap<String, String> otherData = new HashMap<String, String>();
        HashMap<String, String> partialHeaderMap = new HashMap<String, String>();
        HashMap<String, String> tokenHeaderMap = new HashMap<>();
        HashMap<String, String> dynamicData = new HashMap<String, String>();

        Bundle playerLinks = null;

        if (segments != null) {
            for (String segment : segments) {
                // Only the first '=' splits key from value, so values may contain '='; segments
                // with no '=' or a blank key are skipped.
                int index = segment.indexOf("=");
                if (index > -1) {
                    String key = segment.substring(0, index);
                    String value = segment.substring(index + 1);
                    if (key == null || value == null || TextUtils.isEmpty(key.trim())) {
                        continue;
                    }
                    try {
                        // A value naming an earlier dynamic definition is replaced by the decoded
                        // value. Order matters: a definition only applies to segments after it.
                        if (dynamicData.containsKey(value)) {
                            value = dynamicData.get(value);
                        }
                    }catch (Exception exception) {}
                    // Every segment lands in otherData, including prefixed ones under their full
                    // prefixed key.
                    otherData.put(key, value);
                    if (key.startsWith(KEY_SPECIALHEAD)) {
                        partialHeaderMap.put(key.replace(KEY_SPECIALHEAD, ""), value);
                    } else if(key.startsWith(KEY_SPECIALTOKENHEAD)) {
                        String tokenHeader = key.replace(KEY_SPECIALTOKENHEAD, "");
                        // Only the User-Agent token header is normalised through
                        // video_UserAgentUtils.getProperUserAgent; other token headers keep their
                        // value.
                        if (tokenHeader.equalsIgnoreCase(USER_AGENT_HEADER)) {
                            value = video_UserAgentUtils.getProperUserAgent(value);
                        }
                        tokenHeaderMap.put(tokenHeader, value);
                    }else if(key.startsWith(KEY_PLAYERHEAD)) {
                        if (playerLinks == null) {
                            playerLinks = new Bundle();
                        }
                        String playerKey = key.replace(KEY_PLAYERHEAD, "");
                        // A player Referer of "url" or "ref" is swapped for the raw or refferer
                        // value. Example: "refferer=x$http-plhead-Referer=ref" yields Referer x,
                        // but only if refferer appears before this segment; otherwise it becomes
                        // null.
                        if(playerKey.equalsIgnoreCase(REFERER_HEADER)) {
                            if(value.equalsIgnoreCase("url")) {
                                value = otherData.get("raw");
                            }else if(value.equalsIgnoreCase("ref")) {
                                value = otherData.get("refferer");
                            }
                        }
                        playerLinks.putString(playerKey, value);
                    }else if(key.startsWith(KEY_DYNAMIC_VALUE)) {
                        try {
                            // A decode failure is swallowed, leaving the name undefined so later
                            // references stay literal.
                            dynamicData.put(key.replace(KEY_DYNAMIC_VALUE, ""), video_NetLinkUtils.decodeDynamicValue(value));
                        }catch (Exception exception) {}
                    }
                }
            }
        }
       // The player Bundle is null when no plhead- segment was seen.
       return new video_DecodedUrlInfo(otherData, getHeaderMap(otherData, partialHeaderMap), tokenHeaderMap, playerLinks);
    }

    /**
     * Builds the request headers from the well-known keys, skipping null or empty values, and
     * applies sphead- headers last so they override any of the same name.
     */
    public static HashMap<String, String> getHeaderMap(HashMap<String, String> otherData, HashMap<String, String> partialHeaderMap) {
        // modify header map
        HashMap<String, String> headerMap = new HashMap<String, String>();
        String refferer = otherData.get(REFFERER);
        String user_agent = otherData.get(USERAGENT);
        // HashMap lookups are case-sensitive, so "user-agent" is tried first, then "User-Agent".
        if (user_agent == null) {
            user_agent = otherData.get(USER_AGENT_HEADER);
        }
        String x_forwarded_for = otherData.get(X_FORWARDED_FOR);
        String origin = otherData.get(ORIGIN);
        String If_None_Match = otherData.get(IF_NONE_MATCH);
        String Accept = otherData.get(ACCEPT);

        if (refferer != null && !TextUtils.isEmpty(refferer)) {
            headerMap.put(REFERER_HEADER, refferer);
        }
        if (user_agent != null && !TextUtils.isEmpty(user_agent)) {
            // A user agent of "0" suppresses the header entirely, while a missing or empty one
            // falls back to the fixed desktop browser string below.
            if(!user_agent.equalsIgnoreCase("0")) {
                headerMap.put(USER_AGENT_HEADER, video_UserAgentUtils.getUserAgent(user_agent));
            }
        }else {
            headerMap.put(USER_AGENT_HEADER, "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:53.0) Gecko/20100101 Firefox/53.0");
        }
        if (x_forwarded_for != null && !TextUtils.isEmpty(x_forwarded_for)) {
            headerMap.put(X_FORWARDED_FOR_HEADER, x_forwarded_for);
        }
        if (origin != null && !TextUtils.isEmpty(origin)) {
            headerMap.put(ORIGIN, origin);
        }
        if (If_None_Match != null && !TextUtils.isEmpty(If_None_Match)) {
            headerMap.put(IF_NONE_MATCH, If_None_Match);
        }
        if (Accept != null && !TextUtils.isEmpty(Accept)) {
            headerMap.put(ACCEPT, Accept);
        }
        if(partialHeaderMap != null && !partialHeaderMap.isEmpty()){
            headerMap.putAll(partialHeaderMap);
        }
        return headerMap;
    }


    /**
     * Trims and parses the value; null, non-numeric or out-of-range text returns defaultTime.
     * Example: " 5 " gives 5, "5s" gives defaultTime.
     */
    public static int getNoOfTimesInteger(String value, int defaultTime) {
        int time;
        if (value == null) {
            time = defaultTime;
        } else {
            try {
                time = Integer.parseInt(value.trim());
            } catch (Exception e) {
                time = defaultTime;
            }
        }
        return time;
    }

    public static long getNoOfTimesLong(String value, long defaultTime) {
        long time;
        if (value == null) {
            time = defaultTime;
        } else {
            try {
                time = Long.parseLong(value.trim());
            } catch (Exception e) {
                time = defaultTime;
            }
        }
        return time;
    }

    /**
     * The end marker is searched only after the start marker. Example: page "a[x]b" with "[" and
     * "]" gives "x". Returns null if either marker is missing, or if Base64 decoding fails.
     */
    public static String getLinkEmbededBetween(String page, String startString, String endString, boolean isBase64Encoded) {

        int startIndex = page.indexOf(startString);
        if (startIndex > -1) {
            int endIndex = page.indexOf(endString, startIndex + startString.length());
            if (endIndex > startIndex) {
                String url = page.substring(startIndex + startString.length(), endIndex);
                if (url != null) {
                    if (isBase64Encoded) {
                        url = getBase64DecodedUrl(url);
                    }
                    return url;
                }
            }
        }

        return null;
    }

    /**
     * Only "0", in any case, maps to false. Every other value, including null, returns
     * defaultValue.
     */
    public static boolean parseBoolean(String booleanStr, boolean defaultValue) {
        if (booleanStr != null && booleanStr.equalsIgnoreCase("0")) {
            return false;
        }
        return defaultValue;
    }

    /**
     * Null or empty yields the default; whitespace-only text is returned as is.
     */
    public static String parseString(String value, String defaultValue) {

        return value == null || TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Invalid Base64 makes Base64.decode throw, which is caught and returned as null.
     */
    public static String getBase64DecodedUrl(String url) {
        try {
            byte[] data = Base64.decode(url, Base64.DEFAULT);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBaseUrl(String fileUrl) {
        if (fileUrl != null) {
            int lastSlashIndex = fileUrl.lastIndexOf("/");
            if (lastSlashIndex > -1) {
                return fileUrl.substring(0, lastSlashIndex + 1);
            }
        }
        return null;
    }

    public static void showError() {
        // The message is chosen by video_Utility.isOnline() and shown with the application
        // context.
        if (video_Utility.isOnline()) {
            Toast.makeText(video_HDVideoPlayerApplication.getContext(), "Sorry, this video cannot be played. Please try other link", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(video_HDVideoPlayerApplication.getContext(), "NO Network. Please check your network", Toast.LENGTH_SHORT).show();
        }
    }

}
