/*
 * Builds the navigation drawer: five section rows sized from the screen dimensions in the shared
 * config, a header with a version label, and a bottom area filled with a native ad or a promo
 * image. Taps on a row are matched back to its index and passed to the SectionListener given
 * through setListener. The ad area is filled at once only when both native ad flags are set;
 * otherwise a timer checks once a second until either flag is set, then stops itself and fills the
 * area on the UI thread. onDestroyView cancels the timer.
 */
package fragment;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.priverex.bios.quotes.R;

import data.AdsManager;
import data.AppPromoManager;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The left-hand navigation drawer.
 */
public class Drawer extends Fragment implements View.OnClickListener {

	/**
	 * Told which section row was tapped.
	 */
	public interface SectionListener {
		public void onSectionSelected(int position);
	}

	/**
	 * Shared singleton that supplies screen width and height, the typeface and the two native-ad
	 * flags read below.
	 */
	AppPromoManager config = AppPromoManager.getInstance();
	SectionListener listener;
	/**
	 * Size 5 matches the linear1 to linear5, icon1 to icon5 and text1 to text5 ids looked up in
	 * onCreateView.
	 */
	LinearLayout[] sectionLayouts = new LinearLayout[5];
	ImageView[] sectionIcons = new ImageView[5];
	TextView[] sectionTexts = new TextView[5];
	LinearLayout mainLayout;
	FrameLayout imageFrame;
	TextView fullNameView;
	TextView usernameView;
	FrameLayout adBar;
	/**
	 * Null whenever no polling is scheduled.
	 */
	Timer adPollTimer;

	private void showAdBanner() {
		// A coin toss picks which source is tried first: r == 0 prefers fbNativeLoaded,
		// otherwise admobNativeLoaded. Both orders fall back to the image view.
		int r = new Random().nextBoolean() ? 1 : 0;

		if (r == 0) {
			if (config.fbNativeLoaded) {
				AdsManager.getInstance().showFbNativeAd(getActivity(), adBar, R.layout.native_drawer_fb);

			} else if (config.admobNativeLoaded) {
				AdsManager.getInstance().showAdmobNativeAd(getActivity(), adBar,
						R.layout.native_drawer);

			} else {
				int width = config.screenWidth;
				// Keeps a 720:500 ratio: width 1080 gives height 750.
				int height = width*500/720;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				adBar.setLayoutParams(params);

				ImageView imageView = new ImageView(getActivity());
				adBar.addView(imageView);
				config.showBottomApp(getActivity(), imageView);
			}
		}else{

			// Same three steps as above with the AdMob and Facebook checks swapped.
			if (config.admobNativeLoaded) {
				AdsManager.getInstance().showAdmobNativeAd(getActivity(), adBar,
						R.layout.native_drawer);

			} else if (config.fbNativeLoaded) {
				AdsManager.getInstance().showFbNativeAd(getActivity(), adBar, R.layout.native_drawer_fb);

			} else {
				int width = config.screenWidth;
				int height = width*500/720;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				adBar.setLayoutParams(params);

				ImageView imageView = new ImageView(getActivity());
				adBar.addView(imageView);
				config.showBottomApp(getActivity(), imageView);
			}
		}
	}

	private void startAdPolling() {
		// Cancels any earlier timer first so at most one task is polling.
		stopAdPolling();
		adPollTimer = new Timer();

		// First check after 1000 ms, then every 1000 ms.
		adPollTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's background thread. The flag check and view changes
				// are moved to the UI thread with runOnUiThread, while the fragment has a host.
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// isAdded is checked again here because the fragment can detach between
						// the post and this run. The timer is stopped before showAdBanner so the
						// banner is added only once.
						if (isAdded() && (config.admobNativeLoaded || config.fbNativeLoaded)) {
							stopAdPolling();
							showAdBanner();
						}
					}
				});
			}
		}, 1000, 1000);
	}

	private void stopAdPolling() {
		if (adPollTimer != null) {
			adPollTimer.cancel();
			adPollTimer = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView starts the polling again for a new view.
		stopAdPolling();
	}

	public void setListener(SectionListener listener) {
		this.listener = listener;
	}

	public void onClick(View v) {

		// Rows are matched by reference; setListener must have been called before a row is tapped.
		for (int i = 0; i < sectionLayouts.length; i++) {
			if(v==sectionLayouts[i]){
				listener.onSectionSelected(i);
			}
		}


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.left_drawer, container,false);

		// Fill the section arrays.

		for (int i = 0; i < sectionLayouts.length; i++) {
			// Ids are looked up by name, so the layout must define all of linear1 to linear5,
			// icon1 to icon5 and text1 to text5, or the layout calls below fail on null.
			sectionLayouts[i] = view.findViewById(getActivity().getResources().getIdentifier("linear"+(i+1), "id", getActivity().getPackageName()));
			sectionIcons[i] = view.findViewById(getActivity().getResources().getIdentifier("icon"+(i+1), "id", getActivity().getPackageName()));
			sectionTexts[i] = view.findViewById(getActivity().getResources().getIdentifier("text"+(i+1), "id", getActivity().getPackageName()));

			// Sizes are scaled against a 720x1280 reference. With screenHeight 1920 a row is 150 px
			// high and its icon 75 px.
			int height = (config.screenHeight*100/1280);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			sectionLayouts[i].setLayoutParams(params);

			int w = config.screenHeight*50/1280;
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(w,w);
			// With screenWidth 1080 the icon gets a 45 px left margin, a 30 px right margin and 45
			// px text.
			params1.leftMargin = (config.screenWidth*30/720);
			params1.rightMargin = (config.screenWidth*20/720);
			sectionIcons[i].setLayoutParams(params1);
			sectionTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, config.screenWidth*30/720);
			sectionTexts[i].setTypeface(config.typefaceRegular);

			sectionLayouts[i].setOnClickListener(this);
		}

		imageFrame = view.findViewById(R.id.image_frame);

		fullNameView = view.findViewById(R.id.fullname);
		usernameView = view.findViewById(R.id.username);
		adBar = view.findViewById(R.id.adbar);

		fullNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.screenWidth*35/720);
		usernameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.screenWidth*28/720);
		fullNameView.setTypeface(config.typefaceRegular);
		usernameView.setTypeface(config.typefaceRegular);

		// The header image is a square 150/1280 of the screen height: 225 px when the height is
		// 1920.
		int w = config.screenHeight*150/1280;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
		params.topMargin = (config.screenHeight*25/1280);
		params.bottomMargin = (config.screenHeight*15/1280);
		params.leftMargin = (config.screenWidth*30/720);
		imageFrame.setLayoutParams(params);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.leftMargin = (config.screenWidth*30/720);
		fullNameView.setLayoutParams(params2);

		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params3.leftMargin = (config.screenWidth*30/720);
		params3.bottomMargin = (config.screenHeight*25/1280);
		usernameView.setLayoutParams(params3);

		// The header's second line shows the installed app's version name; if lookup fails the
		// stack trace is printed and the text is left as it was.
		try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			String version = packageInfo.versionName;
			usernameView.setText("Version "+version);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


		mainLayout = view.findViewById(R.id.main_linear);
		// Takes clicks on the drawer so they do not reach the screen behind it.
		mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Showing at once needs both flags, while the polling task accepts either one.
		if(config.admobNativeLoaded && config.fbNativeLoaded){
			showAdBanner();
		} else {
			startAdPolling();
		}

		return view;
	}
}
