/*
 * Keeps one interstitial ad for the app, built with the application context on first getInstance.
 * It is loaded by firstInterstitialLoad and loaded again each time it is closed. When a show is
 * asked for before an ad is ready, a load is started instead, so a later call can show it.
 */
package com.telneria.videotoaudio.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telneria.videotoaudio.R;

/**
 * One interstitial for the whole app: loaded at start, shown when loaded, and loaded again once
 * it is closed.
 */
public class InterstitialAdSingleton {
    private static InterstitialAdSingleton instance;
    private final InterstitialAd interstitialAd;

    private InterstitialAdSingleton(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading on close means the next showInterstitial finds an ad already loaded.
                firstInterstitialLoad();
            }
        });
    }

    public static synchronized InterstitialAdSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdSingleton(context.getApplicationContext());
        }
        return instance;
    }

    public void firstInterstitialLoad() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // Nothing shows on this call; the load started here serves the next one.
            firstInterstitialLoad();
        }
    }
}
