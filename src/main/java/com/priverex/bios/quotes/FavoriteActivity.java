/*
 * Lists bios from the local database and routes each row action. onCreate reads the extra that
 * picks the favourite or saved table and builds a QuoteAdapter in remove mode over biosList.
 * onResume calls loadBios, which refills that same list in place and notifies the adapter. Every
 * OnQuoteActionListener callback gets an adapter position and reads biosList at that index, so
 * positions match the list as last loaded. The favourite callback deletes a bio and reloads. Text
 * and edit both open EditActivity and differ only in the keyboard extra. View opens
 * PreviewActivity, and copy and share use the bio's text.
 */
package com.priverex.bios.quotes;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quotes.list.QuoteAdapter;

import data.AdsManager;
import data.AppPromoManager;
import data.BiosDatabase;

import model.StatusRecord;

import java.util.ArrayList;

/**
 * Lists the favourite bios when "extra_bios" is true, else the saved ones. The favourite button
 * deletes a bio from the listed table.
 */
public class FavoriteActivity extends AppCompatActivity implements QuoteAdapter.OnQuoteActionListener {

    AppPromoManager settings = AppPromoManager.getInstance();
    QuoteAdapter adapter;
    RecyclerView recyclerView;
    BiosDatabase dbHandler;
    TextView title, none;
    ImageView back;
    /**
     * This is the same list object the adapter holds. loadBios clears and refills it rather than
     * replacing it, so the adapter never needs a new list.
     */
    ArrayList<StatusRecord> biosList = new ArrayList<>();
    boolean isFavourite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AdsManager.getInstance().maybeShowInterstitial(this, false);

        dbHandler = new BiosDatabase(this);
        // When the extra is absent the default is true, so the screen shows favourites; passing
        // false shows the saved table.
        isFavourite = getIntent().getBooleanExtra("extra_bios", true);
        title = findViewById(R.id.favorite_title);
        none = findViewById(R.id.no_text);
        back = findViewById(R.id.favorite_back);
        recyclerView = findViewById(R.id.recyclerView);

        title.setText(isFavourite ? "Favourites" : "Saved");
        // The size scales with screen height from a base of 32 px at 1280. For example, a 1920 px
        // screen gives 32 * 1920 / 1280 = 48 px.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * settings.screenHeight / 1280);
        title.setTypeface(settings.typefaceRegular);
        none.setTypeface(settings.typefaceRegular);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new QuoteAdapter(this, biosList, this);
        // Must come before any row is made: only holders built after it show the delete icon.
        adapter.enableRemoveMode();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a bio saved in EditActivity shows here.
        loadBios();
    }

    /**
     * Fills biosList from the listed table; the database adds the ad rows.
     */
    private void loadBios() {
        biosList.clear();
        // The database returns the bios with ad rows already mixed in. Positions therefore count
        // ad rows as well.
        biosList.addAll(isFavourite ? dbHandler.getFavouriteBios() : dbHandler.getSavedBios());
        adapter.notifyDataSetChanged();
        none.setVisibility(biosList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFavouriteClick(int position) {
        if (isFavourite) {
            dbHandler.removeFavourite(biosList.get(position));
        } else {
            dbHandler.removeSaved(biosList.get(position));
        }
        // The list is reloaded rather than just the one row removed, so the database places the ad
        // rows again around the bios that remain.
        loadBios();
    }

    @Override
    public void onTextClick(int position) {
        Intent editIntent = new Intent(FavoriteActivity.this, EditActivity.class);
        editIntent.putExtra("extra_bios", biosList.get(position));
        // With false, the editor opens with the field unfocused and no keyboard.
        editIntent.putExtra("extra_search_string", false);
        startActivity(editIntent);
    }

    @Override
    public void onEditClick(int position) {
        Intent editIntent = new Intent(FavoriteActivity.this, EditActivity.class);
        editIntent.putExtra("extra_bios", biosList.get(position));
        // Identical to onTextClick except that the editor opens focused with the keyboard showing.
        editIntent.putExtra("extra_search_string", true);
        startActivity(editIntent);
    }

    @Override
    public void onViewClick(int position) {
        Intent previewIntent = new Intent(FavoriteActivity.this, PreviewActivity.class);
        previewIntent.putExtra("extra_bios", biosList.get(position));
        startActivity(previewIntent);
        // The preview slides in from the top. The 0 gives this screen no exit animation.
        overridePendingTransition(R.anim.slide_in_top, 0);
    }

    @Override
    public void onCopyClick(int position) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("message", biosList.get(position).getText()));
        Toast.makeText(FavoriteActivity.this, "Bios copied", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShareClick(int position) {
        // Two blank lines and a store link built from this app's package name follow the bio, so
        // every share also points to this app.
        String text = biosList.get(position).getText() + "\n\n" + "http://play.google.com/store/apps/details?id=" + getPackageName();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(share, "Share by..."));
    }

}
