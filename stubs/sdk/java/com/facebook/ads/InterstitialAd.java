// Stand-in for Meta Audience Network (com.facebook.ads): InterstitialAd, a full-screen ad; it never loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadAdConfig config) {
        config.reportNoFill(this);
    }

    public boolean isAdLoaded() {
        return false;
    }

    // Shows only a loaded ad, and none ever loads.
    public boolean show() {
        return false;
    }
}
