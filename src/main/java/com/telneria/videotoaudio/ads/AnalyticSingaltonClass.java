/*
 * Sends the name of each opened screen to Firebase Analytics through one app-wide instance,
 * created on first use.
 */
package com.telneria.videotoaudio.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the name of each screen the user opens to analytics.
 */
public class AnalyticSingaltonClass {
    private static AnalyticSingaltonClass instance;
    private final FirebaseAnalytics firebaseAnalytics;

    private AnalyticSingaltonClass(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static synchronized AnalyticSingaltonClass getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's activity, so the instance
            // does not hold a screen.
            instance = new AnalyticSingaltonClass(context.getApplicationContext());
        }
        return instance;
    }

    public void sendScreenAnalytics(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        // Logs it as a "screen_view" event, with the name under "screen_name".
        firebaseAnalytics.logEvent("screen_view", bundle);
    }
}
