/*
 * Shows a paged list of bio texts fetched from the server and mixes ad placeholder rows in among
 * them, with row actions for edit, preview, share, copy and favourite. onCreateView builds the
 * views, reads the feed name from the arguments and calls refresh, which resets all paging state
 * and asks for page 1. A scroll listener asks for the next page when the last visible row is
 * within loadThreshold rows of the end. Each response goes to parseBios, which appends to the bios
 * list that QuoteAdapter also holds and then notifies the adapter of the added range. page,
 * canLoadMore, loadedCount and totalCount together decide when another page may be requested.
 */
package fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quotes.list.QuoteAdapter;

import promo.ads.ApiClient;

import com.priverex.bios.quotes.EditActivity;
import com.priverex.bios.quotes.PreviewActivity;
import com.priverex.bios.quotes.R;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import data.AdConfig;
import data.BiosDatabase;
import data.PrefsManager;

import cz.msebera.android.httpclient.Header;

import model.StatusRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BioListFragment extends Fragment implements QuoteAdapter.OnQuoteActionListener {

	SwipeRefreshLayout swipeRefresh;
	RecyclerView recyclerView;
	BiosDatabase favorites;
	PrefsManager preferences;
	QuoteAdapter adapter;

	/**
	 * The same list instance is handed to QuoteAdapter, so it is cleared and appended to but never
	 * replaced; listener positions index into it, placeholder rows included.
	 */
	ArrayList<StatusRecord> bios = new ArrayList<>();
	LinearLayoutManager layoutManager;
	String category; // the feed: "popular" or "latest"
	/**
	 * The scroll listener increments this before each fetchPage, and onFailure takes it back for
	 * pages above 1.
	 */
	int page = 1;
	boolean canLoadMore = true;
	int loadThreshold = 5;
	int totalCount = 0;
	// Records from the server, without the ad placeholders, to compare with totalCount.
	int loadedCount = 0;
	/**
	 * Size of bios after the last page that parsed; it is the start of the range given to
	 * notifyItemRangeInserted.
	 */
	int previousCount;
	/**
	 * Flips each time the modulo branch adds a placeholder, so those alternate between
	 * StatusRecord(2) and StatusRecord(3).
	 */
	boolean alternateAd = true;

	/**
	 * Inserts ad placeholders into the list at a fixed spacing.
	 */

	private void insertAdPlaceholder() {
		// Runs after each record is appended, so the size already counts it; the defaultSpan
		// branch always adds type 2 and leaves alternateAd alone. Example with only the modulo
		// branch firing: size 5 adds type 2 (size 6), then size 10 adds type 3 (size 11), so one
		// placeholder follows every four records.
		if (bios.size() == AdConfig.defaultSpan) {
			bios.add(new StatusRecord(2));

		} else if (bios.size() > 3 && bios.size() % 5 == 0) {
			if (alternateAd) {
				bios.add(new StatusRecord(2));
			} else {
				bios.add(new StatusRecord(3));
			}
			alternateAd = !alternateAd;
		}
	}

	private void fetchPage() {
		RequestParams params = new RequestParams();
		params.put("page", page + "");
		params.put("with", "languages");

		// Any other category, including the "" default from onCreateView, sends no order_by.
		if (category.equalsIgnoreCase("popular")) {
			params.put("order_by", "likes");
			params.put("day", "7");
		} else if (category.equalsIgnoreCase("latest")) {
			params.put("order_by", "random");
		}

		if(preferences.getSelectedCategory().equals("BOY")){
			params.put("filter", "boy-active");
		} else if(preferences.getSelectedCategory().equals("GIRL")){
			params.put("filter", "girl-active");
		}

		// Only sent when a language is selected; the id becomes the value of a single equality
		// condition on language_id.
		if(!preferences.getSelectedLangId().equals("")){
			params.put("where", "[{\"key\":\"language_id\", \"condition\":\"=\", \"value\":\""+preferences.getSelectedLangId()+"\"}]");
		}
		ApiClient.postWithToken("contents", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				parseBios(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String res,
					Throwable t) {
				swipeRefresh.setRefreshing(false);
				// A failed next page is asked for again on the next scroll.
				if (page > 1) {
					// On a failed page 1, canLoadMore stays false as refresh left it, so only
					// pull-to-refresh retries.
					page--;
					canLoadMore = true;
				}
				Toast.makeText(swipeRefresh.getContext(), "Please check your internet connection and try again",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void parseBios(String response){
		try {
			JSONObject object = new JSONObject(response);
			// When status is false nothing below runs, so canLoadMore and the refresh indicator
			// keep whatever values they had.
			if (object.getBoolean("status")) {
				totalCount = object.getInt("count");
				JSONArray array = object.getJSONArray("data");

				for(int i=0; i<array.length(); i++){
					StatusRecord bio = new StatusRecord();
					bio.setText(array.getJSONObject(i).getString("bio_text"));
					bio.setId(array.getJSONObject(i).getInt("id"));
					bio.setFavourite(false);

					if(favorites.isFavourite(bio)){
						bio.setFavourite(true);
					}

					bio.setType(1);
					// The nested languages object comes from the with=languages parameter; a
					// missing key throws JSONException into the catch below.
					bio.setLanguage(array.getJSONObject(i).getJSONObject("languages").getString("name"));

					bios.add(bio);
					// Only server records are counted here, so placeholders do not push the count
					// toward totalCount.
					loadedCount++;
					insertAdPlaceholder();
				}

				// The first successful page creates the adapter over bios. Later pages report only
				// the appended range: with previousCount 12 and bios now 24, items 12 to 23 are
				// announced.
				if (adapter == null) {
					adapter = new QuoteAdapter(getActivity(), bios,BioListFragment.this);
					recyclerView.setAdapter(adapter);

				} else {
					adapter.notifyItemRangeInserted(previousCount, bios.size() - previousCount);
				}
				// Re-enabled after a page arrives, or after a next page fails. The scroll listener
				// clears it so only one request is in flight.
				canLoadMore = true;
				previousCount = bios.size();
				swipeRefresh.setRefreshing(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Rows parsed before the error stay in bios; previousCount is unchanged, so the next
			// page's insert reports them too.
			canLoadMore = true;
			swipeRefresh.setRefreshing(false);
			Toast.makeText(swipeRefresh.getContext(), "Please check your internet connection and try again",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void refresh(){
		page = 1;
		// Off until page 1 parses, so scroll events during the first load cannot start another
		// request.
		canLoadMore = false;
		totalCount = 0;
		loadedCount = 0;
		previousCount = 0;
		alternateAd = true;
		bios.clear();
		recyclerView.getRecycledViewPool().clear();

		// The adapter is still null on the first call, from onCreateView.
		if(adapter!=null)
			adapter.notifyDataSetChanged();

		swipeRefresh.setRefreshing(true);
		fetchPage();
	}

	@Override
	public void onTextClick(int position) {
		StatusRecord status = bios.get(position);
		Intent intent = new Intent(getActivity(), EditActivity.class);
		intent.putExtra("extra_bios", status);
		// The only difference from onEditClick, which sends true.
		intent.putExtra("extra_search_string", false);
		startActivity(intent);
    }

	@Override
	public void onFavouriteClick(int position) {
		// The flag is read back from the database after toggling so the row matches what was
		// stored.
		favorites.toggleFavourite(bios.get(position));

		StatusRecord status = bios.get(position);
		status.setFavourite(favorites.isFavourite(bios.get(position)));
		bios.set(position, status);
		adapter.notifyItemChanged(position);
	}

	@Override
	public void onShareClick(int position) {
		// The shared text is the bio, a blank line, and a store link built from this app's package
		// name.
		String shareText = bios.get(position).getText() + "\n\n" + "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName();

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

		try {
			startActivity(Intent.createChooser(sharingIntent, "Share by..."));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "No Application can found",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onEditClick(int position) {
		StatusRecord status = bios.get(position);
		Intent intent = new Intent(getActivity(), EditActivity.class);
		intent.putExtra("extra_bios", status);
		intent.putExtra("extra_search_string", true);
		startActivity(intent);
	}

	@Override
	public void onViewClick(int position) {
		StatusRecord status = bios.get(position);
		Intent intent = new Intent(getActivity(), PreviewActivity.class);
		intent.putExtra("extra_bios", status);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_top, 0);
	}

	@Override
	public void onCopyClick(int position) {

		String text = bios.get(position).getText();
		try {

			// Below Honeycomb the older android.text.ClipboardManager is used; otherwise a
			// plain-text ClipData is set.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);
			}
			else{
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData.newPlainText("message",text);
				clipboard.setPrimaryClip(clip);

			}
			Toast.makeText(getActivity(), "Bios copied", Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment, container, false);
		favorites = new BiosDatabase(getActivity());
		preferences = new PrefsManager(getActivity());
		swipeRefresh = view.findViewById(R.id.swipe_refresh);
		recyclerView = view.findViewById(R.id.recyclerView);

		layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		// getArguments must be non-null here; a missing "WHAT" key gives "", which sends no
		// order_by.
		category = getArguments().getString("WHAT", "");
		// Needs swipeRefresh and recyclerView assigned above; it runs before the scroll listener
		// is attached.
		refresh();

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// totalCount is 0 until the first response, so loading stays off until parseBios
				// sets it.
				if (loadedCount >= totalCount) {
					// Once every server record has arrived, loading stays off until refresh resets
					// the counters.
					canLoadMore = false;
				}

				int totalItemCount = layoutManager.getItemCount();
				int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

				// Example: 30 items with row 25 the last visible gives 30 <= 30, so the next page
				// is requested.
				if (canLoadMore && totalItemCount <= lastVisibleItemPosition + loadThreshold) {
					canLoadMore = false;
					page++;
					fetchPage();
				}
			}
		});

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});

		return view;
	}
}
