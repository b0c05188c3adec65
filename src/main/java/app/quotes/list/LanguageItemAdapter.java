/*
 * Works like a single-choice radio list, but each row holds a KeyValuePair. The radio shows only
 * the pair's value, while getSelectedItem returns the whole pair. The chosen index is kept in
 * selectedPosition and set from the tapped view's tag. notifyDataSetChanged then redraws every
 * visible row so that only the new one stays checked.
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

import model.KeyValuePair;

import java.util.ArrayList;

public class LanguageItemAdapter extends BaseAdapter {

    AppPromoManager settings = AppPromoManager.getInstance();
    private Context context;
    private ArrayList<KeyValuePair> items;
    /**
     * -1 means no row is chosen; otherwise it must index into items.
     */
    private int selectedPosition;

    public LanguageItemAdapter(Context context, ArrayList<KeyValuePair> items, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    public KeyValuePair getSelectedItem() {
        // Returns null only for -1; an out-of-range index throws IndexOutOfBoundsException.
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
        radio.setText(items.get(position).getValue());

        // Checked state and colour are reset on both paths because convertView may be a recycled
        // row from another position.
        if (selectedPosition == position) {
            radio.setChecked(true);
            radio.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            radio.setChecked(false);
            radio.setTextColor(context.getResources().getColor(R.color.radio_unselected));
        }
        radio.setTag(position);
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the tag set on this radio during its latest getView, not
                // from the position it was first inflated for.
                selectedPosition = (int) v.getTag();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
