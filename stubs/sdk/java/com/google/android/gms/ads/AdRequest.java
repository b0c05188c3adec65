// Stand-in for the Google Mobile Ads SDK (AdMob): AdRequest, what a load asks for.
package com.google.android.gms.ads;

public class AdRequest {

    // The request went through but no ad came back.
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
