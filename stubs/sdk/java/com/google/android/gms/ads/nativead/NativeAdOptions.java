// Stand-in for the Google Mobile Ads SDK (AdMob): NativeAdOptions, how native ads are requested.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {

    private final boolean requestMultipleImages;

    private NativeAdOptions(boolean requestMultipleImages) {
        this.requestMultipleImages = requestMultipleImages;
    }

    public static final class Builder {

        private boolean requestMultipleImages;

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(requestMultipleImages);
        }
    }
}
