/*
 * Robolectric tests of FavoriteActivity and EditActivity against the real BiosDatabase, with fresh
 * singletons for each test. Deleting the top row removes that bio and keeps the rest with an ad
 * row, and the empty text shows once nothing remains. Saving from the editor replaces a saved
 * bio's text and puts it first, and the keyboard extra decides whether the field takes focus.
 */
package com.priverex.bios.quotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import data.BiosDatabase;
import model.StatusRecord;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    BiosDatabase db = new BiosDatabase(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        Harness.freshApp();
    }

    static StatusRecord bio(int id, String text) {
        StatusRecord b = new StatusRecord(1);
        b.setId(id);
        b.setText(text);
        b.setLanguage("English");
        return b;
    }

    /** The listed texts (ad rows as "ad") after a tap on the top row's delete button. */
    static String deleteTop(boolean favourites) {
        // A new activity is built on each call, so its onResume loads the table as it is now.
        var a = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent().putExtra("extra_bios", favourites)).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // Remove mode must show the delete drawable on the row's favourite button.
        ImageView delete = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favourite);
        assertEquals(R.drawable.deletee, shadowOf(delete.getDrawable()).getCreatedFromResId());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = "";
        // A row with no main_bios text view is recorded as "ad".
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.main_bios);
            shown += (t == null ? "ad" : t.getText()) + ";";
        }
        // The no_text visibility is appended as its int value, for example "one;ad;8" when it is
        // gone.
        return shown + a.findViewById(R.id.no_text).getVisibility();
    }

    @Test
    public void favouritesAndSavedListAndDelete() {
        db.addFavourite(bio(1, "one"));
        db.addFavourite(bio(2, "two"));
        db.addSaved(bio(3, "three"));
        db.addSaved(bio(4, "four"));
        // The top row is bio 2, the last one added. After it is deleted, bio 1 and one ad row
        // remain.
        assertEquals("one;ad;" + View.GONE, deleteTop(true));
        assertFalse(db.isFavourite(bio(2, "")));
        assertEquals("three;ad;" + View.GONE, deleteTop(false));
        assertFalse(db.isSaved(bio(4, "")));
        // Once the last saved bio is deleted, no rows remain, not even an ad row, and the empty
        // text shows.
        assertEquals("" + View.VISIBLE, deleteTop(false));
    }

    @Test
    public void editSavesOnTopAndKeyboardRule() {
        db.addSaved(bio(5, "old"));
        db.addSaved(bio(6, "other"));
        var a = Robolectric.buildActivity(EditActivity.class, new Intent()
                .putExtra("extra_bios", bio(5, "old")).putExtra("extra_search_string", true)).setup().get();
        EditText field = a.findViewById(R.id.edit_text);
        assertEquals("old", field.getText().toString());
        assertTrue(field.hasFocus());
        assertEquals(LayoutParams.SOFT_INPUT_STATE_VISIBLE,
                a.getWindow().getAttributes().softInputMode & LayoutParams.SOFT_INPUT_MASK_STATE);
        field.setText("new");
        a.findViewById(R.id.edit_save).performClick();
        assertEquals("Bios saved", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        List<StatusRecord> saved = db.getSavedBios();
        assertEquals(3, saved.size()); // bio 5 once, on top; bio 6; an ad row
        assertEquals("new", saved.get(0).getText());
        assertEquals(5, saved.get(0).getId());

        a = Robolectric.buildActivity(EditActivity.class, new Intent()
                .putExtra("extra_bios", bio(5, "new")).putExtra("extra_search_string", false)).setup().get();
        // With the extra false, the field opens without focus.
        assertFalse(a.findViewById(R.id.edit_text).hasFocus());
    }
}
