package com.telneria.videotoaudio.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads the banner into the given AdView and follows the screen's lifecycle with it.
 */
public class GoogleAds {
    private final AdView adView;

    public GoogleAds(Activity activity, AdView adView) {
        this.adView = adView;
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void startAdsCall() {
        adView.resume();
    }

    public void stopAdsCall() {
        adView.pause();
    }

    public void destroyAds() {
        adView.destroy();
    }
}
