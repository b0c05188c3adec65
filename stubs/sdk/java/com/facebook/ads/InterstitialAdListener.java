// Stand-in for Meta Audience Network (com.facebook.ads): InterstitialAdListener, also told when the ad shows and closes.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
