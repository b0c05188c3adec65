/*
 * Splash screen that fills the shared AppPromoManager fields other screens read (screen size, ad
 * size, typefaces), sizes its own views from the screen, and then decides how startup continues.
 * With a network, a ConfigFetchTask reports to onConfigReady, which shows one of three
 * non-cancelable dialogs or calls loadLanguages. Without a network, a 2.5 s timer leads to the
 * no-internet dialog. loadLanguages saves the language response in PrefsManager before opening
 * MainActivity, so later screens can parse it. Back presses are ignored throughout.
 */
package com.priverex.bios.quotes;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import data.AppPromoManager;
import data.AdsManager;
import data.PrefsManager;

import cz.msebera.android.httpclient.Header;

import model.SettingsState;

import promo.ads.ApiClient;
import promo.ads.ConfigFetchTask;
import promo.ads.ImageCacheTask;
import promo.ads.SecretDecryptor;

public class StartActivity extends AppCompatActivity implements ConfigFetchTask.ConfigCallback {
    AppPromoManager settings = AppPromoManager.getInstance();
    PrefsManager languageStore;
    ImageView logo;
    TextView fullName, versionText;


    /**
     * Converts the screen width from pixels to dp for the anchored adaptive banner. Example: 1080
     * px at a density of 2.75 gives 392 dp after the int cast.
     */
    private AdSize buildAdSize() {
        //Determine the screen width(less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Requests up to 100 languages. On success the raw response string is saved before openMain;
     * SearchActivity later parses it as JSON with a "data" array. On failure the no-internet
     * dialog is shown.
     */
    private void loadLanguages() {
        RequestParams request = new RequestParams();
        request.put("limit", "100");
        ApiClient.postWithToken("languages", request, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                languageStore.setLangRes(response);
                openMain();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                showNoInternetDialog();
            }
        });
    }

    /**
     * finish keeps the splash out of the back stack behind the main screen.
     */
    private void openMain() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Not calling super makes the back key do nothing while this screen is up.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Only force == 0 adds "Later", which continues startup; any other value leaves "Go" as the
     * only way out. packageName names the app to open in the store.
     */
    private void showNewAppDialog(int force, final String packageName) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through its buttons.
        dialog.setCancelable(false);
        dialog.setTitle("New App!");
        dialog.setMessage("There is new upgraded app available, Please install that app and enjoy amazing effects!");
        dialog.setPositiveButton("Go", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The store app's market scheme is tried first. If nothing handles it, the web
                    // store page is opened instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    startActivity(intent);


                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                    startActivity(intent);
                }

                // The activity finishes after either store intent, so startup goes no further.
                finish();
            }
        });

        if (force == 0) {
            dialog.setNegativeButton("Later", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing "Later" continues the normal startup.
                    loadLanguages();
                }
            });
        }
        AlertDialog alert = dialog.create();
        alert.show();
        // The title view is looked up by the platform id "alertTitle". Typefaces are applied after
        // show, because the dialog's views exist only then.
        int titleId = this.getResources().getIdentifier("alertTitle", "id", "android");
        TextView textView = alert.findViewById(titleId);
        textView.setTypeface(settings.typefaceRegular);
        ((TextView) alert.findViewById(android.R.id.message)).setTypeface(settings.typefaceRegular);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(settings.typefaceRegular);
        // The negative button exists only when force is 0.
        if (force == 0)
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(settings.typefaceRegular);
    }

    private void showNoInternetDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setTitle("No Internet Connection");
        dialog.setMessage("Please check your internet connection and try again");
        dialog.setPositiveButton("OK", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK closes the splash; there is no retry path.
                finish();
            }
        });
        dialog.create().show();
    }

    private void showServerErrorDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setTitle("Server Error!!");
        dialog.setMessage("There was a problem in our server, Please try again after some time!");
        dialog.setPositiveButton("Ok", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Like the no-internet dialog, OK ends startup.
                finish();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
        int titleId = this.getResources().getIdentifier("alertTitle", "id", "android");
        TextView textView = alert.findViewById(titleId);
        textView.setTypeface(settings.typefaceRegular);
        ((TextView) alert.findViewById(android.R.id.message)).setTypeface(settings.typefaceRegular);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(settings.typefaceRegular);
    }

    /**
     * Same flow as showNewAppDialog, but for this app's own package.
     */
    private void showUpdateAvailableDialog(int force) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setTitle("Update");
        dialog.setMessage("There is new version of this application available, Please update now.");
        dialog.setPositiveButton("Update", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName()));
                    startActivity(intent);
                }
                // Finishes after opening the store, matching showNewAppDialog.
                finish();
            }
        });

        if (force == 0) {
            dialog.setNegativeButton("Later", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadLanguages();
                }
            });
        }
        AlertDialog alert = dialog.create();
        alert.show();
        int titleId = this.getResources().getIdentifier("alertTitle", "id", "android");
        TextView textView = alert.findViewById(titleId);
        textView.setTypeface(settings.typefaceRegular);
        ((TextView) alert.findViewById(android.R.id.message)).setTypeface(settings.typefaceRegular);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(settings.typefaceRegular);
        if (force == 0)
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(settings.typefaceRegular);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stored before any view is sized. Both this screen and SearchActivity scale text and
        // layout from these values.
        settings.screenHeight = dm.heightPixels;
        settings.screenWidth = dm.widthPixels;


        try {
            // Wrapped in try so a failure to start the ad SDK only gets logged and startup
            // continues.
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
            StartAppAd.disableAutoInterstitial();
            StartAppAd.disableSplash();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Computed once here and kept in the shared settings for other screens.
        settings.adSize = buildAdSize();

        languageStore = new PrefsManager(this);

        // Loaded from assets once and shared through settings; SearchActivity reads
        // typefaceRegular.
        settings.typefaceRegular = Typeface.createFromAsset(getAssets(), "font/Bariol_Bold.otf");
        settings.typefaceGujarati = Typeface.createFromAsset(getAssets(), "font/lohit_gujarati.ttf");
        settings.typefaceHindi = Typeface.createFromAsset(getAssets(), "font/hindi_regular.ttf");

        logo = findViewById(R.id.logo);
        fullName = findViewById(R.id.fullname);
        versionText = findViewById(R.id.username);

        // Multiplies before dividing in int arithmetic: at a width of 1080 this is 37800 / 720 =
        // 52 px.
        fullName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * settings.screenWidth / 720);
        versionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * settings.screenWidth / 720);

        fullName.setTypeface(settings.typefaceRegular);
        versionText.setTypeface(settings.typefaceRegular);

        // The logo is a square scaled by height: 200 px at 1280, and 300 px at 1920.
        int w = 200 * settings.screenHeight / 1280;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
        params.gravity = Gravity.CENTER;
        logo.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (30 * settings.screenHeight) / 1280;
        fullName.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (20 * settings.screenHeight) / 1280;
        versionText.setLayoutParams(params);

        try {
            // If the package is not found, the error is only logged and the version text keeps its
            // layout value.
            String versionName = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionName;
            versionText.setText("Version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (settings.isNetworkAvailable(this)) {
            ConfigFetchTask task = new ConfigFetchTask(this, this);
            // The task runs on the thread pool with the values returned by
            // SecretDecryptor.getSecrets. Its result arrives in onConfigReady, since this activity
            // is passed as the callback.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SecretDecryptor.getSecrets(this));
        } else {
            // Waits 2.5 s so the splash stays visible before the no-internet dialog; onTick does
            // nothing.
            new CountDownTimer(2500, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    showNoInternetDialog();
                }
            }.start();
        }
    }

    /**
     * Ads and image caching start before the decision. An active result with status 501 points to
     * another app, 503 means a server error, and any other status asks for an update of this app.
     * An inactive result continues the normal startup.
     */
    @Override
    public void onConfigReady(SettingsState result) {
        // Ads and image caching start before the branch, so they run for every result.
        AdsManager.getInstance().init(StartActivity.this);
        new ImageCacheTask(StartActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        // An exception while handling the result is only logged, and none of the following dialogs
        // or loadLanguages is reached.
        try {
            if (result.isActive()) {
                if (result.getStatus() == 501) {
                    showNewAppDialog(result.getForce(), result.getChangePackage());
                } else if (result.getStatus() == 503) {
                    showServerErrorDialog();
                } else {
                    showUpdateAvailableDialog(result.getForce());
                }
            } else {
                loadLanguages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
