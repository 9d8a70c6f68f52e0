/*
 * Base activity that applies window settings on creation, wires StartApp banner and interstitial
 * ads, and gives subclasses two ways to navigate. MySettings flags lock portrait and keep the
 * screen on, and the action bar is hidden. changePage swaps a fragment into R.id.main, while
 * startPage opens NewWindowActivity carrying a page and track. initAds looks up R.id.adView, so a
 * subclass must set its content view before calling it.
 */
package com.syrenor.musicmp3player.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MySettings;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

public class BaseActivity extends Activity {
	/**
	 * Static, so one counter is shared by every instance and subclass, read and written through
	 * getClick and setClick.
	 */
	public static int click = 1;
	/**
	 * Created when the field is initialised and reused, so interstitialShowAtStart and onResume
	 * act on the same ad object.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	public final String INTERSTITIALNUM ="YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	
	// Adds the StartApp banner
	protected void initAds() {
		// Null unless a layout containing R.id.adView was set first; then addView below throws
		// NullPointerException.
		FrameLayout adFrame = (FrameLayout)findViewById(R.id.adView);
		
		Banner startAppBanner = new Banner(this);
		RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT );
		
		// Defines the position of the Banner on the screen
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// Add the banner to the main layout
		adFrame.addView(startAppBanner, bannerParameters);
		adFrame.setVisibility(View.VISIBLE);
	}
	
	public static int getClick() {
		return click;
	}

	public static void setClick(int click) {
		BaseActivity.click = click;
	}
	protected void interstitialShowAtStart() {
		startAppAd.showAd(); // show the ad
		startAppAd.loadAd(); // load the next ad
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Flags are read only here, so changing them affects activities created afterwards, not
		// this one.
		if (MySettings.isPortraitMode)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		if ( MySettings.isSleepMode )
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ActionBar ab = getActionBar();
		// getActionBar returns null when the theme has no action bar, hence the check.
		if (ab != null) ab.hide();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume(); 
	}
	/**
	 * Change ShowFragment
	 */
	protected void changePage(Fragment fragment) {
		// A null fragment is silently ignored. The transaction is not added to the back stack, so
		// Back does not return to the replaced page.
		if (fragment != null) {
			Log.i("changePage", fragment.getClass().getSimpleName());
			FragmentManager fm = getFragmentManager();
			fm.beginTransaction().replace(R.id.main, fragment).commit();
			
		}
	}
	/**
	 * Opens the given page in NewWindowActivity
	 */
	public void startPage(Constant.Pages page, Track track) {
		
		// The cast picks the Parcelable putExtra overload, so Track must implement Parcelable; the
		// page enum travels through the Serializable overload.
		startActivity(new Intent(this, NewWindowActivity.class)
		.putExtra(Constant.EXTRA_TRACK, (Parcelable) track)
		.putExtra(Constant.EXTRA_PAGE, page) );
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	}
}
