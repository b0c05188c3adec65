/*
 * Shows one promoted side app as a full-screen screen that stays on while visible. onCreate finds
 * both views, then AppPromoManager.showSideApp fills the image and handles its taps. The close
 * view only finishes the activity.
 */
package com.priverex.bios.quotes;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import data.AppPromoManager;

/**
 * Shows the current side app full screen; a tap on it opens its store page and closes this
 * screen (AppPromoManager.showSideApp).
 */
public class AdsInterstitial extends AppCompatActivity {

    AppPromoManager settings = AppPromoManager.getInstance();
    ImageView image, close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_interstitial);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        image = findViewById(R.id.interstitial_image);
        close = findViewById(R.id.interstitial_close);

        // The image may still be empty when onCreate returns, because showSideApp can fill it
        // later. AdsAndPromoTest waits for the drawable to appear.
        settings.showSideApp(this, image);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
