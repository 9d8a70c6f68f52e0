/*
 * Stand-in for the StartApp ad SDK (an outside ad service that is not rebuilt): initialisation is
 * accepted and no ads are ever shown.
 */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
	public static void init(Activity activity, String devId, String appId, boolean returnAds) {
	}
}
