/*
 * Shows one bio, passed as a StatusRecord in the "extra_bios" intent extra, inside a mock profile
 * screen whose text sizes come from screen height and whose bio font depends on language. Tapping
 * the close button or anywhere on the root layout runs onBackPressed, which finishes the screen
 * with a slide-down animation and may show an interstitial. showAdOrBanner fills adContainer with
 * a native ad, or with a promo image when no native ad has loaded.
 */
package com.priverex.bios.quotes;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import data.AdsManager;
import data.AppPromoManager;

import model.StatusRecord;

import java.util.Random;

public class PreviewActivity extends AppCompatActivity {
    TextView bioView, usernameView, followersView, followingView, postsView,
            headerUsernameView;
    View rootLayout, closeButton;
    StatusRecord bio;
    AppPromoManager config = AppPromoManager.getInstance();
    FrameLayout adContainer;

    /**
     * Picks at random which native network to try first and falls back to the other; when neither
     * has loaded, it shows a promo image instead. The image is config.screenWidth wide with a
     * 720:500 ratio, so 1080 px wide gives 1080 * 500 / 720 = 750 px high.
     */
    private void showAdOrBanner() {
        Random r = new Random();
        boolean isAdmob = r.nextBoolean();
        if (isAdmob) {
            if (config.admobNativeLoaded) {
                AdsManager.getInstance().showAdmobNativeAd(this, adContainer, R.layout.native_drawer);
            } else if (config.fbNativeLoaded) {
                AdsManager.getInstance().showFbNativeAd(this, adContainer, R.layout.native_drawer_fb);
            } else {
                int width = config.screenWidth;
                int height = (500 * width) / 720;
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        width, height);
                adContainer.setLayoutParams(imageParams);
                ImageView bannerImg = new ImageView(this);
                adContainer.addView(bannerImg);
                config.showBottomApp(this, bannerImg);
            }
        } else {
            if (config.fbNativeLoaded) {
                AdsManager.getInstance().showFbNativeAd(this, adContainer, R.layout.native_drawer_fb);
            } else if (config.admobNativeLoaded) {
                AdsManager.getInstance().showAdmobNativeAd(this, adContainer, R.layout.native_drawer);
            } else {
                int width = config.screenWidth;
                int height = (500 * width) / 720;
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        width, height);
                adContainer.setLayoutParams(imageParams);
                ImageView bannerImg = new ImageView(this);
                adContainer.addView(bannerImg);
                config.showBottomApp(this, bannerImg);
            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition is called right after super.onBackPressed has begun finishing,
        // so the slide-down animation applies to this exit.
        rootLayout.setBackgroundResource(0);
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        AdsManager.getInstance().maybeShowInterstitial(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_bio);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AdsManager.getInstance().maybeShowInterstitial(this, false);

        rootLayout = findViewById(R.id.layoutrootPreview);
        bioView = findViewById(R.id.txtBioPreview);
        usernameView = findViewById(R.id.txtUsernamePreview);
        headerUsernameView = findViewById(R.id.txtUserNameHeaderPreview);
        postsView = findViewById(R.id.txtPostsPreview);
        followersView = findViewById(R.id.txtFollowersPreview);
        followingView = findViewById(R.id.txtFollowingPreview);
        closeButton = findViewById(R.id.imgClosePreview);
        // The launching activity must supply this extra, since bio is used below with no null
        // check.
        bio = (StatusRecord) getIntent()
                .getSerializableExtra(
                        "extra_bios");

        // Each size scales against a 1280 px baseline; on a 1920 px screen, 30 becomes 45 px and
        // 28 becomes 42 px.
        bioView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ((config.screenHeight * 30) / 1280));
        followersView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ((config.screenHeight * 28) / 1280));
        followingView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ((config.screenHeight * 28) / 1280));
        postsView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ((config.screenHeight * 28) / 1280));
        headerUsernameView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ((config.screenHeight * 28) / 1280));
        usernameView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ((config.screenHeight * 28) / 1280));

        bioView.setText(bio.getText());

        // The font is chosen by the language name in getLanguage, ignoring case.
        if (bio.getLanguage().equalsIgnoreCase("hindi")) {
            bioView.setTypeface(config.typefaceHindi);
        } else if (bio.getLanguage().equalsIgnoreCase("gujarati")) {
            bioView.setTypeface(config.typefaceGujarati);
        } else {
            bioView.setTypeface(config.typefaceRegular);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // Must be looked up before showAdOrBanner, which sets its layout params and adds views to
        // it.
        adContainer = findViewById(R.id.adbar);
        showAdOrBanner();

    }

}
