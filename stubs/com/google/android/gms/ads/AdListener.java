// Stand-in for the Google Mobile Ads SDK's AdListener (no ad server is reached here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
