/*
 * Stand-in for the StartApp ad SDK's interstitial and splash ads (an outside ad service that is
 * not rebuilt): every call is accepted and no ad is ever shown.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState) {
	}

	/** Returns false: there is never an ad to show. */
	public boolean showAd() {
		return false;
	}

	public void loadAd() {
	}

	public void onResume() {
	}
}
