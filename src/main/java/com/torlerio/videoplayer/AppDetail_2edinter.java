package com.torlerio.videoplayer;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;
import com.torlerio.xvideodownload.R;

/**
 * A second interstitial, with an ad unit of its own, for the folder screen. Shown once loaded;
 * otherwise one is loaded for the next call.
 */
public class AppDetail_2edinter {
    /**
     * Separate from AppDetail's field, so each ad unit loads and shows on its own.
     */
    private static InterstitialAd smAdmobInterstitial;

    public static void ShowLoadedAdmobAd(Activity activity) {
        smAdmobInterstitial = AppDetail.showOrLoad(smAdmobInterstitial, activity, R.string.admob_interstitial_2_id);
    }
}
