// Stand-in for Meta Audience Network (com.facebook.ads): NativeAdListener, also told when the ad's media is downloaded.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
