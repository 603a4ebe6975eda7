/*
 * Shows the about screen: app texts in the shared typeface, a banner ad that follows the activity
 * lifecycle, and a web layer for the privacy policy inside the same screen. openWebView shows that
 * layer over the main layout and counts toward an interstitial ad. The webViewVisibility flag
 * holds whether the layer is open, and onBackPressed reads it to choose between hiding the layer
 * and leaving the screen.
 */
package com.telneria.videotoaudio.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.telneria.videotoaudio.R;
import com.telneria.videotoaudio.ads.AnalyticSingaltonClass;
import com.telneria.videotoaudio.ads.GoogleAds;
import com.telneria.videotoaudio.ads.InterstitialAdSingleton;

public class AboutUs extends AppCompatActivity {
    WebView browser;
    AppController controller;
    RelativeLayout webLayout;
    RelativeLayout mainLayout;
    /**
     * Set only by openWebView and cleared only by onBackPressed, so one back press closes the web
     * layer before a second one leaves.
     */
    boolean webViewVisibility = false;

    private AdView mAdView;
    private GoogleAds googleAds;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        init();
        getSupportActionBar().setTitle("About Us");
        // Ads are set up in onCreate because onPause, onResume and onDestroy call googleAds
        // directly.
        initilizeAds();
        sendAnalyticsData();
    }

    private void sendAnalyticsData() {
        AnalyticSingaltonClass.getInstance(this).sendScreenAnalytics("About Us");

    }

    private void initilizeAds() {
        mAdView =
                findViewById(R.id.adView);
        googleAds = new GoogleAds(this,mAdView);
    }
    @Override
    protected void onPause() {
        super.onPause();
        googleAds.stopAdsCall();
    }

    @Override
    protected void onResume() {
        super.onResume();
        googleAds.startAdsCall();
    }

    @Override
    protected void onDestroy() {
        googleAds.destroyAds();

        super.onDestroy();
    }

    private void init() {

        // The cast succeeds only when the application object is an AppController, whose
        // faceContent typeface is applied to the four text views below.
        controller=(AppController)getApplicationContext();
        browser = findViewById(R.id.webview);
        webLayout = findViewById(R.id.web_layout);
        TextView appname=findViewById(R.id.appname);
        TextView description=findViewById(R.id.description);
        TextView version =findViewById(R.id.version);
        TextView privacy=findViewById(R.id.privacy);
        mainLayout=findViewById(R.id.main_layout);
        appname.setTypeface(controller.faceContent);
        description.setTypeface(controller.faceContent);
        version.setTypeface(controller.faceContent);
        privacy.setTypeface(controller.faceContent);
    }
    public void openWebView(View view) {
        webLayout.setVisibility(View.VISIBLE);
        browser.loadUrl(" https://privacy-policy.example/home");
        webViewVisibility=true;
        // Raises the web layer above its sibling views so it covers the main layout while visible.
        webLayout.bringToFront();
        showInterestitial();


    }
    @Override
    public void onBackPressed() {
        if(webViewVisibility){
            webLayout.setVisibility(View.GONE);
            webViewVisibility = false;
        }else {
            super.onBackPressed();
        }
    }
    public void showInterestitial(){
        // adPos is static and shared by the whole process, so the count carries over between
        // visits; with adPos at 2, this call makes it 3, resets it to 0 and shows the
        // interstitial.
        AppController.adPos++;
        if(AppController.adPos>=3){
            AppController.adPos=0;
            InterstitialAdSingleton.getInstance(getApplicationContext()).showInterstitial();
            AppController.adPos=0;

        }
    }

}
