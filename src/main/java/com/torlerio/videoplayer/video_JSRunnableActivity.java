/*
 * Loads pages in a WebView with JavaScript enabled and exposes a getVideoData object to them. Its
 * processHTML method passes the string from the page to playInAppPlayer, along with the header
 * bundle and the AdMob values held by the activity. Those ad fields start at zero until
 * setAdmobAdsData copies them from decoded link data.
 */
package com.torlerio.videoplayer;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.torlerio.videoplayer.video_netlinkentity.video_DecodedUrlInfo;
import com.torlerio.xvideodownload.R;

public class video_JSRunnableActivity extends video_LinkFromExternalWeb {

    protected WebView webView;

    protected int mAdmobAdType,mAdmobBannerAdDelay,mAdmobAdPosition,mAdmobRewaredAdDelay;
    protected Bundle mPlayerHeaderBundle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_js_web_link);
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MyJavascriptInterface(), "getVideoData");

    }

    public void setAdmobAdsData(video_DecodedUrlInfo decodedData) {
            mAdmobAdType = decodedData.getAdmobAdType();
            mAdmobAdPosition = decodedData.getAdmobAdPosition();
            mAdmobRewaredAdDelay = decodedData.getAdmobRewaredAdDelay();
            mAdmobBannerAdDelay = decodedData.getAdmobBannerAdDelay();
    }

    public class MyJavascriptInterface {

        @JavascriptInterface
        public void processHTML(String html) {
            playInAppPlayer(video_JSRunnableActivity.this, html, mPlayerHeaderBundle,mAdmobAdType, mAdmobAdPosition, mAdmobRewaredAdDelay, mAdmobBannerAdDelay);
            // JavaScript interface methods run on a WebView background thread, so the page is
            // cleared through runOnUiThread; loading about:blank stops the page once its data has
            // been handed off.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("about:blank");
                }
            });
        }
    }

 }
