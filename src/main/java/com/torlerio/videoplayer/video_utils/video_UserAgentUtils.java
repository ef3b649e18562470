package com.torlerio.videoplayer.video_utils;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;

/**
 * User agents for the player's HTTP requests, made fit to be sent as a header value.
 */
public class video_UserAgentUtils {

    // The user agent the device's browser engine sends.
    public static String getDeviceDefault(Context context) {
        return getProperUserAgent(WebSettings.getDefaultUserAgent(context));
    }

    // The "User-Agent" entry of the headers (any case), or null when there is none.
    public static String getUserAgent(Bundle headers) {
        // Header names are case-insensitive, so "user-agent" matches too; the first match found is
        // used.
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase("User-Agent"))
                return getUserAgent(headers.getString(key));
        }
        return null;
    }

    public static String getUserAgent(String userAgent) {
        return getProperUserAgent(userAgent);
    }

    // Drops what an HTTP header value can't carry (control and non-ASCII characters) and the
    // surrounding blanks, so the request isn't refused for it.
    public static String getProperUserAgent(String userAgent) {
        StringBuilder builder = new StringBuilder();
        for (char c : userAgent.toCharArray()) {
            // Keeps tab and printable ASCII 0x20 to 0x7e; e.g. "Mozilla/5.0\n" becomes
            // "Mozilla/5.0".
            if ((c > '\u001f' || c == '\t') && c < '\u007f')
                builder.append(c);
        }
        return builder.toString().trim();
    }
}
