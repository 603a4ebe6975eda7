/*
 * Sets up process-wide state when the app starts. It loads the typeface used by the screens,
 * initialises the Facebook SDK and Mobile Ads, starts the first interstitial load, and stores
 * itself for getInstance. Its static fields are shared by the screens, and adPos paces the
 * interstitials in AboutUs.
 */
package com.telneria.videotoaudio.activities;

import android.content.Context;
import android.graphics.Typeface;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.telneria.videotoaudio.R;
import com.telneria.videotoaudio.ads.InterstitialAdSingleton;

public class AppController extends MultiDexApplication {
    public Typeface faceContent;
    public static final String TAG = AppController.class.getSimpleName();
    public static int layoutvalue=0;
    /**
     * Raised by AboutUs.showInterestitial and set back to 0 when it reaches 3.
     */
    public static int adPos =0;

    @Override
    public void onCreate() {
        super.onCreate();
        setTypeFace();
        FacebookSdk.sdkInitialize(getApplicationContext());

      MobileAds.initialize(this,getString(R.string.app_id));
        InterstitialAdSingleton.getInstance(this).firstInterstitialLoad();

        // Assigned last, so getInstance returns null until onCreate has finished.
        mInstance = this;
    }

    private void setTypeFace(){
        faceContent = Typeface.createFromAsset(getAssets(), "bariol_regular_webfont.ttf");
    }

    private static AppController mInstance;

    public static synchronized AppController getInstance() {
        return mInstance;
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate runs.
        MultiDex.install(this);
    }
}
