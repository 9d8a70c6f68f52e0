package com.syrenor.musicmp3player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrenor.musicmp3player.app.MyApp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import stubs.ApiServer;
import stubs.MediaStoreStub;

/**
 * The host's part for the start and the tests: before the app's own start-up runs, the stand-ins
 * in stubs/ are put in place (API server, media store) and Robolectric's media player is told that
 * every source lasts three minutes. Everything else is MyApp as the manifest names it.
 */
public class Harness extends MyApp {
	@Override
	public void onCreate() {
		ApiServer.start();
		Robolectric.setupContentProvider(MediaStoreStub.class, "media");
		MediaStoreStub.fill(getContentResolver());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		super.onCreate();
	}

	/** Runs the main looper until the condition holds (background loaders post back to it). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
