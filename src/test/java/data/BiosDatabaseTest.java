/*
 * Tests BiosDatabase's favourite and saved lists. Bios come back newest first, with ad placeholder
 * rows of type 2 and type 3 placed among them. It also tests toggling a favourite and saving a bio
 * that is already saved. rows turns a list into a short string so whole orders can be compared.
 */
package data;

import static org.junit.Assert.*;

import java.util.List;

import model.StatusRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BiosDatabaseTest {
    /**
     * JUnit makes a new instance for each test, and Robolectric gives each test a fresh
     * application, so every test starts with an empty database.
     */
    BiosDatabase db = new BiosDatabase(RuntimeEnvironment.getApplication());

    static StatusRecord bio(int id) {
        // Only the id is set, because the tests compare lists by id and row type alone.
        StatusRecord b = new StatusRecord();
        b.setId(id);
        return b;
    }

    // A bio as its id, an ad placeholder of type 2 as A, of type 3 as B
    static String rows(List<StatusRecord> rows) {
        StringBuilder s = new StringBuilder();
        for (StatusRecord r : rows) s.append(r.getType() == 1 ? "" + r.getId() : r.getType() == 2 ? "A" : "B");
        return s.toString();
    }

    @Test
    public void adPlaceholderPositions() {
        // Index i is the number of bios added, and null skips the check. Traced: no bios gives "",
        // 1 gives "1A", 4 gives "4321A", and 9 gives "9876A54321B", so the newest bio leads and an
        // A follows the fourth bio.
        String[] expected = {"", "1A", null, null, "4321A", null, null, null, null, "9876A54321B"};
        for (int i = 0; i <= 9; i++) {
            if (i > 0) {
                db.addFavourite(bio(i));
                db.addSaved(bio(i));
            }
            if (expected[i] == null) continue;
            assertEquals(expected[i], rows(db.getFavouriteBios()));
            assertEquals(expected[i], rows(db.getSavedBios()));
        }
    }

    @Test
    public void toggleFavouriteAndSavedOrder() {
        db.toggleFavourite(bio(7));
        assertTrue(db.isFavourite(bio(7)));
        List<StatusRecord> favourites = db.getFavouriteBios();
        // The favourites list is checked after another query, so it must hold its rows, "7A", once
        // it has been returned.
        db.getSavedBios();
        assertEquals("7A", rows(favourites));
        db.toggleFavourite(bio(7));
        assertFalse(db.isFavourite(bio(7)));
        assertEquals("", rows(db.getFavouriteBios()));

        for (int i = 1; i <= 3; i++) db.addSaved(bio(i));
        // Saving 1 again moves it to the front with no duplicate: 3,2,1 becomes "132A".
        db.addSaved(bio(1));
        assertEquals("132A", rows(db.getSavedBios()));
    }
}
