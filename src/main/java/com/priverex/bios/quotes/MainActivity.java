/*
 * Hosts the main screen: a toolbar with gender and language menu items, a navigation drawer, a
 * search view and two BioListFragment tabs ("popular" and "latest") in a ViewPager, plus ad setup.
 * onCreate builds the views and fragments before onCreateOptionsMenu runs, and that method hands
 * the search menu item to the searchView created there. Choices made in the gender and language
 * dialogs are saved through PrefsManager. Both fragments are then told to refresh, and the toolbar
 * titles are rewritten from the saved values. Drawer sections and search submissions start other
 * activities, while back presses close the drawer or search first and otherwise show a rate
 * dialog.
 */
package com.priverex.bios.quotes;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import app.quotes.list.LanguageAdapter;
import app.quotes.list.LanguageItemAdapter;

import custom.CustomTypefaceSpan;

import data.AdsManager;
import data.AppPromoManager;
import data.PrefsManager;

import fragment.BioListFragment;
import fragment.Drawer;

import model.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives drawer taps through Drawer.SectionListener; onCreate registers this activity with
 * navigationDrawer.setListener.
 */
public class MainActivity extends AppCompatActivity implements Drawer.SectionListener {
	Toolbar toolbar;
	/**
	 * Set only in onCreateOptionsMenu; updateGenderTitle and updateLanguageTitle write to these
	 * items, so they can only run once the menu exists.
	 */
	MenuItem languageItem, genderItem, searchItem;
	PrefsManager settings;
	AppPromoManager config = AppPromoManager.getInstance();
	BioListFragment popularFragment, latestFragment;
	Drawer navigationDrawer;
	DrawerLayout drawerLayout;
	ActionBarDrawerToggle drawerToggle;
	TabLayout tabLayout;
	ViewPager viewPager;
	FrameLayout adContainer, searchOverlay;
	LanguageItemAdapter languageAdapter;
	LanguageAdapter genderAdapter;

	/**
	 * Rebuilt on every showLanguageDialog call and handed to LanguageItemAdapter;
	 * selectedLanguageIndex is the position shown as checked when the dialog opens.
	 */
	ArrayList<KeyValuePair> languages = new ArrayList<>();
	int selectedLanguageIndex = 0;

	/**
	 * Refilled with BOY, GIRL and BOTH on each showGenderDialog call; selectedGenderIndex keeps
	 * its previous value when the saved category matches none of the three.
	 */
	ArrayList<String> genders = new ArrayList<>();
	int selectedGenderIndex = 0;

	MaterialSearchView searchView;

	// Kept so onDestroy can remove it; Unity holds its listeners statically.
	IUnityAdsListener unityAdsListener;

	/**
	 * Wraps the item's current title in spans covering the whole text with the regular typeface
	 * and white color; callers set the plain title first, because setTitle replaces any earlier
	 * styling.
	 */
	private void applyMenuItemStyle(MenuItem item) {
		SpannableString s = new SpannableString(item.getTitle());
		s.setSpan(new CustomTypefaceSpan("", config.typefaceRegular), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
		item.setTitle(s);
	}

	/**
	 * Shows the saved category string, for example "GIRL", as the menu title.
	 */
	private void updateGenderTitle() {
		genderItem.setTitle(settings.getSelectedCategory());
		applyMenuItemStyle(genderItem);
	}

	private void updateLanguageTitle() {
		// Shows the first three letters of the saved language name in upper case, so "Hindi"
		// becomes "HIN" and "All" becomes "ALL"; substring(0, 3) needs a name at least three
		// characters long.
		String langName = settings.getSelectedLangName().substring(0, 3);
		languageItem.setTitle(langName.toUpperCase());
		applyMenuItemStyle(languageItem);
	}

	/**
	 * Registers a listener whose finish callback starts the AdsManager cooldown, then initializes
	 * the Unity Ads SDK; an exception during setup is printed and swallowed so onCreate carries
	 * on.
	 */
	private void initAds() {
		try {
			unityAdsListener = new IUnityAdsListener() {
				@Override
				public void onUnityAdsReady(String s) {
				}

				@Override
				public void onUnityAdsStart(String s) {
				}

				@Override
				public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
					try {
						// Every finished ad starts the cooldown, whatever its FinishState.
						AdsManager.getInstance().startCooldown();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
				}
			};
			UnityAds.addListener(unityAdsListener);

			UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID", new IUnityAdsInitializationListener() {
				@Override
				public void onInitializationComplete() {

				}

				@Override
				public void onInitializationFailed(UnityAds.UnityAdsInitializationError err, String msg) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showGenderDialog() {
		genders.clear();
		genders.add("BOY");
		genders.add("GIRL");
		genders.add("BOTH");

		// When the saved category is none of the three strings, the index keeps its previous
		// value, which is 0 on first use.
		if (settings.getSelectedCategory().equals("BOY")) {
			selectedGenderIndex = 0;
		} else if (settings.getSelectedCategory().equals("GIRL")) {
			selectedGenderIndex = 1;
		} else if (settings.getSelectedCategory().equals("BOTH")) {
			selectedGenderIndex = 2;
		}

		genderAdapter = new LanguageAdapter(this, genders, selectedGenderIndex);

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
		builder.setTitle("Bios for");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// A refresh happens only when the picked value differs from the saved one, so
				// pressing OK on the current choice reloads nothing; the title is rewritten either
				// way.
				if (genderAdapter.getSelectedItem() != null) {
					if (!genderAdapter.getSelectedItem().equals(
									settings.getSelectedCategory())) {
						settings.setSelectedCategory(genderAdapter.getSelectedItem());
						refreshFragments();
					}
				}
				updateGenderTitle();
			}
		});

		// The row click handler is empty; the OK handler reads the choice from
		// genderAdapter.getSelectedItem().
		builder.setAdapter(genderAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

		builder.show();
	}

	private void showLanguageDialog() {
		// Index 0 is always the "All" entry with an empty key, so the JSON entries start at index
		// 1. It stays checked when no saved language matches.
		languages.clear();
		selectedLanguageIndex = 0;
		KeyValuePair allItem = new KeyValuePair();
		allItem.setKey("");
		allItem.setValue("All");
		languages.add(allItem);

		try {
			// Expects a JSON object whose "data" array holds objects with "id" and "name"; a parse
			// failure is printed and leaves only the "All" entry in the list.
			JSONObject root = new JSONObject(settings.getLangRes());
			JSONArray entries = root.getJSONArray("data");
			for (int i = 0; i < entries.length(); i++) {

				KeyValuePair item = new KeyValuePair();
				item.setKey(entries.getJSONObject(i).getString("id"));
				item.setValue(entries.getJSONObject(i).getString("name"));
				item.markDirty(false);
				if (entries.getJSONObject(i).getString("id")
								.equals(settings.getSelectedLangId())) {
					item.markDirty(true);
					// For example, if the saved id matches the third JSON entry (i = 2), list
					// position 3 is checked and that item is marked dirty.
					selectedLanguageIndex = (i + 1);
				}
				languages.add(item);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		languageAdapter = new LanguageItemAdapter(this, languages, selectedLanguageIndex);

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
		builder.setTitle("Select Language");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();

				if (languageAdapter.getSelectedItem() != null) {
					// Saves both the key and the display name, so updateLanguageTitle can read the
					// name without parsing the JSON again.
					if (!languageAdapter.getSelectedItem().getKey()
									.equals(settings.getSelectedLangId())) {
						settings.setSelectedLangId(languageAdapter.getSelectedItem().getKey());
						settings.setSelectedLangName(languageAdapter.getSelectedItem().getValue());
						refreshFragments();
					}
				}
				updateLanguageTitle();
			}
		});

		builder.setAdapter(languageAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

		builder.show();
	}

	/**
	 * Asks each tab fragment that exists to refresh after a filter change.
	 */
	private void refreshFragments() {
		if (popularFragment != null) {
			popularFragment.refresh();
		}
		if (latestFragment != null) {
			latestFragment.refresh();
		}
	}

	/**
	 * Keeps fragments and titles in two parallel lists; addFragment appends to both, which keeps
	 * each position's title aligned with its page.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();

		public TabPagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}
	}

	/**
	 * The drawer is closed first. Positions 0 and 1 open FavoriteActivity with extra_bios set to
	 * true or false, 2 shares a store link through a chooser, 3 opens this app's store page and 4
	 * opens a publisher search; any other position does nothing.
	 */
	@Override
	public void onSectionSelected(int position) {
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawers();
		}

		if (position == 0) {
			Intent intent = new Intent(this, FavoriteActivity.class);
			intent.putExtra("extra_bios", true);
			startActivity(intent);
		} else if (position == 1) {
			Intent intent = new Intent(this, FavoriteActivity.class);
			intent.putExtra("extra_bios", false);
			startActivity(intent);
		} else if (position == 2) {
			String shareText = "Want to put some unique Bio with Emoji for your instagram profile? Then install this app & Get 1,00,000+ Unique Bios in your language with Emojis! Get app from here: \nhttp://play.google.com/store/apps/details?id="
							+ getPackageName();
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, shareText);
			try {
				// If no app can take the share, ActivityNotFoundException is caught and a toast is
				// shown.
				startActivity(Intent.createChooser(share, "Share App by..."));
			} catch (android.content.ActivityNotFoundException ex) {
				Toast.makeText(getApplicationContext(), "No Application can found", Toast.LENGTH_SHORT)
								.show();
			}
		} else if (position == 3) {

			try {
				// Tries the market: scheme first and, if no app handles it, opens the same page
				// through the web store URL.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ getPackageName())));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
								+ getPackageName())));
			}
		} else if (position == 4) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Developer")));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Sample Developer")));
			}
		}
	}

	/**
	 * Back closes the open drawer first, then the open search, and only otherwise shows the rate
	 * dialog; back never finishes the activity itself, only the dialog's EXIT button calls
	 * finish().
	 */
	@Override
	public void onBackPressed() {

		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawers();
		} else if (searchView.isSearchOpen()) {
			searchView.closeSearch();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setTitle("Rate this app");
			builder.setMessage("If you enjoy this app, please take a moment to rate this app. It won't take more than a minute. Thank you for your support!\n\n - Jane Doe");

			builder.setPositiveButton("RATE",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									try {
										Intent rateIntent = new Intent(Intent.ACTION_VIEW,
														Uri.parse("market://details?id="
																		+ getPackageName()));
										startActivity(rateIntent);
									} catch (android.content.ActivityNotFoundException anfe) {
										Intent rateIntent = new Intent(
														Intent.ACTION_VIEW,
														Uri.parse("http://play.google.com/store/apps/details?id="
																		+ getPackageName()));
										startActivity(rateIntent);
									}
								}
							}
			);
			builder.setNegativeButton("NO, THANKS",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}
			);
			builder.setNeutralButton("EXIT", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * The "WHAT" argument tells the fragment which list to show; onCreate passes "popular" or
	 * "latest".
	 */
	private BioListFragment createBiosFragment(String what) {
		BioListFragment fragment = new BioListFragment();
		Bundle args = new Bundle();
		args.putString("WHAT", what);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * The transparent overlay is visible while search is open, and a tap on it closes the search,
	 * so touching outside the field dismisses it.
	 */
	private void setupSearchView() {
		searchView = findViewById(R.id.search_view);
		searchOverlay = findViewById(R.id.transparentSearchOverlay);
		searchView.setBackIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.back_arrow));
		searchView.setCloseIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.close));
		searchView.setHintTextColor(Color.LTGRAY);
		searchView.dismissSuggestions();
		searchView.setBackgroundColor(getResources().getColor(R.color.white));

		searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
			@Override
			public void onSearchViewShown() {
				searchOverlay.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSearchViewClosed() {
				searchOverlay.setVisibility(View.GONE);
			}
		});

		searchOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchView.isSearchOpen()) {
					searchView.closeSearch();
				}
			}
		});

		searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String query) {

				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {

				// An empty submission only shows a toast. Otherwise the query is passed to
				// SearchActivity, and the search is closed and its text cleared.
				if (query.equals("")) {
					Toast.makeText(MainActivity.this, "Please enter search text", Toast.LENGTH_SHORT)
									.show();
				} else {

					Intent searchIntent = new Intent(MainActivity.this, SearchActivity.class);
					searchIntent.putExtra("extra_search_string", query);
					startActivity(searchIntent);

					searchView.closeSearch();
					searchView.setQuery("", false);
				}
				return false;
			}
		});

		EditText searchText = searchView.findViewById(R.id.searchTextView);
		searchText.setTypeface(config.typefaceRegular);
		// Text size scales with screen height against a 1280 px baseline; with integer math, a
		// 1920 px screen gives 1920 * 32 / 1280 = 48 px.
		searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						((config.screenHeight * 32) / 1280));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initAds();

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Insta Bios");

		// Created before onCreateOptionsMenu runs, which reads it through the title updaters.
		settings = new PrefsManager(this);

		AdsManager.getInstance().maybeShowInterstitial(this, false);

		// Applies the regular typeface to each toolbar child TextView whose text equals the
		// toolbar title or subtitle.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View v = toolbar.getChildAt(i);

			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				if (tv.getText().equals(toolbar.getTitle())
								|| tv.getText().equals(toolbar.getSubtitle())) {
					tv.setTypeface(config.typefaceRegular);
				}
			}
		}

		drawerLayout = findViewById(R.id.drawer_layout);
		navigationDrawer = (Drawer) getSupportFragmentManager()
						.findFragmentById(R.id.fragment_navigation_drawer);
		navigationDrawer.setListener(this);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
						R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Rebuilds the options menu each time the drawer opens or closes.
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}
		};
		drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
		drawerLayout.setDrawerListener(drawerToggle);

		// Posted to the drawer's queue, so syncState runs after the current setup work has
		// finished.
		drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});

		adContainer = findViewById(R.id.adbar);
		AdsManager.getInstance().showBanner(this, adContainer);

		setupSearchView();

		tabLayout = findViewById(R.id.tabs);
		viewPager = findViewById(R.id.viewpager);

		popularFragment = createBiosFragment("popular");
		latestFragment = createBiosFragment("latest");

		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(popularFragment, "Popular");
		adapter.addFragment(latestFragment, "Latest");

		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);

		// Walks the tab strip (the TabLayout's first child) and sets the regular typeface on each
		// tab's TextView; this must follow setupWithViewPager, which creates the tabs.
		ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
		int tabsCount = vg.getChildCount();
		for (int j = 0; j < tabsCount; j++) {
			ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
			int tabChildsCount = vgTab.getChildCount();
			for (int i = 0; i < tabChildsCount; i++) {
				View tabViewChild = vgTab.getChildAt(i);
				if (tabViewChild instanceof TextView) {
					((TextView) tabViewChild).setTypeface(config.typefaceRegular);
				}
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		genderItem = menu.findItem(R.id.gender);
		languageItem = menu.findItem(R.id.language);
		searchItem = menu.findItem(R.id.search);
		// Binding the search item here relies on setupSearchView having already run in onCreate.
		searchView.setMenuItem(searchItem);

		updateLanguageTitle();

		updateGenderTitle();

		applyMenuItemStyle(searchItem);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				drawerLayout.openDrawer(GravityCompat.START);
				break;
			case R.id.gender:
				showGenderDialog();
				break;

			case R.id.language:
				showLanguageDialog();
				break;
		}

		// Always falls through to the superclass and returns its result, including for the items
		// handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the featured app image again on every resume.
		config.showFeaturedApp(this, (ImageView) findViewById(R.id.banner_ad));
	}

	@Override
	protected void onDestroy() {
		// Removes the listener added in initAds, so Unity's static listener set no longer holds
		// this activity.
		UnityAds.removeListener(unityAdsListener);
		super.onDestroy();
	}
}
