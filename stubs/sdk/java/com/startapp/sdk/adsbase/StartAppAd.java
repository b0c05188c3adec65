// Stand-in for the Start.io (StartApp) SDK: StartAppAd; it never has an ad, so nothing shows.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public static void disableAutoInterstitial() {
    }

    public static void disableSplash() {
    }

    public static boolean showAd(Context context) {
        return false;
    }
}
