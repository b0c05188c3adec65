/*
 * Singleton that picks and shows ads from AdMob, Facebook Audience Network, Unity Ads and
 * StartApp, plus an in-app AdsInterstitial promo screen, using random choices and fallbacks. init
 * copies ad unit ids from the shared AppPromoManager, preloads an AdMob native ad and both
 * interstitials, and starts a 50 s AdMob native refresh; an id of "0" turns that network's load
 * and show calls off. The interstitial entry points try sources in a chain until one succeeds, and
 * each success calls startCooldown, which clears the interstitialReady flag that
 * maybeShowInterstitial checks. Banner and native methods fill a caller's FrameLayout or CardView.
 * Banners fall back to the other network, natives fall back to a promoted app image, and each
 * native show starts the next load.
 */
package data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.priverex.bios.quotes.AdsInterstitial;
import com.priverex.bios.quotes.R;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AdsManager {

    /**
     * Shared AppPromoManager instance. It supplies the ad ids, banner size, typeface, screen width
     * and promoted-app list, and it receives the loaded flags this class sets.
     */
    AppPromoManager appConfig = AppPromoManager.getInstance();
    com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
    com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial = null;
    InterstitialAd fbInterstitial;
    /**
     * Read only by maybeShowInterstitial. It starts true so the first call may show, startCooldown
     * clears it, and the cooldown timer's onFinish sets it again.
     */
    boolean interstitialReady = true;
    CountDownTimer cooldownTimer = null;

    /**
     * Filled by init from appConfig. The value "0" makes the matching load and show methods return
     * at once without a request.
     */
    String admobBannerId = "";
    String admobInterstitialId = "";
    String admobNativeId = "";

    String fbBannerId = "";
    String fbInterstitialId = "";
    String fbNativeId = "";

    /**
     * Set only in fbNativeListener.onAdLoaded, so it holds the last Facebook native ad that
     * loaded, or null before the first success.
     */
    NativeAd fbNativeAd;
    /**
     * Created lazily by getInstance. It is public and not final, so other code can also read or
     * replace it directly.
     */
    public static AdsManager instance;

    /**
     * Each start method replaces its timer with a new one instead of reusing it, since a cancelled
     * java.util.Timer cannot schedule again.
     */
    Timer nativeRefreshTimer, fbNativeRefreshTimer;

    public AdsManager() {}

    /**
     * Creates the single shared instance on the first call and returns that same object
     * afterwards.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * The ids must be copied before the loads below, because each load compares its id with "0".
     * Facebook native loading is not started here; it begins with the first showFbNativeAd or
     * showFbNativeCard call.
     */
    public void init(Context mContext) {

        admobBannerId = appConfig.bannerAdId;
        admobInterstitialId = appConfig.interstitialAdId;
        admobNativeId = appConfig.nativeAdId;
        fbBannerId = appConfig.facebookBannerAdId;
        fbNativeId = appConfig.facebookNativeAdId;
        fbInterstitialId = appConfig.facebookInterstitialAdId;

        loadAdmobNativeAd(mContext);
        startAdmobNativeRefresh(mContext);

        loadAdmobInterstitial(mContext);
        loadFbInterstitial(mContext);
    }

    /**
     * Fires the first reload after 1000 ms and then every 50000 ms, on the Timer's own background
     * thread rather than the UI thread. Calling it again cancels the old schedule, so only one
     * such timer runs.
     */
    public void startAdmobNativeRefresh(final Context mContext) {
        try {
            if (nativeRefreshTimer != null) {
                nativeRefreshTimer.cancel();
                nativeRefreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        nativeRefreshTimer = new Timer();
        nativeRefreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                loadAdmobNativeAd(mContext);
            }
        }, 1000, 50000);
    }

    public void loadAdmobNativeAd(final Context mContext) {

        // With the id "0" no request is made, and the show methods fall back to the app image
        // while admobNativeAd is null.
        if (admobNativeId.equals("0")) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(mContext, admobNativeId);
        builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                // Each successful load replaces the ad that the next show binds; a view already
                // showing the old ad keeps it.
                admobNativeAd = nativeAd;
                appConfig.admobNativeLoaded = true;
            }
        });
        NativeAdOptions.Builder nativeAdOptions = new NativeAdOptions.Builder();
        nativeAdOptions.setRequestMultipleImages(true);
        builder.withNativeAdOptions(nativeAdOptions.build());
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            // Failures are ignored, so admobNativeAd keeps its previous value until the timer or
            // the next show loads again.
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * While the gate is open, half of all calls show nothing. Of the rest, showApps true always
     * goes to showInterstitialOrFallback. With showApps false, 2 calls in 3 (nextInt(3) gives 0 or
     * 1) go to showRandomInterstitial and 1 in 3 goes to showInterstitialOrFallback, so
     * showRandomInterstitial runs on 1/2 × 2/3 = 1/3 of all calls.
     */
    public void maybeShowInterstitial(Activity mContext, boolean showApps) {

        if (interstitialReady) {
            if (new Random().nextInt(2) == 1) {
                if (showApps) {
                    showInterstitialOrFallback(mContext);
                } else {
                    if (new Random().nextInt(3) <= 1) {
                        showRandomInterstitial(mContext);
                    } else {
                        showInterstitialOrFallback(mContext);
                    }
                }
            }
        }
    }

    /**
     * Two calls in three try AdMob, then the promo screen, then Unity or StartApp, stopping at the
     * first success; the other third go straight to Unity or StartApp. It does not read
     * interstitialReady, so calling it directly skips the cooldown gate.
     */
    public void showInterstitialOrFallback(Activity mContext) {
        try {
            if (new Random().nextInt(3) <= 1) {
                if (!showAdmobInterstitial(mContext)) {
                    // showAppsInterstitial itself declines 2 calls in 3, so after an AdMob miss
                    // the promo screen opens at most 1 time in 3.
                    if (!showAppsInterstitial(mContext)) {
                        showUnityOrStartApp(mContext);
                    }
                }
            } else {
                showUnityOrStartApp(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Blocks further interstitials until the 20 second timer finishes.
    public void startCooldown() {
        try {
            // The old timer is cancelled so only the newest cooldown counts; otherwise its earlier
            // onFinish would reopen the gate before the new 20 s ran out.
            if (cooldownTimer != null) {
                cooldownTimer.cancel();
                cooldownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        interstitialReady = false;
        cooldownTimer = new CountDownTimer(20000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                interstitialReady = true;
            }
        }.start();
    }

    /**
     * Loads one AdMob interstitial into admobInterstitial. A failed load leaves the field
     * unchanged, and nothing retries until showAdmobInterstitial finds it null.
     */
    public void loadAdmobInterstitial(final Context mContext) {

        if (admobInterstitialId.equals("0")) {
            return;
        }

        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            com.google.android.gms.ads.interstitial.InterstitialAd.load(mContext, admobInterstitialId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    admobInterstitial = interstitialAd;

                    // The callback goes on every loaded ad, so every ad triggers a reload when
                    // dismissed. Because showAdmobInterstitial nulls the field on show, the field
                    // holds an ad only between its load and its show.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            System.out.println("WWWW onError: onAdDismissedFullScreenContent");
                            loadAdmobInterstitial(mContext);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new Facebook InterstitialAd on each call and replaces fbInterstitial even if the
     * old one had loaded. Readiness is not tracked here, since showFbInterstitial asks isAdLoaded,
     * and load errors are only printed.
     */
    public void loadFbInterstitial(final Context mContext) {

        if (fbInterstitialId.equals("0")) {
            return;
        }

        try {
            fbInterstitial = new InterstitialAd(mContext, fbInterstitialId);
            InterstitialAdListener adListener = new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    System.out.println("WWWW onError: onInterstitialDismissed");
                    // A shown ad is replaced: a new one is loaded 3 s after dismissal.
                    retryFbInterstitialLater(mContext);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    System.out.println("WWWW onError: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                    System.out.println("WWWW onError: onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig().withAdListener(adListener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the Facebook interstitial once 3000 ms have passed; onTick does nothing. Calls are
     * not merged, so two calls within 3 s start two timers and two loads.
     */
    private void retryFbInterstitialLater(Context context) {
        new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                loadFbInterstitial(context);
            }
        }.start();
    }

    /**
     * Picks AdMob or Facebook with equal odds and lets the chosen network fall back to the other.
     * Only the Facebook path clears bannerHolder before adding its view.
     */
    public void showBanner(final Context mContext, final FrameLayout bannerHolder) {
        if (new Random().nextBoolean()) {
            showAdmobBanner(mContext, bannerHolder, true);
        } else {
            showFbBanner(mContext, bannerHolder, true);
        }
    }

    /**
     * The fallback flag ends the chain: every fallback call passes false, so a failing network
     * hands over instead of bouncing back and forth without end.
     */
    public void showAdmobBanner(final Context mContext, final FrameLayout bannerHolder, final boolean fallbackToFb) {

        if (admobBannerId.equals("0")) {
            if (fallbackToFb) {
                showFbBanner(mContext, bannerHolder, false);
            }
            return;
        }

        BaseAdView adView = new com.google.android.gms.ads.AdView(mContext);
        adView.setAdUnitId(admobBannerId);

        // appConfig.adSize overrides the standard 320x50 BANNER size when it is set.
        if (appConfig.adSize != null) {
            adView.setAdSize(appConfig.adSize);
        } else {
            adView.setAdSize(AdSize.BANNER);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
        // No removeAllViews comes first, so any views already in bannerHolder stay alongside the
        // new AdView.
        bannerHolder.addView(adView, params);
        adView.loadAd(new AdRequest.Builder().build());

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Goes to Facebook whatever fallbackToFb says, and passes false so a Facebook
                // error stops there. For example, a request that starts on Facebook can go
                // Facebook, then AdMob, then Facebook once more.
                showFbBanner(mContext, bannerHolder, false);
            }
        });
    }

    /**
     * Adds a 50 dp high Facebook banner at the bottom centre. With fallbackToAdmob false, an error
     * or a "0" id ends the chain.
     */
    public void showFbBanner(final Context mContext, final FrameLayout bannerHolder, final boolean fallbackToAdmob) {

        if (fbBannerId.equals("0")) {
            if (fallbackToAdmob) {
                showAdmobBanner(mContext, bannerHolder, false);
            }
            return;
        }

        // Clearing first means a Facebook banner also replaces an AdMob view whose load failed.
        bannerHolder.removeAllViews();

        AdView adView = new AdView(mContext, fbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
        bannerHolder.addView(adView, params);

        AdListener adListener = new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                if (fallbackToAdmob) {
                    showAdmobBanner(mContext, bannerHolder, false);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Half of all calls return false at once. Otherwise it opens AdsInterstitial only if the logo
     * file of the side app at appConfig.sideIndex exists on disk, then starts the cooldown. An
     * out-of-range sideIndex throws inside the try, and the method returns false.
     */
    public boolean showAppsAdIfReady(Activity mContext) {

        if (new Random().nextInt(2) == 0) {
            return false;
        }

        boolean success = false;

        if (appConfig.sideApps != null) {
            if (appConfig.sideApps.size() > 0) {
                try {
                    File apkImage = new File(appConfig.sideApps.get(appConfig.sideIndex).getLogo());
                    if (apkImage.exists()) {
                        Intent intent = new Intent(mContext, AdsInterstitial.class);
                        mContext.startActivity(intent);
                        success = true;

                        startCooldown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return success;
    }

    /**
     * Declines 2 calls in 3 (nextInt(3) is 0 or 1). Unlike showAppsAdIfReady, it opens
     * AdsInterstitial whenever the side-app list is non-empty, without checking any logo file.
     */
    public boolean showAppsInterstitial(Activity mContext) {

        if (new Random().nextInt(3) <= 1) {
            return false;
        }

        boolean success = false;

        if (appConfig.sideApps != null) {
            if (appConfig.sideApps.size() > 0) {
                Intent intent = new Intent(mContext, AdsInterstitial.class);
                mContext.startActivity(intent);
                success = true;

                startCooldown();

            }
        }
        return success;
    }

    /**
     * Returns true only when a loaded ad was shown. With none loaded, it starts a load and returns
     * false, so the caller's next option runs now and a later call can show this ad.
     */
    public boolean showAdmobInterstitial(Activity mContext) {

        if (admobInterstitialId.equals("0")) {
            return false;
        }

        boolean success = false;
        try {
            if (admobInterstitial != null) {
                admobInterstitial.show(mContext);
                // An ad shows once; the reload after its dismissal brings the next one.
                admobInterstitial = null;
                success = true;
                startCooldown();
            } else {
                loadAdmobInterstitial(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadAdmobInterstitial(mContext);
        }
        return success;
    }

    /**
     * Shows the current fbInterstitial only if it has finished loading. Otherwise, or if show
     * throws, a fresh ad is loaded 3 s later and false is returned so the caller can try another
     * source.
     */
    public boolean showFbInterstitial(Activity mContext) {

        if (fbInterstitialId.equals("0")) {
            return false;
        }

        boolean success = false;
        try {
            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                fbInterstitial.show();
                success = true;

                startCooldown();

            } else {
                retryFbInterstitialLater(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            retryFbInterstitialLater(mContext);
        }
        return success;
    }

    /**
     * Facebook is tried first. If it has nothing, 2 calls in 3 (nextInt(3) is 1 or 2) go to AdMob,
     * then the promo screen, then Unity or StartApp, and the other third go straight to Unity or
     * StartApp. showAppsAdIfReady declines half its calls, so after an AdMob miss the promo screen
     * opens at most half the time.
     */
    public void showRandomInterstitial(Activity mContext) {
        try {
            if (!showFbInterstitial(mContext)) {
                if (new Random().nextInt(3) >= 1) {
                    if (!showAdmobInterstitial(mContext)) {
                        if (!showAppsAdIfReady(mContext)) {
                            showUnityOrStartApp(mContext);
                        }
                    }
                } else {
                    showUnityOrStartApp(mContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes are scaled from a 720-wide reference. With screenWidth 1080, the margin is 1080*20/720
     * = 30, w = 1080*680/720 = 1020 and h = 1020*500/720 = 708 after integer truncation. So 30 +
     * 1020 + 30 fills the width exactly.
     */
    public void fillCardWithAppImage(Context mContext, CardView cardView) {
        try {
            // The card's layout params must be FrameLayout.LayoutParams. Any other parent type
            // throws ClassCastException, which is caught below, and the card is left without an
            // image.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            int marginSize = appConfig.screenWidth * 20 / 720;
            layoutParams.setMargins(marginSize, marginSize, marginSize, marginSize);
            int w = appConfig.screenWidth * 680 / 720;
            int h = w * 500 / 720;
            layoutParams.width = w;
            layoutParams.height = h;
            ImageView imageView = new ImageView(mContext);
            // The card is not cleared here; both callers call removeAllViews before reaching this
            // method.
            cardView.addView(imageView);
            appConfig.showBottomApp(mContext, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever bannerHolder holds with a single ImageView that appConfig.showBottomApp
     * fills. It is used when no native ad can be shown.
     */
    public void fillWithAppImage(Context mContext, FrameLayout bannerHolder) {
        try {
            bannerHolder.removeAllViews();
            ImageView imageView = new ImageView(mContext);
            bannerHolder.addView(imageView);
            appConfig.showBottomApp(mContext, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout must inflate to a NativeAdView root holding every ad_ id used below; a different
     * root or a missing view throws, and the catch shows the app image instead. Either way, a new
     * AdMob native load starts at the end.
     */
    public void showAdmobNativeAd(Context mContext, FrameLayout frameLayout, int layout) {

        try {
            frameLayout.removeAllViews();
            if (admobNativeAd != null) {
                // Inflated without a parent, so the XML root's layout params are not applied;
                // addView below gives it default ones.
                NativeAdView adView = (NativeAdView) LayoutInflater.from(mContext).inflate(layout, null);
                ImageView icon = adView.findViewById(R.id.ad_icon);
                TextView headline = adView.findViewById(R.id.ad_headline);
                TextView body = adView.findViewById(R.id.ad_body);
                RatingBar stars = (AppCompatRatingBar) adView.findViewById(R.id.ad_stars);
                TextView price = adView.findViewById(R.id.ad_price);
                TextView advertiser = adView.findViewById(R.id.ad_advertiser);
                TextView store = adView.findViewById(R.id.ad_store);
                Button actionButton = adView.findViewById(R.id.ad_call_to_action);
                com.google.android.gms.ads.nativead.MediaView mediaView = adView.findViewById(R.id.ad_media);

                headline.setTypeface(appConfig.typefaceRegular);
                body.setTypeface(appConfig.typefaceRegular);
                price.setTypeface(appConfig.typefaceRegular);
                actionButton.setTypeface(appConfig.typefaceRegular);
                advertiser.setTypeface(appConfig.typefaceRegular);
                store.setTypeface(appConfig.typefaceRegular);

                frameLayout.addView(adView);

                adView.setMediaView(mediaView);
                adView.setHeadlineView(headline);
                adView.setBodyView(body);
                adView.setCallToActionView(actionButton);
                adView.setIconView(icon);
                adView.setPriceView(price);
                adView.setStarRatingView(stars);
                adView.setAdvertiserView(advertiser);
                adView.setStoreView(store);

                mediaView.setMediaContent(admobNativeAd.getMediaContent());

                headline.setText(admobNativeAd.getHeadline());
                body.setText(admobNativeAd.getBody());
                actionButton.setText(admobNativeAd.getCallToAction());

                // Each optional asset the ad lacks is hidden with GONE so it takes no space.
                if (admobNativeAd.getIcon() == null) {
                    icon.setVisibility(View.GONE);
                } else {
                    try {
                        icon.setImageDrawable(admobNativeAd.getIcon().getDrawable());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (admobNativeAd.getPrice() == null) {
                    price.setVisibility(View.GONE);
                } else {
                    price.setVisibility(View.VISIBLE);
                    price.setText(admobNativeAd.getPrice());
                }

                if (admobNativeAd.getStarRating() == null) {
                    stars.setVisibility(View.GONE);
                } else {
                    stars.setRating(admobNativeAd.getStarRating().floatValue());
                    stars.setVisibility(View.VISIBLE);
                }

                if (admobNativeAd.getAdvertiser() == null) {
                    advertiser.setVisibility(View.GONE);
                } else {
                    advertiser.setText("" + admobNativeAd.getAdvertiser());
                    advertiser.setVisibility(View.VISIBLE);
                }

                if (admobNativeAd.getStore() == null) {
                    store.setVisibility(View.GONE);
                } else {
                    store.setText("" + admobNativeAd.getStore());
                    store.setVisibility(View.VISIBLE);
                }

                // Called after every asset view is assigned and filled, so the ad is bound to the
                // finished layout.
                adView.setNativeAd(admobNativeAd);
            } else {
                fillWithAppImage(mContext, frameLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fillWithAppImage(mContext, frameLayout);
        }

        // Runs even after a fallback, so each show requests a new ad on top of the 50 s timer.
        loadAdmobNativeAd(mContext);
    }

    /**
     * Same binding as showAdmobNativeAd, but into a CardView. Its fallback is
     * fillCardWithAppImage, which also resizes the card from screenWidth.
     */
    public void showAdmobNativeCard(Context mContext, CardView cardView, int layout) {

        try {
            cardView.removeAllViews();
            if (admobNativeAd != null) {
                NativeAdView adView = (NativeAdView) LayoutInflater.from(mContext).inflate(layout, null);
                ImageView icon = adView.findViewById(R.id.ad_icon);
                TextView headline = adView.findViewById(R.id.ad_headline);
                TextView body = adView.findViewById(R.id.ad_body);
                RatingBar stars = (AppCompatRatingBar) adView.findViewById(R.id.ad_stars);
                TextView price = adView.findViewById(R.id.ad_price);
                TextView advertiser = adView.findViewById(R.id.ad_advertiser);
                TextView store = adView.findViewById(R.id.ad_store);
                Button actionButton = adView.findViewById(R.id.ad_call_to_action);
                com.google.android.gms.ads.nativead.MediaView mediaView = adView.findViewById(R.id.ad_media);

                headline.setTypeface(appConfig.typefaceRegular);
                body.setTypeface(appConfig.typefaceRegular);
                price.setTypeface(appConfig.typefaceRegular);
                actionButton.setTypeface(appConfig.typefaceRegular);
                advertiser.setTypeface(appConfig.typefaceRegular);
                store.setTypeface(appConfig.typefaceRegular);

                cardView.addView(adView);

                adView.setMediaView(mediaView);
                adView.setHeadlineView(headline);
                adView.setBodyView(body);
                adView.setCallToActionView(actionButton);
                adView.setIconView(icon);
                adView.setPriceView(price);
                adView.setStarRatingView(stars);
                adView.setAdvertiserView(advertiser);
                adView.setStoreView(store);

                mediaView.setMediaContent(admobNativeAd.getMediaContent());

                headline.setText(admobNativeAd.getHeadline());
                body.setText(admobNativeAd.getBody());
                actionButton.setText(admobNativeAd.getCallToAction());

                if (admobNativeAd.getIcon() == null) {
                    icon.setVisibility(View.GONE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                    try {
                        icon.setImageDrawable(admobNativeAd.getIcon().getDrawable());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (admobNativeAd.getPrice() == null) {
                    price.setVisibility(View.GONE);
                } else {
                    price.setVisibility(View.VISIBLE);
                    price.setText(admobNativeAd.getPrice());
                }

                if (admobNativeAd.getStarRating() == null) {
                    stars.setVisibility(View.GONE);
                } else {
                    stars.setRating(admobNativeAd.getStarRating().floatValue());
                    stars.setVisibility(View.VISIBLE);
                }

                if (admobNativeAd.getAdvertiser() == null) {
                    advertiser.setVisibility(View.GONE);
                } else {
                    advertiser.setText("" + admobNativeAd.getAdvertiser());
                    advertiser.setVisibility(View.VISIBLE);
                }

                if (admobNativeAd.getStore() == null) {
                    store.setVisibility(View.GONE);
                } else {
                    store.setText("" + admobNativeAd.getStore());
                    store.setVisibility(View.VISIBLE);
                }

                adView.setNativeAd(admobNativeAd);
            } else {
                fillCardWithAppImage(mContext, cardView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fillCardWithAppImage(mContext, cardView);
        }

        loadAdmobNativeAd(mContext);
    }

    /**
     * Creates a new NativeAd on each call. fbNativeAd changes only in the shared listener's
     * onAdLoaded, so a failed load leaves the previous ad in place.
     */
    public void loadFbNativeAd(Context mContext) {

        if (fbNativeId.equals("0")) {
            return;
        }

        try {
            NativeAd ad = new NativeAd(mContext, fbNativeId);
            ad.loadAd(ad.buildLoadAdConfig().withAdListener(fbNativeListener).build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves every load. onAdLoaded works on the ad it is given and only then makes
     * it fbNativeAd, so the refresh timer never swaps in an unloaded ad while one is shown.
     */
    NativeAdListener fbNativeListener = new NativeAdListener() {
        @Override
        public void onMediaDownloaded(Ad ad) {

        }

        // Errors are only printed, and fbNativeAd keeps its last loaded ad.
        @Override
        public void onError(Ad ad, AdError adError) {
            System.out.println("WWWWWW ADS: onError: " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // This class sets the flag only here and never clears it.
            appConfig.fbNativeLoaded = true;
            ((NativeAd) ad).downloadMedia();
            fbNativeAd = (NativeAd) ad;
            System.out.println("WWWWWW ADS: onAdLoaded");

        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    /**
     * The first load fires after 1 s, then every 5 s; each load that succeeds replaces fbNativeAd.
     * Each showFbNative call restarts this schedule, which resets the 1 s delay. The timer
     * outlives the screen, so it keeps the application context, not the activity.
     */
    public void startFbNativeRefresh(final Context mContext) {
        final Context appContext = mContext.getApplicationContext();
        try {
            if (fbNativeRefreshTimer != null) {
                fbNativeRefreshTimer.cancel();
                fbNativeRefreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fbNativeRefreshTimer = new Timer();
        fbNativeRefreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                loadFbNativeAd(appContext);
            }
        }, 1000, 5000);
    }

    /**
     * Half of all calls try Unity's "video" placement if it is ready. The other half, and any
     * Unity try that is not ready, show StartApp, so StartApp's share is 1/2 + 1/2 × the chance
     * Unity is not ready. startCooldown runs right after each show call without waiting for a
     * result.
     */
    public void showUnityOrStartApp(Activity mContext) {
        try {
            if (new Random().nextInt(2) == 0) {
                if (UnityAds.isReady("video")) {
                    UnityAds.show(mContext, "video");
                    startCooldown();
                } else {
                    StartAppAd.showAd(mContext);
                    startCooldown();
                }
            } else {
                StartAppAd.showAd(mContext);
                startCooldown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds fbNativeAd only if it has finished loading; otherwise the promoted-app image is shown.
     * The layout must contain nativeAdLayout, ad_choices_container and the ad_ views used below.
     * Either way, the 5 s Facebook refresh restarts at the end.
     */
    public void showFbNativeAd(Context mContext, FrameLayout frameLayout, int layout) {
        try {
            frameLayout.removeAllViews();

            if (fbNativeAd != null && fbNativeAd.isAdLoaded()) {

                View adView = LayoutInflater.from(mContext).inflate(layout, null);

                frameLayout.addView(adView);

                NativeAdLayout nativeAdLayout = adView.findViewById(R.id.nativeAdLayout);
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                // The AdChoices control is built against this ad and its NativeAdLayout, then
                // placed in its container.
                AdOptionsView adOptionsView = new AdOptionsView(mContext, fbNativeAd, nativeAdLayout);
                adChoicesContainer.addView(adOptionsView);

                MediaView icon = adView.findViewById(R.id.ad_icon);
                TextView headline = adView.findViewById(R.id.ad_headline);
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                TextView social = adView.findViewById(R.id.ad_social);
                TextView body = adView.findViewById(R.id.ad_body);
                TextView sponsor = adView.findViewById(R.id.ad_sponsored);
                Button actionButton = adView.findViewById(R.id.ad_call_to_action);

                headline.setTypeface(appConfig.typefaceRegular);
                social.setTypeface(appConfig.typefaceRegular);
                body.setTypeface(appConfig.typefaceRegular);
                sponsor.setTypeface(appConfig.typefaceRegular);
                actionButton.setTypeface(appConfig.typefaceRegular);

                // The headline view shows the advertiser name.
                headline.setText(fbNativeAd.getAdvertiserName());
                body.setText(fbNativeAd.getAdBodyText());
                social.setText(fbNativeAd.getAdSocialContext());
                sponsor.setText(fbNativeAd.getSponsoredTranslation());
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when an ad has no call to action.
                actionButton.setVisibility(fbNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                actionButton.setText(fbNativeAd.getAdCallToAction());

                // Only the icon, headline and button are passed as clickable views; the body,
                // social and sponsored texts are not.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(icon);
                clickableViews.add(headline);
                clickableViews.add(actionButton);

                // Hands the inflated view, the media and icon views and the clickable list to the
                // SDK, which fills the two MediaViews itself; nothing above sets their content.
                fbNativeAd.registerViewForInteraction(adView, mediaView, icon, clickableViews);
            } else {
                fillWithAppImage(mContext, frameLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fillWithAppImage(mContext, frameLayout);
        }

        startFbNativeRefresh(mContext);
    }

    /**
     * Card form of showFbNativeAd; its fallback is fillCardWithAppImage, which also resizes the
     * card.
     */
    public void showFbNativeCard(Context mContext, CardView cardView, int layout) {
        try {
            cardView.removeAllViews();

            if (fbNativeAd != null && fbNativeAd.isAdLoaded()) {

                View adView = LayoutInflater.from(mContext).inflate(layout, null);

                cardView.addView(adView);

                NativeAdLayout nativeAdLayout = adView.findViewById(R.id.nativeAdLayout);
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(mContext, fbNativeAd, nativeAdLayout);
                adChoicesContainer.addView(adOptionsView);

                MediaView icon = adView.findViewById(R.id.ad_icon);
                TextView headline = adView.findViewById(R.id.ad_headline);
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                TextView social = adView.findViewById(R.id.ad_social);
                TextView body = adView.findViewById(R.id.ad_body);
                TextView sponsor = adView.findViewById(R.id.ad_sponsored);
                Button actionButton = adView.findViewById(R.id.ad_call_to_action);

                headline.setTypeface(appConfig.typefaceRegular);
                social.setTypeface(appConfig.typefaceRegular);
                body.setTypeface(appConfig.typefaceRegular);
                sponsor.setTypeface(appConfig.typefaceRegular);
                actionButton.setTypeface(appConfig.typefaceRegular);

                headline.setText(fbNativeAd.getAdvertiserName());
                body.setText(fbNativeAd.getAdBodyText());
                social.setText(fbNativeAd.getAdSocialContext());
                sponsor.setText(fbNativeAd.getSponsoredTranslation());
                actionButton.setVisibility(fbNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                actionButton.setText(fbNativeAd.getAdCallToAction());

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(icon);
                clickableViews.add(headline);
                clickableViews.add(actionButton);

                fbNativeAd.registerViewForInteraction(adView, mediaView, icon, clickableViews);
            } else {
                fillCardWithAppImage(mContext, cardView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fillCardWithAppImage(mContext, cardView);
        }

        startFbNativeRefresh(mContext);
    }
}
