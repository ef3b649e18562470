package com.torlerio.videoplayer.video_netlinkentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The rules by which a data_url is decoded into options, request headers and player headers. */
@RunWith(RobolectricTestRunner.class)
public class video_PlayerLinkUtilityTest {

    @Test
    public void requestHeadersComeFromKnownKeysAndSpheadKeysWin() {
        video_DecodedUrlInfo info = video_PlayerLinkUtility.getUrlInfoForMMSCA("httphost://raw=http://a.example/x?y=1"
                + "$http-refferer=http://r.example/$http-user-agent= UA\u0007 1 $http-x-forwarded-for=1.2.3.4"
                + "$http-origin=http://o.example$http-sphead-Referer=http://sp.example/$http-sptknhead-User-Agent= T\u0001K"
                + "$http-no value");
        assertEquals("http://a.example/x?y=1", info.getValue("raw"));
        HashMap<String, String> header = info.getHeader();
        assertEquals("http://sp.example/", header.get("Referer"));
        assertEquals("UA 1", header.get("User-Agent"));
        assertEquals("1.2.3.4", header.get("X-Forwarded-For"));
        assertEquals("http://o.example", header.get("origin"));
        assertEquals(4, header.size());
        assertEquals("TK", info.getTokenHeaders().get("User-Agent"));
        assertNull(info.getPlayerHeader());

        assertEquals("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:53.0) Gecko/20100101 Firefox/53.0",
                video_PlayerLinkUtility.getUrlInfoForMMSCA("raw=http://a.example/").getHeader().get("User-Agent"));
        assertFalse(video_PlayerLinkUtility.getUrlInfoForMMSCA("raw=http://a.example/$http-user-agent=0")
                .getHeader().containsKey("User-Agent"));
    }

    @Test
    public void plheadKeysBecomePlayerHeadersAndTheirRefererMayNameRawOrRefferer() {
        Bundle player = video_PlayerLinkUtility.getUrlInfoForMMSCA("plhead-Referer=url$http-raw=http://a.example/"
                + "$http-refferer=http://r.example/$http-plhead-Origin=url$http-plhead-referer=ref").getPlayerHeader();
        assertEquals("url", player.getString("Origin"));
        assertEquals("http://r.example/", player.getString("referer"));
        assertNull(player.getString("Referer"));
        assertEquals("http://a.example/", video_PlayerLinkUtility.getUrlInfoForMMSCA("raw=http://a.example/$http-plhead-Referer=URL")
                .getPlayerHeader().getString("Referer"));
    }

    @Test
    public void mmsheadValuesStandInForTheirNameInLaterSegments() {
        // 41 42 43 44 are A B C D, taken in turn at the end and at the front.
        video_DecodedUrlInfo info = video_PlayerLinkUtility.getUrlInfoForMMSCA("token=tok$http-mmshead-tok=41424344"
                + "$http-tokenurl=tok$http-sphead-X-Key=tok");
        assertEquals("tok", info.getValue("token"));
        assertEquals("DBAC", info.getValue("tokenurl"));
        assertEquals("DBAC", info.getHeader().get("X-Key"));

        video_DecodedUrlInfo mmshe = video_PlayerLinkUtility.getUrlMMSHE("raw=http://a.example/$rtmp-raw=/live/k$http-x=1");
        assertEquals("/live/k$http-x=1", mmshe.getValue(video_PlayerLinkUtility.RTMP_RAW));
        assertNull(mmshe.getValue("x"));
        assertNull(video_PlayerLinkUtility.getUrlMMSHE("raw=http://a.example/"));
    }

    @Test
    public void embeddedTextEndsAtTheEndMarkerAfterTheStartMarker() {
        assertEquals("abc", video_PlayerLinkUtility.getLinkEmbededBetween("x tok:\"abc\" y", "tok:\"", "\"", false));
        assertNull(video_PlayerLinkUtility.getLinkEmbededBetween("x tok:\"abc", "tok:\"", "\"", false));
    }
}
