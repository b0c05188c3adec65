package com.priverex.bios.quotes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import backend.BiosServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    BiosServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startBackend();
        Harness.freshApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchListsTaggedBios() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("extra_search_string", "love")).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        Harness.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemViewType(0));
    }
}
