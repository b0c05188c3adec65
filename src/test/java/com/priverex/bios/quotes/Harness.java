package com.priverex.bios.quotes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import backend.BiosServer;

import data.AdsManager;
import data.AppPromoManager;
import data.Helper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import promo.ads.ConfigFetchTask;
import promo.ads.SecretDecryptor;

/**
 * Shared by the tests: the stand-in backend (started around each test of a subclass), fresh app
 * singletons, and waiting on the main looper while the app's network threads work.
 */
public abstract class Harness {
    protected BiosServer server;

    @Before
    public void startBackendAndFreshApp() throws Exception {
        server = startBackend();
        freshApp();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    public static BiosServer startBackend() throws Exception {
        return BiosServer.start(18089);
    }

    /**
     * Drops what an earlier test left in the app's singletons and lets the app's own config code
     * point ApiClient at the backend (no config is kept, so nothing else is filled).
     */
    public static void freshApp() throws Exception {
        AppPromoManager.instance = null;
        AdsManager.instance = null;
        java.lang.reflect.Field day = Helper.class.getDeclaredField("configDay");
        day.setAccessible(true);
        day.setInt(null, -1);
        Helper.setConfig("");
        day.setInt(null, -1);
        Context context = RuntimeEnvironment.getApplication();
        new ConfigFetchTask(context, null).fetchConfig(SecretDecryptor.getSecrets(context));
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
