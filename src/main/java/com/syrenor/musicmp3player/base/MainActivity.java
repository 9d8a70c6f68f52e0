/*
 * Launcher activity that sets the main layout, starts SetupService, and reopens the last selected
 * page. It also initialises the StartApp SDK and shows the splash, banner and interstitial. Back
 * presses need a second press within three seconds to exit. The exception is when the current
 * MainBase fragment consumes the press.
 */
package com.syrenor.musicmp3player.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.bookmarks.MainBookmarks;
import com.syrenor.musicmp3player.favorite.MainFavorite;
import com.syrenor.musicmp3player.jamendo.MainJam;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.music.MainMusic;
import com.syrenor.musicmp3player.search.MainSearch;
import com.syrenor.musicmp3player.service.SetupService;
import com.syrenor.musicmp3player.soundcloud.MainSC;
import com.syrenor.musicmp3player.util.MyUtils;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.concurrent.TimeUnit;

public class MainActivity extends PlayerActivity {

	protected static final String TAG = "MainActivity";
	private Handler mHandler = new Handler();
	private boolean isExitFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first so R.id.main and R.id.adView exist for setup and initAds.
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		startService(new Intent(this, SetupService.class));
		setup();
		// Initialised before the splash, banner and interstitial calls below use the SDK.
		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.showSplash(this, savedInstanceState);
		initAds();
		interstitialShowAtStart();
	}

	void setup() {
		
		// With nothing saved the default 5 opens MainSearch; stored values outside 0..5 match no
		// case and no page is shown.
		int lastPage = MyUtils.getPrefInt(this, Constant.SELECTED_PAGE, 5);
		
		switch(lastPage) {
			case 0: changePage(new MainSC()); break;
			case 1: changePage(new MainJam()); break;
			case 2: changePage(new MainMusic()); break;
			case 3: changePage(new MainFavorite()); break;
			case 4: changePage(new MainBookmarks()); break;
			case 5: changePage(new MainSearch()); break;
		}
	}
	
	@Override
	public void onBackPressed() {
		Fragment frag = getFragmentManager().findFragmentById(R.id.main);
		// If the fragment is a MainBase and isClosePlayerBar() returns true, the press is consumed
		// and nothing else happens.
		if ((frag instanceof MainBase) && ((MainBase) frag).isClosePlayerBar()) {}
		else {
			// The first press shows the toast and posts a reset of isExitFirst after 3000 ms. A
			// second press inside that window exits.
			if(isExitFirst){
				isExitFirst = false;
				Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						isExitFirst=true;
					}
				}, TimeUnit.SECONDS.toMillis(3));
			}
			else{
				// Clears the pending reset before finishing, so it cannot run afterwards.
				mHandler.removeCallbacksAndMessages(null);
				super.onBackPressed();
			}
		}
	}
	
}
