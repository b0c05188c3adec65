/*
 * Shows a list of strings as single-choice radio rows and keeps track of the chosen row. The
 * selection lives only in selectedPosition. getView checks the row at that index. A tap on any
 * radio replaces the index and calls notifyDataSetChanged, so every visible row is redrawn with
 * one checked. getSelectedItem reads the index back.
 */
package app.quotes.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.priverex.bios.quotes.R;

import data.AppPromoManager;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {

    AppPromoManager settings = AppPromoManager.getInstance();
    private Context context;
    private ArrayList<String> items;
    /**
     * -1 means nothing is chosen; any other value must be a valid index into items.
     */
    private int selectedPosition;

    public LanguageAdapter(Context context, ArrayList<String> items, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    public String getSelectedItem() {
        // Only -1 maps to null; an index past the end of items throws from ArrayList.get.
        if (selectedPosition != -1) {
            return items.get(selectedPosition);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_language, parent, false);
        }
        AppCompatRadioButton radio = convertView.findViewById(R.id.radioLanguage);
        radio.setTypeface(settings.typefaceRegular);
        radio.setText(items.get(position));

        // Both branches set the checked state and colour because a recycled convertView still
        // carries whatever the previous row left on it.
        if (selectedPosition == position) {
            radio.setChecked(true);
            radio.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            radio.setChecked(false);
            radio.setTextColor(context.getResources().getColor(R.color.radio_unselected));
        }
        // The tag carries this row's index into the click handler, since the same view may later
        // be rebound to a different row.
        radio.setTag(position);
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = (int) v.getTag();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
