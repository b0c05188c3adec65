/*
 * Checks TagAdapter under Robolectric. Two StringPairs whose second value is the tag text give two
 * rows. The row at position 1 shows that tag with a leading "#", and a click on its view reports
 * position 1 to the listener.
 */
package app.quotes.list;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.StringPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagAdapterTest {

    @Test
    public void showsHashTagsAndReportsTaps() {
        ArrayList<StringPair> tags = new ArrayList<>();
        for (String s : new String[]{"love", "life"}) {
            StringPair p = new StringPair();
            p.setSecond(s);
            tags.add(p);
        }
        List<Integer> taps = new ArrayList<>();
        Context c = RuntimeEnvironment.getApplication();
        TagAdapter adapter = new TagAdapter(c, tags, taps::add);
        assertEquals(2, adapter.getItemCount());
        // A bare FrameLayout serves as the parent with view type 0.
        TagAdapter.TagViewHolder holder = adapter.createViewHolder(new FrameLayout(c), 0);
        // Binding position 1 shows the holder takes the second pair's text, not the first pair's.
        adapter.bindViewHolder(holder, 1);
        TextView row = (TextView) holder.itemView;
        assertEquals("#life", row.getText().toString());
        row.performClick();
        assertEquals(Arrays.asList(1), taps);
    }
}
