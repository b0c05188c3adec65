/*
 * Tests StartActivity's startup path: the version label, languages cached in PrefsManager, dialogs
 * chosen by the config's update fields, fetching the config at most once a day, and the dialogs
 * shown when there is no network or a call fails. Helper's kept config and its day are static, so
 * tests reset them through keep before a new start must fetch again. The helpers build a fresh
 * activity with cleared dialog state, wait for a dialog with a given title, and click a button,
 * then idle the main looper.
 */
package com.priverex.bios.quotes;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import data.Helper;
import data.PrefsManager;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends Harness {
    /**
     * Year times 1000 plus the day of the year, so day 45 of year Y gives Y*1000+45; the test
     * writes this value into Helper's configDay.
     */
    static final int TODAY = Calendar.getInstance().get(Calendar.YEAR) * 1000
            + Calendar.getInstance().get(Calendar.DAY_OF_YEAR);


    /** data.Helper's kept config and its day (-1: none). */
    static void keep(String config, int day) throws Exception {
        Helper.setConfig(config);
        // configDay is read by reflection; setInt with a null target works only because the field
        // is static.
        java.lang.reflect.Field f = Helper.class.getDeclaredField("configDay");
        f.setAccessible(true);
        f.setInt(null, day);
    }

    static StartActivity start() {
        // Clearing the latest dialog stops dialog from matching one left by an earlier start.
        ShadowAlertDialog.reset();
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    static void opensMain(StartActivity a) throws Exception {
        Harness.waitUntil(() -> a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    static AlertDialog dialog(String title) throws Exception {
        Harness.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(d).getTitle().toString());
        return d;
    }

    static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Idles so that work the button posts, such as finishing or starting an activity, has run
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startCachesLanguagesAndOpensMain() throws Exception {
        StartActivity a = start();
        assertEquals("Version 1.0", ((TextView) a.findViewById(R.id.username)).getText().toString());
        opensMain(a);
        // The languages answer is stored in PrefsManager as a string, which here must include the
        // backend's "Punjabi".
        assertTrue(new PrefsManager(a).getLangRes().contains("Punjabi"));
    }

    @Test
    public void configStatusDecides() throws Exception {
        // Status 501 with a package name gives the "New App!" dialog; its positive button opens
        // the market link for that package and finishes the activity.
        server.setUpdate(501, 0, 1.0, "com.example.newapp");
        StartActivity a = start();
        click(dialog("New App!"), BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.newapp", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.isFinishing());

        // Wiping the kept config makes the next start fetch again while the server still reports
        // 501.
        keep("", -1);
        a = start();
        click(dialog("New App!"), BUTTON_NEGATIVE); // Later
        opensMain(a);

        keep("", -1);
        // Status 503 gives "Server Error!!", and its positive button finishes the activity.
        server.setUpdate(503, 0, 1.0, "");
        a = start();
        click(dialog("Server Error!!"), BUTTON_POSITIVE);
        assertTrue(a.isFinishing());

        keep("", -1);
        // force 1 with version 1.5 gives an "Update" dialog whose negative button is hidden.
        server.setUpdate(0, 1, 1.5, "");
        start();
        assertEquals(View.GONE, dialog("Update").getButton(BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void configIsFetchedOnceADay() throws Exception {
        // The kept copy reports 503 while the server reports 0, so the error dialog can only come
        // from the kept copy.
        String kept = "{\"data\":[{\"status\":503}]}"; // the server says 0
        keep(kept, TODAY);
        start();
        dialog("Server Error!!");

        // TODAY % 28 + 1 lies between 1 and 28 and so never equals TODAY; the kept day is stale,
        // the config is fetched again, and status 0 opens main.
        keep(kept, TODAY % 28 + 1);
        opensMain(start());
    }

    @Test
    public void noNetworkDialogAfter2500ms() throws Exception {
        Context app = RuntimeEnvironment.getApplication(); // wifi is off already
        // Clears the mobile network, which leaves the device with no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        start();
        // No dialog after 2400 ms but one after 2600 ms, so the no-network dialog appears in
        // between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        dialog("No Internet Connection");
    }

    @Test
    public void failedLanguagesCallShowsNoInternet() throws Exception {
        Helper.setConfig(""); // kept today: no config call
        // Stopping the server makes the languages call fail.
        server.stop();
        start();
        dialog("No Internet Connection");
    }

    @Test
    public void failedConfigCallIsNotKept() throws Exception {
        server.stop();
        start();
        dialog("No Internet Connection");
        // The shared server field is replaced with a new backend; getting "Server Error!!" shows
        // that the failed config call was not kept and the config was asked for again.
        server = Harness.startBackend();
        server.setUpdate(503, 0, 1.0, "");
        start();
        dialog("Server Error!!"); // asked again
    }
}
