/*
 * Robolectric tests of MainActivity against the backend. They cover the popular and latest tabs
 * with their ad rows, pull to refresh and paging, recovery after a failed load, the language and
 * gender filters, the search bar, and what the back key closes in turn. prepare stores what
 * StartActivity would leave, a language list in prefs and the screen size in AppPromoManager. The
 * helpers count adapter rows, bind a row off screen to read its text, drive the menu and its
 * choice dialogs, and idle the main looper while the app's network threads answer.
 */
package com.priverex.bios.quotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.BiosServer;

import data.AppPromoManager;
import data.PrefsManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import promo.ads.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Harness {
    MainActivity a;
    RecyclerView popular, latest;
    /**
     * This is the toast text the app shows when a page fails to load.
     */
    static final String FAILED = "Please check your internet connection and try again";

    /** A fresh app with what StartActivity leaves: languages, screen size. */
    static void prepare() throws Exception {
        Harness.freshApp();
        new PrefsManager(RuntimeEnvironment.getApplication()).setLangRes(
                "{\"data\":[{\"id\":\"1\",\"name\":\"English\"},{\"id\":\"2\",\"name\":\"Hindi\"}]}");
        // Views scale their text by screenHeight, so a real size is set before any screen is
        // built.
        AppPromoManager.getInstance().screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        AppPromoManager.getInstance().screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Before
    public void setUp() throws Exception {
        prepare();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        popular = a.popularFragment.getView().findViewById(R.id.recyclerView);
        latest = a.latestFragment.getView().findViewById(R.id.recyclerView);
    }

    static int rows(RecyclerView list) {
        // A list with no adapter yet counts as zero rows, so waitUntil can poll before the first
        // load ends.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String text(RecyclerView list, int position) {
        // Type 1 is the bio row. Binding any position into a new type-1 holder reads that row's
        // text even when it is off screen, but only bio positions have a main_bios view.
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 1);
        list.getAdapter().bindViewHolder(h, position);
        return ((TextView) h.itemView.findViewById(R.id.main_bios)).getText().toString();
    }

    /** Time for late answers (a page not asked for) and animations. */
    static void settle() throws InterruptedException {
        // idleFor advances one second of looper time, the sleep lets background threads answer,
        // and the final idle delivers what they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void menu(int id) {
        a.toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Menu item, its choice dialog, a row's radio, OK. */
    void choose(int menuId, String title, int row) {
        menu(menuId);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Row indexes follow the dialog's list. For language, 0 is All and 2 is Hindi; for gender,
        // 0 is BOY.
        d.getListView().getChildAt(row).findViewById(R.id.radioLanguage).performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void tabsListBiosWithAdRows() throws Exception {
        // Each tab loads 12 rows on its first page.
        Harness.waitUntil(() -> rows(popular) == 12 && rows(latest) == 12);
        // last week's most liked: 3, 26, 8, 2 (not 15, 25 days old)
        assertEquals("👑 King of my own world\n🔥 Attitude is everything", text(popular, 3));
        for (int i = 0; i < 12; i++) {
            // Ad rows have type 2 at positions 4 and 10 in both tabs, and every other row has type
            // 1.
            int type = i == 4 || i == 10 ? 2 : 1;
            assertEquals(type, popular.getAdapter().getItemViewType(i));
            assertEquals(type, latest.getAdapter().getItemViewType(i));
        }
    }

    SwipeRefreshLayout pull() throws Exception {
        SwipeRefreshLayout s = a.popularFragment.getView().findViewById(R.id.swipe_refresh);
        // Reading the private listener lets the test run a refresh without a touch gesture.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what a pull calls
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
        return s;
    }

    @Test
    public void pullReloadsAndPagingStopsAtCount() throws Exception {
        Harness.waitUntil(() -> rows(popular) == 12);
        // This holds the start and count of the last inserted range, or -1 before any insert.
        int[] inserted = {-1, -1};
        popular.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        pull();
        Harness.waitUntil(() -> rows(popular) > 0);
        settle();
        assertEquals(12, rows(popular)); // page 1 only
        // The refresh clears the list and inserts page 1 again from position 0.
        assertArrayEquals(new int[] {0, 12}, inserted);
        assertEquals(2, popular.getAdapter().getItemViewType(10)); // the ad types start again

        popular.scrollToPosition(11);
        // Scrolling to the last row asks for page 2, which appends 12 rows at position 12.
        Harness.waitUntil(() -> rows(popular) == 24);
        assertArrayEquals(new int[] {12, 12}, inserted);
        assertEquals(5, popular.getAdapter().getItemViewType(15) + popular.getAdapter().getItemViewType(20)); // 3, 2
        // 20 of the 22 bios in 24 rows: page 3 brings the last two, and then no more
        popular.scrollToPosition(23);
        // Page 3 adds 27 - 24 = 3 rows for the last two bios.
        Harness.waitUntil(() -> rows(popular) == 27);
        popular.scrollToPosition(26);
        settle();
        // Reaching the end asks for no fourth page, so the count stays at 27.
        assertEquals(27, rows(popular));
    }

    @Test
    public void failedLoadStopsSpinnerAndPagingResumes() throws Exception {
        Harness.waitUntil(() -> rows(popular) == 12);
        String api = ApiClient.baseUrl;
        ApiClient.baseUrl = api.replace("/api/", "/missing/"); // 404
        popular.scrollToPosition(11);
        Harness.waitUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        ApiClient.baseUrl = api;
        // Scrolling up and back down triggers paging again after the failure.
        popular.scrollToPosition(0);
        idle();
        popular.scrollToPosition(11);
        Harness.waitUntil(() -> rows(popular) == 24); // page 2, not 3

        ShadowToast.reset();
        ApiClient.baseUrl = api.replace("/api/", "/missing/");
        SwipeRefreshLayout s = pull();
        Harness.waitUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        // The refresh spinner must stop even when the reload fails.
        assertFalse(s.isRefreshing());
    }

    @Test
    public void languageFilterReloadsBothTabs() throws Exception {
        Harness.waitUntil(() -> rows(popular) == 12 && rows(latest) == 12);
        ApiClient.token = ""; // a reload would now empty the lists
        // Confirming the choice that is already set does not reload, so the emptied token leaves
        // the 12 rows in place.
        choose(R.id.language, "Select Language", 0); // All, as before
        assertEquals(12, rows(popular));
        ApiClient.token = BiosServer.TOKEN;

        choose(R.id.language, "Select Language", 2);
        assertEquals("2", new PrefsManager(a).getSelectedLangId());
        // The menu item's title shows the chosen language as HIN.
        assertEquals("HIN", a.languageItem.getTitle().toString());
        // With Hindi chosen, popular holds 6 rows while latest still fills a page of 12.
        Harness.waitUntil(() -> rows(popular) == 6 && rows(latest) == 12);
        assertTrue(text(latest, 0).matches("(?s).*[\\u0900-\\u097F].*")); // Devanagari

        choose(R.id.language, "Select Language", 0); // back to All
        menu(R.id.language); // All is the one checked now: OK keeps it
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // All is stored as an empty language id.
        assertEquals("", new PrefsManager(a).getSelectedLangId());
    }

    @Test
    public void genderFilterReloads() throws Exception {
        Harness.waitUntil(() -> rows(popular) == 12);
        choose(R.id.gender, "Bios for", 0);
        assertEquals("BOY", new PrefsManager(a).getSelectedCategory());
        // bio 26 (a boy's, 720 likes), not bio 3, a girl's
        Harness.waitUntil(() -> rows(popular) > 0 && text(popular, 0).equals("😎 अपना टाइम आएगा 🔥"));
    }

    @Test
    public void searchBar() throws Exception {
        menu(R.id.search);
        TextView field = a.searchView.findViewById(R.id.searchTextView);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty query only shows a toast and starts nothing.
        assertEquals("Please enter search text", ShadowToast.getTextOfLatestToast());
        field.setText("love");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("love", i.getStringExtra("extra_search_string"));

        menu(R.id.search);
        assertTrue(a.searchView.isSearchOpen());
        // A tap on the overlay closes the search bar.
        a.searchOverlay.performClick();
        assertFalse(a.searchView.isSearchOpen());
    }

    @Test
    public void backClosesDrawerThenSearchThenAsksToRate() throws Exception {
        // The drawer opens without animation so it is open at once.
        a.drawerLayout.openDrawer(GravityCompat.START, false);
        menu(R.id.search);
        a.onBackPressed();
        settle();
        a.drawerLayout.computeScroll(); // what a drawn frame does
        idle();
        assertFalse(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back press closes only the drawer, and the search stays open.
        assertTrue(a.searchView.isSearchOpen());
        a.onBackPressed();
        assertFalse(a.searchView.isSearchOpen());
        // The second back press closes search and asks nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        a.onBackPressed();
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(d).getTitle().toString());
        // The positive button of the rate dialog opens this app's store page.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        a.onBackPressed();
        // The neutral button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(a.isFinishing());
    }
}
