// Stand-in for Meta Audience Network (com.facebook.ads): Ad, what every ad is, and the load config its loadAd takes.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public interface Ad {

    final class LoadAdConfig {

        private final AdListener listener;

        LoadAdConfig(AdListener listener) {
            this.listener = listener;
        }

        // Tells the listener, on the main thread, that no ad came back.
        void reportNoFill(final Ad ad) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(ad, AdError.NO_FILL);
                    }
                }
            });
        }
    }

    final class LoadConfigBuilder {

        private AdListener listener;

        LoadConfigBuilder() {
        }

        public LoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(listener);
        }
    }
}
