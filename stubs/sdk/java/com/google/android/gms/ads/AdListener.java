// Stand-in for the Google Mobile Ads SDK (AdMob): AdListener, told how a banner or native load ends.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
