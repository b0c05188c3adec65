/*
 * Tests SearchActivity against the backend data prepared by MainActivityTest.prepare: tag search
 * with paging, a failed request that shows a toast and can be retried, an empty result, a new
 * search typed into the field, and the back button. Row counts come from MainActivityTest.rows and
 * include the ad rows as well as the bios. Failures are produced by pointing ApiClient.baseUrl at
 * a path that the backend answers with 404.
 */
package com.priverex.bios.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.priverex.bios.quotes.MainActivityTest.rows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import model.StatusRecord;

import promo.ads.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends Harness {

    @Before
    public void setUp() throws Exception {
        // Runs before every test here, so each test starts from the same state that
        // MainActivityTest uses.
        MainActivityTest.prepare();
    }

    static SearchActivity search(String query) {
        // setup() takes the activity through create, start and resume, so the search for the query
        // starts with it.
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("extra_search_string", query)).setup().get();
    }

    /** A row's bio, as its view button hands it on. */
    static StatusRecord bio(SearchActivity a, RecyclerView list, int position) {
        // A new holder of view type 1 is bound to the position instead of reading one already on
        // screen, so any row can be read whether or not it is laid out; the position must hold a
        // bio, not an ad row.
        RecyclerView.Adapter ad = list.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(list, 1);
        ad.bindViewHolder(h, position);
        h.itemView.findViewById(R.id.view).performClick();
        return (StatusRecord) shadowOf(a).getNextStartedActivity().getSerializableExtra("extra_bios");
    }

    @Test
    public void searchListsTaggedBiosAndPages() throws Exception {
        SearchActivity a = search("a"); // 30 bios have a tag with "a": 20 a page
        RecyclerView list = a.findViewById(R.id.recyclerView);
        Harness.waitUntil(() -> rows(list) == 24);
        assertEquals("👑 King of my own world\n🔥 Attitude is everything", bio(a, list, 0).getText());
        assertEquals("English", bio(a, list, 0).getLanguage());
        // Position 23 is the last row of page 1, and reaching it asks for page 2; for "a" the list
        // grows from 24 to 37 rows.
        list.scrollToPosition(23);
        Harness.waitUntil(() -> rows(list) == 37);

        SearchActivity y = search("y"); // 22 bios: page 1 has 24 rows with its ad rows
        RecyclerView more = y.findViewById(R.id.recyclerView);
        Harness.waitUntil(() -> rows(more) == 24);
        more.scrollToPosition(23);
        // For "y" fewer bios are left after page 1, so page 2 adds only 3 rows.
        Harness.waitUntil(() -> rows(more) == 27);
    }

    @Test
    public void failedSearchTellsAndPagingResumes() throws Exception {
        String api = ApiClient.baseUrl;
        // The backend answers any path outside /api/, /images/ and /config.php with 404, so every
        // search call fails.
        ApiClient.baseUrl = api.replace("/api/", "/missing/"); // 404
        SearchActivity a = search("a");
        Harness.waitUntil(() -> MainActivityTest.FAILED.equals(ShadowToast.getTextOfLatestToast()));
        // The progress bar must be hidden once the request has failed, not left spinning.
        assertEquals(View.GONE, a.findViewById(R.id.progreebar).getVisibility());

        ApiClient.baseUrl = api;
        a = search("a");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        Harness.waitUntil(() -> rows(list) == 24);
        // Clears the toast from the earlier search so that the next wait can only be met by the
        // failure of the page-2 request.
        ShadowToast.reset();
        ApiClient.baseUrl = api.replace("/api/", "/missing/");
        list.scrollToPosition(23);
        Harness.waitUntil(() -> MainActivityTest.FAILED.equals(ShadowToast.getTextOfLatestToast()));
        ApiClient.baseUrl = api;
        // Scrolling back to the top and idling before scrolling down again makes the list ask for
        // more rows a second time.
        list.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.scrollToPosition(23);
        // 37 rows means the failed page 2 was requested again instead of being skipped.
        Harness.waitUntil(() -> rows(list) == 37); // page 2, not 3
    }

    @Test
    public void noResultsThenANewSearchFromItsField() throws Exception {
        SearchActivity a = search("zzz");
        // "zzz" matches no tag, so the empty-text view shows while the ad bar stays visible.
        Harness.waitUntil(() -> a.findViewById(R.id.no_text).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.adbar).getVisibility());
        EditText field = a.findViewById(R.id.search_edit);
        a.findViewById(R.id.search_clear).performClick();
        assertEquals("", field.getText().toString());
        // Searching with an empty field only shows a toast.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter search text", ShadowToast.getTextOfLatestToast());

        field.setText("queen");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        Harness.waitUntil(() -> rows(list) > 0);
        assertEquals(View.GONE, a.findViewById(R.id.no_text).getVisibility());
        // "queen" gives exactly 6 rows, and the first row holds the queen bio.
        assertEquals(6, rows(list));
        assertEquals("👸 Queen vibes only\n💄 Style is my signature", bio(a, list, 0).getText());

        a.findViewById(R.id.search_back).performClick();
        assertTrue(a.isFinishing());
    }
}
