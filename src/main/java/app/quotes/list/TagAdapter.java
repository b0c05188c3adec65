/*
 * Lists tags in a RecyclerView as "#"-prefixed text, one row per StringPair, showing the pair's
 * second element. Text size and font come from the AppPromoManager singleton once per holder, when
 * it is created. Tapping a tag passes the row's position to OnTagClickListener, and the caller
 * looks the pair up in its own list.
 */
package app.quotes.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priverex.bios.quotes.R;

import data.AppPromoManager;

import model.StringPair;

import java.util.ArrayList;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    AppPromoManager settings = AppPromoManager.getInstance();
    ArrayList<StringPair> tags;
    OnTagClickListener listener;

    public TagAdapter(Context context, ArrayList<StringPair> tags, OnTagClickListener listener) {
        this.tags = tags;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, final int position) {
        // A pair whose second element is "love" is shown as "#love".
        holder.tagText.setText("#" + tags.get(position).getSecond());
        holder.tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound; a row shifted later without
                // rebinding still reports its old index.
                listener.onTagClick(position);
            }
        });
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tags, parent, false);
        return new TagViewHolder(view);
    }

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.txtTags);
            // In raw pixels: a 1080-pixel-wide screen gives 1080*30/720 = 45 px, and the system
            // font scale is not applied.
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth * 30 / 720);
            tagText.setTypeface(settings.typefaceRegular);
        }
    }
}
