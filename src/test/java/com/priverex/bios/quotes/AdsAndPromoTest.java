/*
 * Robolectric tests of ads and app promotion against the backend that Harness starts for each
 * test. setUp also fetches the config so AppPromoManager holds the featured and side apps. The
 * tests cover the main banner changing featured app across a pause and resume, and ad slots with
 * no fill falling back to a promo image or a Facebook banner. They also cover the interstitial
 * cooldown, a loaded AdMob interstitial being used once, and the side-app screen reading images
 * from the local cache.
 */
package com.priverex.bios.quotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.cardview.widget.CardView;

import data.*;
import model.App;
import promo.ads.*;

import java.io.File;
import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AdsAndPromoTest extends Harness {

    @Before
    public void setUp() throws Exception {
        keepConfig();
    }

    /** Fetches the backend's config into AppPromoManager, as StartActivity does. */
    static void keepConfig() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda set a flag that the enclosing method then polls.
        boolean[] done = {false};
        new ConfigFetchTask(c, state -> done[0] = true).execute(SecretDecryptor.getSecrets(c));
        Harness.waitUntil(() -> done[0]);
    }

    @Test
    public void featuredBannerRotatesAndOpensStore() throws Exception {
        var c = Robolectric.buildActivity(MainActivity.class).setup();
        ImageView banner = c.get().findViewById(R.id.banner_ad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Harness.waitUntil(() -> banner.getDrawable() != null);
        while (shadowOf(c.get()).getNextStartedActivity() != null) ;
        banner.performClick();
        assertEquals("market://details?id=com.example.promo.featured.two", shadowOf(c.get()).getNextStartedActivity().getDataString());
        // After resume the banner holds another featured app, so the second tap opens a different
        // store page from the first.
        c.pause().resume();
        banner.performClick();
        assertEquals("market://details?id=com.example.promo.featured.one", shadowOf(c.get()).getNextStartedActivity().getDataString());
    }

    /**
     * A fallback promo is exactly one child, an ImageView with a click listener.
     */
    static void promoOnly(ViewGroup holder) {
        assertEquals(1, holder.getChildCount());
        assertTrue(holder.getChildAt(0) instanceof ImageView && holder.getChildAt(0).hasOnClickListeners());
    }

    /** maybeShowInterstitial n times, idling between; every screen it starts must be AdsInterstitial. */
    static int shown(Activity a, int n, int idleSeconds) {
        for (int k = 0; k < n; k++) {
            AdsManager.getInstance().maybeShowInterstitial(a, true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(idleSeconds));
        }
        // Each start still queued since the last drain is counted and must target AdsInterstitial,
        // so n = 0 only counts what earlier calls started.
        int count = 0;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; count++)
            assertEquals(AdsInterstitial.class.getName(), i.getComponent().getClassName());
        return count;
    }

    @Test
    public void adsWithoutFillReachTheirFallbacks() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager m = AdsManager.getInstance();
        m.init(a);
        for (int k = 0; k < 8; k++) { // either network first; AdMob's failure hands over to Facebook
            FrameLayout holder = new FrameLayout(a);
            m.showBanner(a, holder);
            // Idling lets the failed load callbacks run before the holder is inspected.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, holder.getChildCount());
            assertTrue(holder.getChildAt(0) instanceof com.facebook.ads.AdView);
        }
        // The native slots reuse one holder, because each call leaves exactly one child behind.
        // With no fill, every slot ends up showing the promo image.
        FrameLayout holder = new FrameLayout(a);
        m.showAdmobNativeAd(a, holder, R.layout.native_drawer);
        promoOnly(holder);
        m.showFbNativeAd(a, holder, R.layout.native_drawer_fb);
        promoOnly(holder);
        CardView card = new CardView(a);
        holder.addView(card);
        m.showAdmobNativeCard(a, card, R.layout.native_unified_big);
        promoOnly(card);
        m.showFbNativeCard(a, card, R.layout.native_unified_big_fb);
        promoOnly(card);

        for (int k = 0; k < 60; k++) {
            m.showInterstitialOrFallback(a);
            m.showRandomInterstitial(a);
        }
        // This only checks that some screen started during the 60 rounds, not how many.
        assertTrue(shown(a, 0, 0) > 0);
        // Nothing starts during 100 calls made after 19 seconds of cooldown. With 20 seconds idled
        // per call, at least one of 200 calls gets through.
        m.startCooldown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(0, shown(a, 100, 0));
        assertTrue(shown(a, 200, 20) > 0);
    }

    @Test
    public void aShownAdmobInterstitialIsNotShownAgain() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager m = AdsManager.getInstance();
        int[] shows = {0};
        // Reflection puts a fake loaded interstitial into the private field, so no network load is
        // needed; the fake counts its show calls.
        java.lang.reflect.Field loaded = AdsManager.class.getDeclaredField("admobInterstitial");
        loaded.setAccessible(true);
        loaded.set(m, new com.google.android.gms.ads.interstitial.InterstitialAd() {
            public void show(Activity activity) {
                shows[0]++;
            }

            public void setFullScreenContentCallback(com.google.android.gms.ads.FullScreenContentCallback callback) {
            }
        });
        assertTrue(m.showAdmobInterstitial(a));
        assertFalse(m.showAdmobInterstitial(a)); // its reload has not come yet
        assertEquals(1, shows[0]);
    }

    @Test
    public void sideAppInterstitialFromCachedImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        var task = new ImageCacheTask(context);
        task.execute();
        Harness.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        String dir = context.getDir("Interstitial", Context.MODE_PRIVATE).getPath();
        // Each side app's logo must now be a path under the private "Interstitial" directory, and
        // that file must exist.
        for (App side : AppPromoManager.getInstance().sideApps)
            assertTrue(side.getLogo(), side.getLogo().startsWith(dir) && new File(side.getLogo()).exists());

        AdsInterstitial a = Robolectric.buildActivity(AdsInterstitial.class).setup().get();
        ImageView image = a.findViewById(R.id.interstitial_image);
        Harness.waitUntil(() -> image.getDrawable() != null);
        // The tap must open a side app's store page and finish the screen.
        image.performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("market://details?id=com.example.promo.side."));
        assertTrue(a.isFinishing());
    }
}
