/*
 * Checks MainActivity's navigation drawer. It verifies the header's version text and what each of
 * the five rows starts: favourites, saved, a share chooser, this app's store page and a store
 * search. It also checks that the drawer's ad polling timer is cleared when the activity is
 * destroyed. setUp only resets the app singletons and starts no backend.
 */
package com.priverex.bios.quotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void setUp() throws Exception {
        Harness.freshApp();
    }

    @Test
    public void drawerHeaderAndRows() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) a.findViewById(R.id.username)).getText().toString());
        Intent[] got = new Intent[5];
        for (int i = 0; i < 5; i++) {
            // Row ids follow the pattern linear1 to linear5, so they are looked up by name.
            a.findViewById(a.getResources().getIdentifier("linear" + (i + 1), "id", a.getPackageName())).performClick();
            // Idling runs any work the click posted before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            got[i] = shadowOf(a).getNextStartedActivity();
        }
        String store = "details?id=com.priverex.bios.quotes";
        assertEquals(FavoriteActivity.class.getName(), got[0].getComponent().getClassName());
        assertTrue(got[0].getBooleanExtra("extra_bios", false));
        assertEquals(FavoriteActivity.class.getName(), got[1].getComponent().getClassName());
        assertFalse(got[1].getBooleanExtra("extra_bios", true));
        assertEquals(Intent.ACTION_CHOOSER, got[2].getAction());
        assertTrue(((Intent) got[2].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        assertEquals("market://" + store, got[3].getDataString());
        assertTrue(got[4].getDataString().startsWith("market://search?q="));
    }

    @Test
    public void adPollingEndsWithTheDrawer() throws Exception {
        var c = Robolectric.buildActivity(MainActivity.class).setup();
        java.lang.reflect.Field timer = fragment.Drawer.class.getDeclaredField("adPollTimer");
        timer.setAccessible(true);
        assertNotNull(timer.get(c.get().navigationDrawer)); // no ad yet: it polls
        // Destroying the activity must end the polling, which the test sees as the timer field
        // being null.
        c.pause().stop().destroy();
        assertNull(timer.get(c.get().navigationDrawer));
    }
}
