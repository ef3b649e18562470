package com.torlerio.videoplayer;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torlerio.xvideodownload.R;

/**
 * Interstitial ads of the main and folder screens. A call shows the ad once one has loaded, and
 * otherwise starts loading one for the next call, so the screen goes on at once.
 */
public class AppDetail {
    /**
     * Kept in a static field across calls and screens, so an ad loaded for one call is shown by a
     * later one.
     */
    private static InterstitialAd smAdmobInterstitial;
    private static com.facebook.ads.InterstitialAd smFacebookInterstitial;

    public static void ShowLoadedAdmobAd(Activity activity) {
        smAdmobInterstitial = showOrLoad(smAdmobInterstitial, activity, R.string.admob_interstitial_id);
    }

    // Shows the interstitial of that ad unit if it has loaded, else starts loading it; returns it.
    static InterstitialAd showOrLoad(InterstitialAd ad, Activity activity, int adUnitId) {
        if (ad == null) {
            // The application context is passed, not the activity, since the ad stays in a static
            // field after this screen is gone.
            ad = new InterstitialAd(activity.getApplicationContext());
            ad.setAdUnitId(activity.getString(adUnitId));
        }
        if (ad.isLoaded()) {
            ad.show();
        } else if (!ad.isLoading()) {
            // Only when no load is running, so calls made while one is loading start no second
            // request.
            ad.loadAd(new AdRequest.Builder().build());
        }
        return ad;
    }

    public static void ShowFaceboookLoadedAd(Activity activity) {
        if (smFacebookInterstitial == null) {
            smFacebookInterstitial = new com.facebook.ads.InterstitialAd(activity.getApplicationContext(),
                    activity.getString(R.string.fb_interstitial_placement_id));
        }
        if (smFacebookInterstitial.isAdLoaded()) {
            smFacebookInterstitial.show();
        } else {
            smFacebookInterstitial.loadAd();
        }
    }
}
