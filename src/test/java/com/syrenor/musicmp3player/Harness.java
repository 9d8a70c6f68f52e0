package com.syrenor.musicmp3player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.base.MainActivity;
import com.syrenor.musicmp3player.base.NewWindowActivity;
import com.syrenor.musicmp3player.layout.PictureActivity;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.player_music.MyPlayerEngine;
import com.syrenor.musicmp3player.player_music.MyPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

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

	/** MainActivity started as the program starts it, on the stored page (MainActivity.setup). */
	public static MainActivity main(int page) {
		RuntimeEnvironment.getApplication().getSharedPreferences("base.MainActivity", 0)
				.edit().putInt("SELECTED_PAGE", page).commit();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> true);
		return a;
	}

	/** The list a main page shows in its own container, or the page of a NewWindowActivity. */
	public static Fragment shown(Activity a) {
		if (a instanceof NewWindowActivity)
			return a.getFragmentManager().findFragmentById(R.id.containerNewWindow);
		Fragment page = a.getFragmentManager().findFragmentById(R.id.main);
		return page.getChildFragmentManager().findFragmentById(R.id.container);
	}

	/** Waits until the page's load has finished and returns its grid. */
	public static AbsListView loaded(Supplier<Fragment> page) {
		waitFor(() -> page.get() != null && page.get().getView() != null
				&& page.get().getView().findViewById(R.id.progress).getVisibility() == View.GONE);
		return page.get().getView().findViewById(R.id.grid);
	}

	/** Searches on the search page: result type, text and genre position, then the button. */
	public static void search(Activity a, int radio, String query, int genre) {
		a.findViewById(radio).performClick();
		((Spinner) a.findViewById(R.id.spinnerSort)).setSelection(genre);
		((EditText) a.findViewById(R.id.searchEdit)).setText(query);
		waitFor(() -> true);
		a.findViewById(R.id.searchButton).performClick();
	}

	/** Taps the row, runs the play request MyPlayerService gets, and returns the track it plays. */
	public static Track playRow(Activity a, AbsListView grid, int row) {
		grid.performItemClick(null, row, 0);
		Intent play;
		do {
			play = shadowOf(a).getNextStartedService();
		} while (!"com.syrenor.musicmp3player.player.play".equals(play.getAction()));
		Robolectric.buildService(MyPlayerService.class, play).create().startCommand(0, 1);
		MyPlayerEngine engine = MyApp.getInstance().getPlayerEngine();
		waitFor(engine::isPlaying);
		return engine.getPlaylist().getSelectedTrack();
	}

	/** Taps the player bar's cover and returns what PictureActivity shows once it has loaded. */
	public static Drawable cover(Activity a) {
		a.findViewById(R.id.imageSong).performClick();
		Activity picture = Robolectric.buildActivity(PictureActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		waitFor(() -> picture.findViewById(R.id.progress).getVisibility() == View.GONE);
		return ((ImageView) picture.findViewById(R.id.image)).getDrawable();
	}
}
