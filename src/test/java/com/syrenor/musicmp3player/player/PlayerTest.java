/*
 * Drives the player under Robolectric: each test opens MainActivity on the stored Phone page, taps
 * rows or controls, then checks the engine, the player bar, the notification or the widget. The
 * host does not run services that the app starts, so deliver() pulls each started intent and hands
 * it either to SetupService or to one MyPlayerService controller. That controller lives in the
 * service field and is shared by every helper. Each helper that clicks or taps calls deliver()
 * afterwards, so the checks that follow see the service's work. The static service instance is
 * cleared before each test, and the controller is destroyed after it.
 */
package com.syrenor.musicmp3player.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syrenor.musicmp3player.Harness;
import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.app.MySettings;
import com.syrenor.musicmp3player.base.MainActivity;
import com.syrenor.musicmp3player.layout.PictureActivity;
import com.syrenor.musicmp3player.layout.TracksListActivity;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.player_music.MyPlayerEngine;
import com.syrenor.musicmp3player.player_music.MyPlayerService;
import com.syrenor.musicmp3player.player_music.MyPlaylist.PlaylistPlaybackMode;
import com.syrenor.musicmp3player.service.SetupService;
import com.syrenor.musicmp3player.views.PlayerWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

/** Playing from a list, the player bar, the service, the widget, Back. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * Shared preferences, system services and the queue of started services are all read from this
	 * application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Stays null until deliver() hands over the first player intent, and goes back to null once
	 * the service stops itself.
	 */
	private ServiceController<MyPlayerService> service;
	/**
	 * Raised before each onStartCommand, so the ids run 1, 2, 3 and so on, as Android would give
	 * them.
	 */
	private int startId;
	/**
	 * The screen under test; one test replaces it, and grid(), click() and text(main, ...) then
	 * use the new one.
	 */
	private Activity main;

	/** The host's widget manager also applies updates addressed to a provider. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		/**
		 * Resolves the provider to the widget ids made for it and updates each of them, so
		 * host.getViewFor(id) reflects updates the widget sends by ComponentName.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Before
	public void noServiceLeftByOtherTests() {
		MyPlayerService.sInstance = null; // a static, which the host keeps between tests
	}

	@After
	public void stopService() {
		// Null when no player intent was delivered or the service already stopped itself.
		if (service != null) service.destroy();
	}

	/** Starts on the Phone page's songs (the page stored as chosen), with the start-up scan run. */
	private AbsListView phoneSongs() {
		// commit() writes at once, so the value is stored before setup() creates the activity.
		app.getSharedPreferences("base.MainActivity", Context.MODE_PRIVATE).edit().putInt("SELECTED_PAGE", 2).commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		deliver();
		// The tests read MyApp.mGenreMap and rows up to index 9, so they wait for the scan to fill
		// both.
		Harness.waitFor(() -> MyApp.mGenreMap != null && grid().getCount() > 0);
		return grid();
	}

	private AbsListView grid() {
		// Looked up on each call because main can be replaced during a test.
		return main.findViewById(R.id.grid);
	}

	private void tapRow(AbsListView list, int pos) {
		// The row view comes from the adapter and the id from the list, as a real tap would pass
		// them; deliver() then runs the play intent.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
		deliver();
	}

	private String cell(AbsListView list, int pos, String column) {
		// The adapter is cursor-backed, and getItemAtPosition moves the cursor to pos, so the
		// column that is read belongs to that row.
		Cursor c = (Cursor) list.getItemAtPosition(pos);
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	/** Hands the intents the app started to its services, as Android does. */
	private void deliver() {
		// Each call pops one intent, so intents started while an earlier one was being handled are
		// delivered in the same loop.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(SetupService.class.getName())) {
				// handleIntent runs the IntentService's work on this thread, so the scan is done
				// before the loop goes on.
				Robolectric.buildIntentService(SetupService.class, i).create().handleIntent();
				continue;
			}
			// Created on first use, so no service exists until an intent is sent to it.
			if (service == null) service = Robolectric.buildService(MyPlayerService.class).create();
			service.get().onStartCommand(i, 0, ++startId);
			// A service that called stopSelf is destroyed and forgotten, so a later intent builds
			// a fresh one.
			if (shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				service = null;
			}
			// Runs main-thread work posted while the intent was handled before the next intent or
			// any assertion.
			shadowOf(getMainLooper()).idle();
		}
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		deliver();
	}

	private String text(Activity a, int id) {
		// Reads from the decor view, so it also works for a screen that is no longer main.
		return text(a.getWindow().getDecorView(), id);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private MyPlayerEngine engine() {
		return MyApp.getInstance().getPlayerEngine();
	}

	@Test
	public void tappedTrackPlaysAndFillsTheBar() {
		AbsListView list = phoneSongs();
		tapRow(list, 1);
		// The host's media player advances with the looper, so 3 seconds later the bar shows
		// "0:03".
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(engine().isPlaying());
		assertEquals(cell(list, 1, "title"), text(main, R.id.titleSong));
		assertEquals(cell(list, 1, "artist"), text(main, R.id.artistSong));
		// The genre shown is looked up by the row's _id in the map that the scan built.
		assertEquals(MyApp.mGenreMap.get(cell(list, 1, "_id")), text(main, R.id.genreSong));
		assertEquals("0:03", text(main, R.id.currentTime));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.drop_shadow_row, shadowOf(row.getBackground()).getCreatedFromResId());
		Harness.waitFor(() -> ((ImageView) main.findViewById(R.id.imageSong)).getDrawable() != null);
	}

	@Test
	public void playerBarControls() {
		AbsListView list = phoneSongs();
		main.findViewById(R.id.switchPlayerBar).performClick();
		click(R.id.play); // nothing chosen yet: no crash, nothing plays
		assertFalse(engine().isPlaying());
		tapRow(list, 0);
		// The tap has already started playback, so the first play pauses it and the second resumes
		// it.
		click(R.id.play);
		assertFalse(engine().isPlaying());
		click(R.id.play);
		assertTrue(engine().isPlaying());
		click(R.id.prev);
		// prev on row 0 wraps to the last row, and next then wraps back to row 0.
		assertEquals(cell(list, list.getCount() - 1, "title"), text(main, R.id.titleSong));
		click(R.id.next);
		assertEquals(cell(list, 0, "title"), text(main, R.id.titleSong));
		click(R.id.shuffle);
		click(R.id.repeat);
		assertEquals(R.drawable.ic_shuffle_active, icon(main.findViewById(R.id.shuffle)));
		assertEquals(R.drawable.ic_repeat_active, icon(main.findViewById(R.id.repeat)));
		assertEquals(PlaylistPlaybackMode.SHUFFLE_AND_REPEAT, engine().getPlaybackMode());

		click(R.id.playlist);
		// The activity is built from the intent that the playlist button started.
		Activity queue = Robolectric.buildActivity(TracksListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AbsListView rows = queue.findViewById(R.id.list);
		String third = ((Track) rows.getItemAtPosition(2)).getName();
		// Tapping queue row 2 plays it and closes the queue.
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		deliver();
		assertEquals(third, text(main, R.id.titleSong));
		assertTrue(queue.isFinishing());

		SeekBar volume = main.findViewById(R.id.volumSeekBar);
		volume.setProgress(40);
		// setProgress does not call onStopTrackingTouch, so the listener is called by hand, as
		// when a thumb is let go at 40.
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		ToggleButton sound = main.findViewById(R.id.soundImage);
		sound.setChecked(false);
		// Muting puts the player at 0; unmuting brings back 40 as 0.4f, a scale of progress/100.
		assertEquals(0f, player().getLeftVolume(), 0);
		assertEquals(R.drawable.ic_sound_off, icon(main.findViewById(R.id.sound)));
		sound.setChecked(true);
		assertEquals(0.4f, player().getLeftVolume(), 0.001);
		new MySettings(app); // as at the next start
		Activity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A new screen built after the settings are read again shows the stored 40.
		assertEquals(40, ((SeekBar) next.findViewById(R.id.volumSeekBar)).getProgress());
	}

	@Test
	public void coverOfPhoneTrack() {
		AbsListView list = phoneSongs(); // sorted by title: row 0 "Forge" has art, row 4 "Harbour Lights" none
		tapRow(list, 0);
		click(R.id.imageSong);
		// Built from the intent that tapping the cover started.
		Activity cover = Robolectric.buildActivity(PictureActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(((ImageView) cover.findViewById(R.id.image)).getDrawable() != null);
		tapRow(list, 4);
		click(R.id.imageSong);
		cover = Robolectric.buildActivity(PictureActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// A track with no art gives the cannot_load_image toast and closes the picture screen.
		assertEquals(app.getString(R.string.cannot_load_image), ShadowToast.getTextOfLatestToast());
		assertTrue(cover.isFinishing());
	}

	@Test
	public void serviceActionsFromNotificationCallAndStop() {
		AbsListView list = phoneSongs();
		tapRow(list, 0);
		assertEquals(cell(list, 0, "title"), noteText(R.id.title));
		Harness.waitFor(() -> icon(note().findViewById(R.id.image)) != R.drawable.ic_launcher); // the album's cover
		tapNote(R.id.prev); // not next: the host's PendingIntent keeps the Intent that the code reuses for toggle_play
		// Row 9 is the last row, because prev from row 0 wraps to the end, as in
		// playerBarControls.
		assertEquals(cell(list, 9, "title"), noteText(R.id.title));
		assertEquals(cell(list, 9, "title"), text(main, R.id.titleSong));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		// A ringing call pauses playback without any tap.
		assertFalse(engine().isPlaying());
		tapNote(R.id.play);
		assertTrue(engine().isPlaying());
		tapNote(R.id.stop);
		// Stop removes the playing notification and leaves nothing playing.
		assertNull(shadowOf(nm()).getNotification(MyPlayerService.PLAYING_NOTIFY_ID));
		assertFalse(engine().isPlaying());
	}

	@Test
	@Config(shadows = WidgetHost.class)
	public void widgetShowsPromptThenTheTrackWithControls() {
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		int id = host.createWidget(PlayerWidget.class, R.layout.widget_player);
		// Before any song is chosen, the widget shows the prompt and hides its controls.
		assertEquals(app.getString(R.string.choose_songs), text(host.getViewFor(id), R.id.title));
		assertEquals(View.GONE, host.getViewFor(id).findViewById(R.id.playerBarControlls).getVisibility());
		host.getViewFor(id).findViewById(R.id.shuffle).performClick(); // as its controls show after a restart
		deliver();
		// Even with no track, the service runs in the foreground with a notification that has a
		// small icon.
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification().getSmallIcon());
		AbsListView list = phoneSongs();
		tapRow(list, 0);
		assertEquals(cell(list, 0, "title"), text(host.getViewFor(id), R.id.title));
		// Widget buttons send their intents through deliver(), as the notification buttons do.
		host.getViewFor(id).findViewById(R.id.prev).performClick();
		deliver();
		assertEquals(cell(list, 9, "title"), text(host.getViewFor(id), R.id.title));
	}

	@Test
	public void finishedTrackGoesOnToTheNextUnlessRepeatIsOn() {
		AbsListView list = phoneSongs();
		tapRow(list, 0);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(181)); // every source lasts 3 minutes
		// After 181 seconds the first source has ended, and playback moves on to row 1.
		assertEquals(cell(list, 1, "title"), text(main, R.id.titleSong));
		click(R.id.repeat);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(181));
		// With repeat on, row 1 plays again instead of moving on.
		assertEquals(cell(list, 1, "title"), text(main, R.id.titleSong));
		assertTrue(engine().isPlaying());
	}

	@Test
	public void onlyTheLastResumedScreenGetsEventsWhileTheServiceRuns() {
		AbsListView list = phoneSongs();
		tapRow(list, 0);
		Activity first = main;
		// A second screen is resumed, and click() now acts on it.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(R.id.prev);
		assertEquals(cell(list, 9, "title"), text(main, R.id.titleSong));
		assertEquals(cell(list, 9, "title"), noteText(R.id.title));
		// The first screen still shows row 0, so events no longer reach it.
		assertEquals(cell(list, 0, "title"), text(first, R.id.titleSong));
	}

	@Test
	public void brokenStreamShowsTheError() {
		AbsListView list = phoneSongs();
		// The host's media player throws for this row's file path when it is set as the source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(cell(list, 2, "_data")), new IOException());
		tapRow(list, 2);
		// The toast text starts with the error string, which the message follows.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.error)));
		assertFalse(engine().isPlaying());
	}

	private NotificationManager nm() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private View note() {
		// apply inflates the RemoteViews into real views, so their text can be read and their
		// buttons clicked.
		return shadowOf(nm()).getNotification(MyPlayerService.PLAYING_NOTIFY_ID).contentView.apply(app, null);
	}

	private String noteText(int id) {
		return text(note(), id);
	}

	private void tapNote(int id) {
		note().findViewById(id).performClick();
		deliver();
	}

	private int icon(View view) {
		// Gives the resource id the drawable was created from, for comparison with R.drawable
		// values.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private ShadowMediaPlayer player() {
		// The engine keeps its MediaPlayer in a private field, so it is read by reflection.
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(engine(), "mPlayer"));
	}
}
