/*
 * Opens PreviewActivity three times, each with a StatusRecord in the "extra_bios" extra and a
 * different language. Each time it checks the shown text, the typeface picked for that language,
 * the promo view placed in the ad bar, and that a tap to close finishes the activity. The
 * AppPromoManager singleton and its kept config are set once and shared by all three runs.
 */
package com.priverex.bios.quotes;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.*;

import data.AppPromoManager;
import model.StatusRecord;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest extends Harness {


    @Test
    public void previewShowsBioInItsFontOverPromoAndCloses() throws Exception {
        AdsAndPromoTest.keepConfig();
        AppPromoManager p = AppPromoManager.getInstance();
        // The three typefaces are set to distinct system faces so that assertSame can tell which
        // field the activity read.
        p.typefaceRegular = Typeface.MONOSPACE;
        p.typefaceGujarati = Typeface.SERIF;
        p.typefaceHindi = Typeface.SANS_SERIF;
        // langs and fonts pair by index: "hindi" in lower case expects typefaceHindi, "Gujarati"
        // expects typefaceGujarati and "English" expects typefaceRegular.
        String[] langs = {"hindi", "Gujarati", "English"};
        Typeface[] fonts = {p.typefaceHindi, p.typefaceGujarati, p.typefaceRegular};
        for (int k = 0; k < 3; k++) {
            StatusRecord bio = new StatusRecord(1);
            bio.setText("bio " + k);
            bio.setLanguage(langs[k]);
            PreviewActivity a = Robolectric.buildActivity(PreviewActivity.class,
                    new Intent().putExtra("extra_bios", bio)).setup().get();
            TextView text = a.findViewById(R.id.txtBioPreview);
            assertEquals("bio " + k, text.getText().toString());
            assertSame(langs[k], fonts[k], text.getTypeface());
            // no ad ever loads, so either coin side ends with the config's bottom app
            View promo = ((FrameLayout) a.findViewById(R.id.adbar)).getChildAt(0);
            assertTrue(promo instanceof ImageView && promo.hasOnClickListeners());
            // Run 0 taps the close image and runs 1 and 2 tap the root layout, so both ways of
            // closing must finish the activity.
            a.findViewById(k == 0 ? R.id.imgClosePreview : R.id.layoutrootPreview).performClick();
            assertTrue(a.isFinishing());
        }
    }
}
