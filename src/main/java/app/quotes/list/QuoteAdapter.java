/*
 * Feeds a RecyclerView a mixed list of quote rows and ad rows from one shared list of
 * StatusRecord. getItemViewType passes each record's type on, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the holder by the same test, so the three must
 * agree. Quote rows size their text and buttons from the screen size in the AppPromoManager
 * singleton, pick a font by language, and report every button tap to OnQuoteActionListener by list
 * position. Ad rows fill a card with a native ad or a promo image. removeMode changes the
 * favourite button and must be set before holders are built.
 */
package app.quotes.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.priverex.bios.quotes.R;

import data.AdsManager;
import data.AppPromoManager;
import model.StatusRecord;

import java.util.ArrayList;

/**
 * Mixes quote rows and ad rows in one list. A record's getType() value is its view type: 1 is a
 * quote row, and every other value gets an ad row.
 */
public class QuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    AppPromoManager settings = AppPromoManager.getInstance();
    Context context;
    /**
     * The constructor keeps the caller's list reference, so the caller's later changes to it
     * appear here once the adapter is notified.
     */
    ArrayList<StatusRecord> quotes = new ArrayList<>();
    OnQuoteActionListener listener;
    /**
     * Read in the QuoteViewHolder constructor and in bind; see enableRemoveMode for when it takes
     * effect.
     */
    boolean removeMode = false;

    public QuoteAdapter(Context context, ArrayList<StatusRecord> quotes, OnQuoteActionListener listener) {
        this.context = context;
        this.quotes = quotes;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    /**
     * This value selects both the layout in onCreateViewHolder and the holder cast in
     * onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return quotes.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder having built a QuoteViewHolder for type 1 and an
        // AdViewHolder for every other type.
        if (getItemViewType(position) == 1)
            ((QuoteViewHolder) holder).bind(position);
        else
            ((AdViewHolder) holder).bindAd(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.bios_list_item, parent, false);
            holder = new QuoteViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.ads_list_item, parent, false);
            holder = new AdViewHolder(view);
        }

        return holder;
    }

    /**
     * Holders built earlier keep their current favourite icon. Only the constructor sets the
     * delete drawable, and bind skips the icon in remove mode. Calling this before rows are first
     * laid out gives every row the delete icon.
     */
    public void enableRemoveMode() {
        removeMode = true;
    }

    /**
     * The constructor does the screen-relative sizing and ripple setup once per view; bind fills
     * in per-record text, icon, font and click targets each time the view is reused.
     */
    public class QuoteViewHolder extends RecyclerView.ViewHolder {

        ImageView favouriteButton, viewButton, copyButton, shareButton, editButton;
        LinearLayout bottomLayout;
        TextView mainText;

        public QuoteViewHolder(View itemView) {
            super(itemView);
            mainText = itemView.findViewById(R.id.main_bios);
            bottomLayout = itemView.findViewById(R.id.bottom_linear);
            favouriteButton = itemView.findViewById(R.id.favourite);
            viewButton = itemView.findViewById(R.id.view);
            copyButton = itemView.findViewById(R.id.copy);
            shareButton = itemView.findViewById(R.id.share);
            editButton = itemView.findViewById(R.id.edit);

            // sizes are scaled against a 720x1280 reference screen
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenHeight * 30 / 1280);


            // The favourite slot becomes a delete icon tinted with the primary colour; bind leaves
            // this icon alone while removeMode is set.
            if (removeMode) {
                favouriteButton.setImageResource(R.drawable.deletee);
                favouriteButton.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            }

            // At a 1920-pixel height the bar is 150 px tall and each icon is 1920*80/1280 = 120 px
            // square.
            int barHeight = settings.screenHeight * 100 / 1280;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, barHeight);
            bottomLayout.setLayoutParams(layoutParams);

            int imgw = settings.screenHeight * 80 / 1280;
            layoutParams = new LinearLayout.LayoutParams(imgw, imgw);
            favouriteButton.setLayoutParams(layoutParams);
            // One LayoutParams object is shared by the four remaining buttons, so they all get the
            // same size and side margins. The favourite button has its own params, with no
            // margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgw, imgw);
            // Integer division rounds down: a 1080-pixel width gives 1080*5/720 = 7 px, not 7.5.
            int space = settings.screenWidth * 5 / 720;
            params.leftMargin = space;
            params.rightMargin = space;
            viewButton.setLayoutParams(params);
            copyButton.setLayoutParams(params);
            shareButton.setLayoutParams(params);
            editButton.setLayoutParams(params);

            //set ripples
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Resolves the theme's borderless selectable background to a drawable id, with 0
                // if the theme lacks it. The TypedArray is recycled as soon as the id has been
                // read.
                int[] attributes = new int[]{R.attr.selectableItemBackgroundBorderless};
                TypedArray typedArray = context.obtainStyledAttributes(attributes);
                int backgroundResource = typedArray.getResourceId(0, 0);
                typedArray.recycle();
                // Each button is made clickable and focusable so that the ripple background
                // responds to touch and focus.
                favouriteButton.setClickable(true);
                favouriteButton.setFocusable(true);
                favouriteButton.setBackgroundResource(backgroundResource);

                viewButton.setClickable(true);
                viewButton.setFocusable(true);
                viewButton.setBackgroundResource(backgroundResource);

                copyButton.setClickable(true);
                copyButton.setFocusable(true);
                copyButton.setBackgroundResource(backgroundResource);

                shareButton.setClickable(true);
                shareButton.setFocusable(true);
                shareButton.setBackgroundResource(backgroundResource);

                editButton.setClickable(true);
                editButton.setFocusable(true);
                editButton.setBackgroundResource(backgroundResource);
            }
        }

        /**
         * Each listener captures the position passed to this bind, so it reports the index the row
         * had when it was last bound.
         */
        public void bind(final int position) {
            mainText.setText(quotes.get(position).getText());

            // In remove mode the icon stays as the delete drawable from the constructor. Otherwise
            // it tracks isFavourite() on every bind, because holders are reused.
            if (!removeMode) {
                if (quotes.get(position).isFavourite())
                    favouriteButton.setImageResource(R.drawable.favourite);
                else
                    favouriteButton.setImageResource(R.drawable.unfavourite);
            }

            // The language picks the typeface, compared case-insensitively: "hindi" gets the Hindi
            // font, "gujarati" the Gujarati one, and anything else the regular one. A null language
            // throws here.
            if (quotes.get(position).getLanguage().equalsIgnoreCase("hindi"))
                mainText.setTypeface(settings.typefaceHindi);
            else if (quotes.get(position).getLanguage().equalsIgnoreCase("gujarati"))
                mainText.setTypeface(settings.typefaceGujarati);
            else
                mainText.setTypeface(settings.typefaceRegular);

            mainText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTextClick(position);
                }
            });

            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFavouriteClick(position);
                }
            });
            viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onViewClick(position);
                }
            });
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCopyClick(position);
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onShareClick(position);
                }
            });
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onEditClick(position);
                }
            });
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * The container that bindAd fills with either a native ad layout or a promo image.
         */
        CardView cardView;

        public AdViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.main_cardview);
        }

        /**
         * Type 2 prefers the AdMob card when admobNativeLoaded, then the Facebook card when
         * fbNativeLoaded. Type 3 checks the same flags in reverse order. If neither flag is
         * set, a promo image fills the card. Other types leave the card untouched.
         */
        public void bindAd(int position) {
            if (quotes.get(position).getType() == 2) {
                if (settings.admobNativeLoaded) {
                    AdsManager.getInstance().showAdmobNativeCard(context, cardView, R.layout.native_unified_big);
                } else if (settings.fbNativeLoaded) {
                    AdsManager.getInstance().showFbNativeCard(context, cardView, R.layout.native_unified_big_fb);
                } else {
                    // The cast only succeeds when the card sits in a FrameLayout. On a
                    // 1080-pixel-wide screen, margins are 30 px, the width is 1020 px and the
                    // height is 1020*500/720 = 708 px.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
                    int margin = settings.screenWidth * 20 / 720;
                    layoutParams.topMargin = margin;
                    layoutParams.bottomMargin = margin;
                    layoutParams.rightMargin = margin;
                    layoutParams.leftMargin = margin;
                    int width = settings.screenWidth * 680 / 720;
                    int height = width * 500 / 720;
                    layoutParams.width = width;
                    layoutParams.height = height;
                    ImageView imageView = new ImageView(context);
                    // Clears anything an earlier bind put into this recycled card before the promo
                    // image is added.
                    cardView.removeAllViews();
                    cardView.addView(imageView);
                    settings.showBottomApp(context, imageView);
                }
            } else if (quotes.get(position).getType() == 3) {
                if (settings.fbNativeLoaded) {
                    AdsManager.getInstance().showFbNativeCard(context, cardView, R.layout.native_unified_big_fb);
                } else if (settings.admobNativeLoaded) {
                    AdsManager.getInstance().showAdmobNativeCard(context, cardView, R.layout.native_unified_big);
                } else {
                    // Same promo fallback and sizing as the type 2 branch, reached only when
                    // neither native ad flag is set.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
                    int margin = settings.screenWidth * 20 / 720;
                    layoutParams.topMargin = margin;
                    layoutParams.bottomMargin = margin;
                    layoutParams.rightMargin = margin;
                    layoutParams.leftMargin = margin;
                    int width = settings.screenWidth * 680 / 720;
                    int height = width * 500 / 720;
                    layoutParams.width = width;
                    layoutParams.height = height;

                    ImageView imageView = new ImageView(context);
                    cardView.removeAllViews();
                    cardView.addView(imageView);
                    settings.showBottomApp(context, imageView);
                }
            }
        }
    }

    /**
     * Every callback receives the position in the mixed list, with ad rows counted, so the caller
     * can index the same quotes list with it.
     */
    public interface OnQuoteActionListener {
        void onTextClick(int position);

        void onFavouriteClick(int position);

        void onViewClick(int position);

        void onCopyClick(int position);

        void onShareClick(int position);

        void onEditClick(int position);
    }
}
