// Stand-in for the Google Mobile Ads SDK (AdMob): LoadAdError, why a load failed.
package com.google.android.gms.ads;

public class LoadAdError {

    // The app never reads why a load failed.
    public LoadAdError(int code, String message) {
    }
}
