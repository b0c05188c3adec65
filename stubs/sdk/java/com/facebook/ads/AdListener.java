// Stand-in for Meta Audience Network (com.facebook.ads): AdListener, told how a load ends and what the ad does.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
