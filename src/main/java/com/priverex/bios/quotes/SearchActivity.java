/*
 * Shows paged search results for a tag query, fetched from the server into biosList, with ad rows
 * mixed in. onCreate reads the query from the launching intent, fills lang from the language list
 * kept in preferences, and calls loadBios for page one. A scroll listener calls loadBios(true) for
 * later pages. Each response goes through parseBiosResponse, which appends records and ad rows and
 * then creates or notifies the QuoteAdapter. Row actions come back through the
 * OnQuoteActionListener methods, each of which indexes biosList by the adapter position.
 * Submitting new text in the search box resets pageNo and reloads from the start.
 */
package com.priverex.bios.quotes;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quotes.list.QuoteAdapter;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import data.AdConfig;
import data.AppPromoManager;
import data.AdsManager;
import data.BiosDatabase;
import data.PrefsManager;

import cz.msebera.android.httpclient.Header;

import model.KeyValuePair;
import model.StatusRecord;

import promo.ads.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements QuoteAdapter.OnQuoteActionListener {

    AppPromoManager settings = AppPromoManager.getInstance();
    PrefsManager prefsManager;
    FrameLayout bannerLayout;
    QuoteAdapter adapter;
    RecyclerView recyclerView;
    BiosDatabase dbHandler;
    TextView none;
    EditText search;
    ImageView back, clear;
    ProgressBar progressBar;
    /**
     * Holds both server records (type 1) and ad rows built as StatusRecord(2) or StatusRecord(3).
     * The adapter is built over this list, so each change to it is followed by a notify call on
     * the adapter.
     */
    ArrayList<StatusRecord> biosList = new ArrayList<>();
    /**
     * Language id and name pairs filled once by loadLanguages; getLanguageName searches them in
     * order.
     */
    ArrayList<KeyValuePair> lang = new ArrayList<>();
    /**
     * pageNo is the page sent by the next request. previousTotal is the size of biosList after the
     * last successful parse and marks where the next inserted range starts.
     */
    int pageNo = 1, previousTotal = 0;
    /**
     * Gates the scroll listener. It is cleared while a page is in flight and set again by parse or
     * failure handling.
     */
    boolean hasMore = true;
    /**
     * visibleThreshold is how many rows from the end a new page is requested. totalCount is the
     * "count" field of the last successful response.
     */
    int visibleThreshold = 5, totalCount = 0;
    /**
     * Records from the server, without the ad rows, to compare with totalCount.
     */
    int loadedCount = 0;
    String query = "";
    LinearLayoutManager mLayoutManager;

    /**
     * Picks the next alternating ad type in addAdRow: true gives type 2, false gives type 3. A
     * fresh search resets it to true.
     */
    boolean addAd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AdsManager.getInstance().maybeShowInterstitial(this, false);

        dbHandler = new BiosDatabase(this);
        prefsManager = new PrefsManager(this);
        recyclerView = findViewById(R.id.recyclerView);
        none = findViewById(R.id.no_text);
        none.setTypeface(settings.typefaceRegular);

        bannerLayout = findViewById(R.id.adbar);

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        loadLanguages();
        // The same query is also written into the search box by initViews.
        query = getIntent().getExtras().getString("extra_search_string");
        // initViews must run before loadBios, which uses progressBar assigned there.
        initViews();
        loadBios(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once totalCount records are loaded, paging stops until a later response sets
                // hasMore again.
                if (loadedCount >= totalCount) {
                    hasMore = false;
                }
                int totalItemCount = mLayoutManager.getItemCount();
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

                // Load the next page when the end of the list comes near
                if (hasMore) {
                    // Example: with 20 rows and a threshold of 5, the next page loads once
                    // lastVisibleItemPosition reaches 15.
                    if (totalItemCount <= lastVisibleItemPosition + visibleThreshold) {
                        // hasMore is cleared before the request so further scroll events do not
                        // ask for the same page again; a successful parse or a failed next page
                        // sets it back to true.
                        hasMore = false;
                        pageNo++;
                        loadBios(true);
                    }


                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        settings.showFeaturedApp(this, (ImageView) findViewById(R.id.banner_ad));
    }

    private void loadLanguages() {
        try {
            JSONObject jMain = new JSONObject(prefsManager.getLangRes());
            JSONArray jArray = jMain.getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                KeyValuePair item = new KeyValuePair();
                item.setKey(jArray.getJSONObject(i).getString("id"));
                item.setValue(jArray.getJSONObject(i).getString("name"));
                item.markDirty(false);
                lang.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isNewPage false means a fresh search. The list, the counters and the adapter reference are
     * dropped, so parseBiosResponse builds a new adapter instead of notifying the old one.
     */
    private void loadBios(final boolean isNewPage) {
        if (!isNewPage) {
            biosList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            adapter = null;
            totalCount = 0;
            loadedCount = 0;
            addAd = true;
            progressBar.setVisibility(View.VISIBLE);
        }
        none.setVisibility(View.GONE);
        bannerLayout.setVisibility(View.GONE);
        RequestParams request = new RequestParams();
        request.put("page", "" + pageNo);
        request.put("with_content", "yes");
        request.put("limit", "20");
        // The language filter is sent only when a language is selected. It is a JSON array string
        // built by concatenating the selected id.
        if (!prefsManager.getSelectedLangId().equals("")) {
            request.put("where", "[{\"key\":\"language_id\", \"condition\":\"=\", \"value\":\"" + prefsManager.getSelectedLangId() + "\"}]");
        }
        // The query text is appended straight onto the request path.
        ApiClient.postWithToken("search/tags/name/" + query, request, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                parseBiosResponse(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                progressBar.setVisibility(View.GONE);
                // A failed next page is asked for again on the next scroll.
                if (isNewPage) {
                    pageNo--;
                    hasMore = true;
                }
                Toast.makeText(SearchActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Inserts an ad row at the start and then after every fifth row, alternating between the two ad types
    private void addAdRow() {
        // Runs after each record is appended, so the size it checks already includes that record.
        // Leaving out the defaultSpan case, a list starting empty with addAd true works like this:
        // at size 5 a type 2 row is added (size 6); four more records bring it to 10, and a type 3
        // row is added. The defaultSpan branch does not flip addAd.
        if (biosList.size() == AdConfig.defaultSpan) {
            biosList.add(new StatusRecord(2));
        } else if (biosList.size() > 3 && biosList.size() % 5 == 0) {
            if (addAd) biosList.add(new StatusRecord(2));
            else biosList.add(new StatusRecord(3));
            addAd = !addAd;
        }
    }

    /**
     * Expects status, count and a data array whose items carry bio_text, id and language_id. On a
     * JSON error rows already added stay in biosList, and previousTotal is unchanged, so the next
     * page's insert reports them too.
     */
    private void parseBiosResponse(String response) {
        try {
            JSONObject jObj = new JSONObject(response);

            if (jObj.getBoolean("status")) {
                // Overwritten on every page. The scroll listener compares it with loadedCount to
                // stop paging.
                totalCount = jObj.getInt("count");
                JSONArray jArray = jObj.getJSONArray("data");
                for (int i = 0; i < jArray.length(); i++) {
                    StatusRecord item = new StatusRecord();
                    item.setText(jArray.getJSONObject(i).getString("bio_text"));
                    item.setId(jArray.getJSONObject(i).getInt("id"));
                    item.setFavourite(false);
                    // The favourite flag comes from the local database, not the server response.
                    if (dbHandler.isFavourite(item)) {
                        item.setFavourite(true);
                    }
                    item.setType(1);
                    // A language_id that is not in lang gives an empty name.
                    item.setLanguage(getLanguageName(jArray.getJSONObject(i).getString("language_id")));
                    biosList.add(item);
                    loadedCount++;
                    // Ad rows are mixed in only when the server reports a positive count.
                    if (totalCount > 0) addAdRow();
                }

                // A list shorter than AdConfig.defaultSpan rows gets one trailing type 2 row.
                if (biosList.size() < AdConfig.defaultSpan) biosList.add(new StatusRecord(2));

                if (adapter == null) {
                    adapter = new QuoteAdapter(SearchActivity.this, biosList, SearchActivity.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    // Later pages reuse the existing adapter, passing the size before this page
                    // and the number of rows it added.
                    adapter.notifyItemRangeInserted(previousTotal, biosList.size() - previousTotal);
                }

                // Re-enables paging. On the next scroll, the listener clears it again if
                // loadedCount has reached totalCount.
                hasMore = true;
                previousTotal = biosList.size();
                progressBar.setVisibility(View.GONE);
                none.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                none.setVisibility(View.VISIBLE);
                bannerLayout.setVisibility(View.VISIBLE);

                addAdRow();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Paging is re-enabled after a parse error, so the next scroll requests the following
            // page.
            hasMore = true;
            progressBar.setVisibility(View.GONE);
            Toast.makeText(SearchActivity.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Linear search over lang; returns an empty string when no key matches id.
     */
    private String getLanguageName(String id) {
        for (int i = 0; i < lang.size(); i++) {
            if (lang.get(i).getKey().equals(id)) {
                return lang.get(i).getValue();
            }
        }
        return "";
    }

    private void initViews() {
        search = findViewById(R.id.search_edit);

        // Scales the text with screen height in integer pixels: 32 px at a height of 1280, and 48
        // px at 1920.
        search.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * settings.screenHeight / 1280);
        search.setTypeface(settings.typefaceRegular);
        search.setText(query);
        // Puts the cursor at the length of the trimmed query.
        search.setSelection(search.getText().toString().trim().length());
        progressBar = findViewById(R.id.progreebar);

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty search shows a toast and returns false. Any other text replaces query
                // and reloads from page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = search.getText().toString().trim();
                    if (text.equals("")) {
                        Toast.makeText(SearchActivity.this, "Please enter search text", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        query = text;

                        // Must be reset before calling loadBios(false), because loadBios sends
                        // pageNo as it is and never resets it itself.
                        pageNo = 1;
                        loadBios(false);
                        hideKeyboard();
                        return true;
                    }
                } else {
                    return false;
                }
            }
        });

        back = findViewById(R.id.search_back);
        clear = findViewById(R.id.search_clear);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();

                AdsManager.getInstance().maybeShowInterstitial(SearchActivity.this, true);
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search.setText("");
                showKeyboard(search);
            }
        });

        // Uses the borderless selectable background from the theme on API 21 and above.
        // getResourceId gives 0 if the theme lacks it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedArray ta = obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
            int background = ta.getResourceId(0, 0);
            ta.recycle();

            setClickableBackground(back, background);
            setClickableBackground(clear, background);
        }

        hideKeyboard();

    }

    private void setClickableBackground(ImageView v, int drawable) {
        v.setClickable(true);
        v.setFocusable(true);
        v.setBackgroundResource(drawable);
    }

    public void hideKeyboard() {
        try {
            // Check if no view has focus:
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = this.getCurrentFocus();
            // With nothing focused, a new View is used so hideSoftInputFromWindow still has a view
            // to take a window token from. Any exception is only logged.
            if (view == null) {
                view = new View(this);
            }
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewClick(int position) {
        StatusRecord item = biosList.get(position);
        Intent previewIntent = new Intent(SearchActivity.this, PreviewActivity.class);
        previewIntent.putExtra("extra_bios", item);
        startActivity(previewIntent);
        overridePendingTransition(R.anim.slide_in_top, 0);

    }

    @Override
    public void onTextClick(int position) {
        StatusRecord item = biosList.get(position);
        Intent editIntent = new Intent(SearchActivity.this, EditActivity.class);
        editIntent.putExtra("extra_bios", item);
        // The "extra_search_string" key carries a boolean here: false for a text tap, true from
        // onEditClick.
        editIntent.putExtra("extra_search_string", false);
        startActivity(editIntent);
    }

    public void showKeyboard(final EditText editText) {
        editText.requestFocus();
        // Focus is requested at once, but the soft keyboard is asked for 200 ms later.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager keyboard = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(editText, 0);
                    }
                });

            }
        }, 200);
    }

    @Override
    public void onFavouriteClick(int position) {
        // The record is toggled in the database, then its flag is read back from the database, so
        // the row shows the stored state.
        dbHandler.toggleFavourite(biosList.get(position));

        StatusRecord bio = biosList.get(position);
        bio.setFavourite(dbHandler.isFavourite(biosList.get(position)));

        biosList.set(position, bio);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onShareClick(int position) {
        // The shared text is the record followed by a blank line and a store link built from this
        // app's package name.
        String text = biosList.get(position).getText() + "\n\n" + "http://play.google.com/store/apps/details?id=" + SearchActivity.this.getPackageName();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(Intent.createChooser(share, "Share by..."));
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can handle the share chooser.
            Toast.makeText(SearchActivity.this, "No Application can found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEditClick(int position) {
        StatusRecord item = biosList.get(position);
        Intent editIntent = new Intent(SearchActivity.this, EditActivity.class);
        editIntent.putExtra("extra_bios", item);
        editIntent.putExtra("extra_search_string", true);
        startActivity(editIntent);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the keyboard is then hidden and an interstitial may
        // show.
        super.onBackPressed();
        hideKeyboard();

        AdsManager.getInstance().maybeShowInterstitial(SearchActivity.this, true);
    }

    @Override
    public void onCopyClick(int position) {
        String bios = biosList.get(position).getText();

        try {
            // Below Honeycomb the older text clipboard API is used. Otherwise a ClipData with the
            // label "message" is set. The toast shows only if no exception was thrown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(bios);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clip = ClipData.newPlainText("message", bios);
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(SearchActivity.this, "Bios copied", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
