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
    private static InterstitialAd smAdmobInterstitial;
    private static com.facebook.ads.InterstitialAd smFacebookInterstitial;

    public static void ShowLoadedAdmobAd(Activity activity) {
        if (smAdmobInterstitial == null) {
            smAdmobInterstitial = new InterstitialAd(activity.getApplicationContext());
            smAdmobInterstitial.setAdUnitId(activity.getString(R.string.admob_interstitial_id));
        }
        if (smAdmobInterstitial.isLoaded()) {
            smAdmobInterstitial.show();
        } else if (!smAdmobInterstitial.isLoading()) {
            smAdmobInterstitial.loadAd(new AdRequest.Builder().build());
        }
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
