// Stand-in for the Google Mobile Ads SDK's MobileAds (no ad server is reached here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
