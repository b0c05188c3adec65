/*
 * Shows rotating promo app images in ImageViews and opens the Play Store listing of whichever
 * image is tapped. There are three lists, featured, side and bottom, and each has its own index.
 * Every show call first moves that index on with wrap-around, then loads the logo at the new
 * position through Glide and binds a click listener to that position. Featured and bottom logos
 * come from a private cached file when one exists under the logo's name, and otherwise from the
 * logo string itself.
 */
package data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdSize;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import model.App;

public class AppPromoManager {

    public static AppPromoManager instance;

    /**
     * Creates the instance lazily on the first call and then keeps returning it, so every field
     * and index below is shared by all callers of getInstance.
     */
    public static AppPromoManager getInstance() {
        if (instance == null) {
            instance = new AppPromoManager();
        }
        return instance;
    }

    // Private directory where promo images are cached
    private String getInterstitialDir(Context mContext) {
        // getDir returns the app-private directory for this name and creates it if needed, so the
        // exists check is a second guard. Each show call rebuilds this path.
        ContextWrapper cw = new ContextWrapper(mContext);
        File directory = cw.getDir("Interstitial", Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();

    }

    // The index helpers rotate through their list and wrap around to the start
    private void nextFeaturedIndex() {
        // The index moves on before it is used. With three apps and featuredIndex at 0, successive
        // shows display item 1, then 2, then 0. With an empty list it becomes 1 and is reset to 0
        // at once, since 1 >= 0.
        featuredIndex++;
        if (featuredIndex >= featuredApps.size()) {
            featuredIndex = 0;
        }
    }

    /**
     * The index starts at 0, so with two or more entries item 1 is shown first; with one entry it
     * goes 0 to 1 and back to 0.
     */
    private void nextSideIndex() {
        sideIndex++;
        if (sideIndex >= sideApps.size()) {
            sideIndex = 0;
        }
    }

    private void nextBottomIndex() {
        bottomIndex++;
        if (bottomIndex >= bottomApps.size()) {
            bottomIndex = 0;
        }
    }


    /**
     * Returns true only when the mobile or the Wi-Fi network reports CONNECTED. Any other
     * transport, or a null context, gives false.
     */
    public boolean isNetworkAvailable(Context context) {

        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null &&
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
            return true;
        else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
            return true;
        else
            return false;
    }

    public void showFeaturedApp(final Context context, ImageView iv) {
        // The index moves on before the empty check, so it stays at 0 while the list is empty.
        nextFeaturedIndex();
        if (featuredApps.size() > 0) {
            int width = screenWidth;
            // Keeps a 720:120 ratio: the default width of 720 gives 120 px and 1080 gives 180.
            // Integer division truncates, so 1000 gives 166.
            int height = width * 120 / 720;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            iv.setLayoutParams(params);
            iv.setVisibility(View.VISIBLE);
            // Copied to a final local so the listener looks up the position shown now, not
            // wherever featuredIndex has moved by the time of the tap.
            final int idx = featuredIndex;
            // Prefer the cached copy, otherwise load from the stored location
            if (new File(getInterstitialDir(context) + File.separator + featuredApps.get(idx).getLogo()).exists()) {
                Glide.with(context).load(new File(getInterstitialDir(context) + File.separator + featuredApps.get(idx).getLogo())).into(iv);
            } else {
                Glide.with(context).load(featuredApps.get(idx).getLogo()).into(iv);
            }

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The market: scheme needs an activity that handles it. If none exists,
                        // the catch opens the same package id as a web listing URL.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + featuredApps.get(idx).getPackageName()));

                        context.startActivity(i);


                    } catch (ActivityNotFoundException anfe) {


                        Intent i = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + featuredApps.get(idx).getPackageName()));
                        context.startActivity(i);


                    }
                }
            });
        }
    }

    /**
     * Unlike the other two methods, this one treats getLogo directly as a file path with no
     * cache-directory lookup, and it closes the given activity after a tap.
     */
    public void showSideApp(final Activity activity, ImageView iv) {
        nextSideIndex();
        if (sideApps.size() > 0) {
            try {
                final int idx = sideIndex;
                Glide.with(activity).load(new File(sideApps.get(idx).getLogo())).into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + sideApps.get(idx).getPackageName()));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(i);


                        } catch (Exception anfe) {

                            // Any exception from the first start, not only a missing handler,
                            // leads to this web-URL retry. A failure here is only printed.
                            try {
                                Intent i = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id="
                                                + sideApps.get(idx).getPackageName()));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                        // Runs after either path, whether or not a store page opened, so tapping a
                        // side promo always finishes the hosting activity.
                        activity.finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the flow of showFeaturedApp, but the image fills its parent and a tap does not close
     * anything. An exception while binding is printed rather than thrown.
     */
    public void showBottomApp(final Context context, ImageView iv) {
        nextBottomIndex();
        if (bottomApps.size() > 0) {
            try {
                final int idx = bottomIndex;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(params);
                if (new File(getInterstitialDir(context) + File.separator + bottomApps.get(idx).getLogo()).exists()) {
                    Glide.with(context).load(new File(getInterstitialDir(context) + File.separator + bottomApps.get(idx).getLogo())).into(iv);
                } else {
                    Glide.with(context).load(bottomApps.get(idx).getLogo()).into(iv);
                }

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + bottomApps.get(idx).getPackageName()));
                            // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a Context that is
                            // not an Activity.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);


                        } catch (Exception anfe) {

                            try {
                                Intent i = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id="
                                                + bottomApps.get(idx).getPackageName()));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public AdSize adSize;
    public Typeface typefaceRegular, typefaceGujarati, typefaceHindi;
    /**
     * These defaults apply until something assigns the real size. showFeaturedApp reads
     * screenWidth for its banner.
     */
    public int screenWidth = 720;
    public int screenHeight = 1280;
    public boolean admobNativeLoaded = false;
    public boolean fbNativeLoaded = false;
    public String bannerAdId = "ca-app-pub-0000000000000000/0000000001";
    public String interstitialAdId = "ca-app-pub-0000000000000000/0000000002";
    public String nativeAdId = "ca-app-pub-0000000000000000/0000000003";
    public String openAdId = "";
    public String imageLinkPrefix = "IMG_16_9_LINK#";
    public String facebookBannerAdId = "";

    public String facebookInterstitialAdId = "000000000000000_000000000000001";
    public String facebookNativeAdId = "000000000000000_000000000000002";

    /**
     * Nothing in this class adds to the three lists. The show methods only read them, each list
     * with its own rotating index.
     */
    public ArrayList<App> featuredApps = new ArrayList<App>();
    public int featuredIndex = 0;

    public ArrayList<App> sideApps = new ArrayList<App>();
    public int sideIndex = 0;

    public ArrayList<App> bottomApps = new ArrayList<App>();
    int bottomIndex = 0;

}
