package com.syrenor.musicmp3player.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App settings, read as statics. Only the player volume is stored; MyApp creates the instance at
 * start-up, which loads it.
 */
public class MySettings {
	private static final String PREF_PLAYER_VOLUM = "PLAYER_VOLUM";

	public static MySettings instance;

	/** Jamendo page size. A static default, because MyApi copies it when that class loads. */
	public static int ITEMS_COUNT = 20;
	/** 0..4 picks fragment_grid_1..5. */
	public static int layoutMusic = 0;
	/** 0..3 picks 50, 100, 300 or 500 px Jamendo images. */
	public static int layoutImage = 1;
	public static boolean isPortraitMode = false;
	/** Keeps the screen on. */
	public static boolean isSleepMode = false;

	/** 0..100. */
	private static int sPlayerVolum;

	public MySettings(Context ctx) {
		sPlayerVolum = prefs(ctx).getInt(PREF_PLAYER_VOLUM, 100);
	}

	public static int getPlayerVolum() {
		return sPlayerVolum;
	}

	/** Saves the volume (0..100) so it comes back on the next start. */
	public void setPlayerVolum(Context ctx, int volum) {
		sPlayerVolum = volum;
		prefs(ctx).edit().putInt(PREF_PLAYER_VOLUM, volum).apply();
	}

	private static SharedPreferences prefs(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}
}
