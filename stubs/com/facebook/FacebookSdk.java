// Stand-in for the Facebook SDK's FacebookSdk: it keeps the application context it is
// initialised with, and reaches no Facebook server.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
