/*
 * Checks the defaults of a new PrefsManager, then that values set on it are read back by a second
 * instance on the same context. This shows the values are stored outside the object's own fields.
 */
package data;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {

    @Test
    public void defaultsThenSavedValues() {
        Context c = RuntimeEnvironment.getApplication();
        PrefsManager p = new PrefsManager(c);
        // The defaults are "" for the language id, "ALL" for its name, "BOTH" for the category and
        // "" for the cached languages.
        assertEquals("", p.getSelectedLangId());
        assertEquals("ALL", p.getSelectedLangName());
        assertEquals("BOTH", p.getSelectedCategory());
        assertEquals("", p.getLangRes());
        p.setSelectedLangId("2");
        p.setSelectedLangName("Hindi");
        p.setSelectedCategory("GIRL");
        p.setLangRes("[]");
        PrefsManager q = new PrefsManager(c);
        assertEquals("2", q.getSelectedLangId());
        assertEquals("Hindi", q.getSelectedLangName());
        assertEquals("GIRL", q.getSelectedCategory());
        assertEquals("[]", q.getLangRes());
    }
}
