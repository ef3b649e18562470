package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's interstitial (com.facebook.ads.InterstitialAd), whose
 * SDK loads code at run time and can't run on a JVM. It has only the members AppDetail calls and,
 * as with no ad server, a load never brings an ad, so there is never one to show.
 */
public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Sends no request and calls no listener, unlike the SDK.
     */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
