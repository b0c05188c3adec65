/*
 * Searches "love" and drives row 0 of the results through each of its tap targets: open for edit,
 * edit, favourite on and off, preview, copy and share. Each helper idles the main looper before it
 * reads anything, so queued main-thread work such as a rebind or a started activity has run.
 * Started activities are read from Robolectric's queue on the activity shadow.
 */
package com.priverex.bios.quotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import data.BiosDatabase;
import model.StatusRecord;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RowActionsTest extends Harness {
    /**
     * Set by the test before row, click or favIcon is called, because all three read it.
     */
    RecyclerView list;


    /**
     * Idles first so that a rebind posted by an earlier tap has run before holder 0 is read; this
     * is needed to see the new favourite icon. The call fails with a NullPointerException if
     * position 0 has no holder.
     */
    View row() {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Returns the next intent the activity started, or null when the tap started none, as the
     * favourite and copy taps do; reading it also takes it off the shadow's queue.
     */
    Intent click(SearchActivity a, int id) {
        row().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Robolectric's drawable shadow records the resource id the drawable came from, which is how
     * the favourite and unfavourite icons are told apart.
     */
    int favIcon() {
        return shadowOf(((ImageView) row().findViewById(R.id.favourite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchRowActions() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("extra_search_string", "love")).setup().get();
        list = a.findViewById(R.id.recyclerView);
        Harness.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        StatusRecord bio = a.biosList.get(0);
        String text = bio.getText();

        Intent i = click(a, R.id.main_bios);
        assertEquals(EditActivity.class.getName(), i.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails: the
        // main_bios tap must send false and the edit tap must send true.
        assertFalse(i.getBooleanExtra("extra_search_string", true));
        assertEquals(text, ((StatusRecord) i.getSerializableExtra("extra_bios")).getText());
        assertTrue(click(a, R.id.edit).getBooleanExtra("extra_search_string", false));

        // A second BiosDatabase on the same context reads the favourites that the activity's tap
        // wrote.
        BiosDatabase db = new BiosDatabase(a);
        click(a, R.id.favourite);
        assertTrue(db.isFavourite(bio));
        assertEquals(R.drawable.favourite, favIcon());
        click(a, R.id.favourite);
        assertFalse(db.isFavourite(bio));
        assertEquals(R.drawable.unfavourite, favIcon());

        i = click(a, R.id.view);
        assertEquals(PreviewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(text, ((StatusRecord) i.getSerializableExtra("extra_bios")).getText());

        click(a, R.id.copy);
        assertEquals(text, a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Bios copied", ShadowToast.getTextOfLatestToast());

        i = click(a, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        String shared = ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the bio, then a blank line, then the Play Store link for the app's
        // package.
        assertEquals(text + "\n\nhttp://play.google.com/store/apps/details?id=com.priverex.bios.quotes", shared);
    }
}
