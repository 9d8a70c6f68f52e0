/*
 * Drives the Jamendo pages through the real MainActivity and checks what each grid shows against
 * the data the stub API server serves. Each test starts MainActivity on a stored page with
 * Harness.main, picks a type and an order with the spinners, waits with Harness.loaded until the
 * progress view is gone, then reads Tracks out of the grid's adapter. Taps that open further
 * screens are followed by building the started NewWindowActivity with window. The last test calls
 * JamAPI directly, with no view, and resetSettings puts back the statics the tests change.
 */
package com.syrenor.musicmp3player.jamendo;

import static com.syrenor.musicmp3player.Harness.loaded;
import static com.syrenor.musicmp3player.Harness.main;
import static com.syrenor.musicmp3player.Harness.search;
import static com.syrenor.musicmp3player.Harness.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrenor.musicmp3player.Harness;
import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.api.JamAPI;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.app.MySettings;
import com.syrenor.musicmp3player.base.MainActivity;
import com.syrenor.musicmp3player.base.NewWindowActivity;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.submenu.MenuMusicJamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import stubs.ApiServer;

/** The Jamendo pages against the Jamendo stand-in (stubs/data/jamendo.json). */
@RunWith(RobolectricTestRunner.class)
public class JamendoTest {

	/** The settings some tests change are statics that outlive a test. */
	@After
	public void resetSettings() {
		// Puts back the values the other tests start from, since albumsInEachOrderOpenTheirSongs
		// sets 2 and errorsOffsetsAndUnknownSort sets the order to 7 and then 99.
		MySettings.layoutImage = 1;
		MainJam.sSortPosition = 0;
	}

	/**
	 * Call only after a tap has started an activity; getNextStartedActivity removes the intent it
	 * returns, so each started window is built once.
	 */
	private static NewWindowActivity window(Activity from) {
		return Robolectric.buildActivity(NewWindowActivity.class, shadowOf(from).getNextStartedActivity())
				.setup().get();
	}

	private static List<String> list(AbsListView grid, Function<Track, String> field) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			out.add(field.apply((Track) grid.getAdapter().getItem(i)));
		return out;
	}

	/** The last digits of the ids in the grid, e.g. "4312" for 3004, 3003, 3001, 3002. */
	private static String ids(AbsListView grid, Function<Track, String> id) {
		StringBuilder s = new StringBuilder();
		// charAt(3) takes the fourth character, so each id needs at least four; "3004" gives '4'.
		for (String i : list(grid, id))
			s.append(i.charAt(3));
		return s.toString();
	}

	private static void sort(MainActivity a, int type, int sort) {
		((Spinner) a.findViewById(R.id.spinnerType)).setSelection(type);
		// The main looper runs between the two selections, so the type change is handled before
		// the order is set.
		Harness.waitFor(() -> true);
		((Spinner) a.findViewById(R.id.spinnerSort)).setSelection(sort);
	}

	// Songs in each order, page buttons, a row's menu, playing, the playing cover.
	@Test
	public void songsInEachOrderPagePlayAndCover() {
		MainActivity a = main(1);
		// first.get(s) is the name expected in the first row for order s; every order must show 12
		// rows.
		List<String> first = Arrays.asList("Lantern Song", "Circuit Board", "Empty Hall", "Iron Bell",
				"Blue Hour", "Undertow", "Neon Rain", "Harbour Wall");
		AbsListView grid = null;
		for (int s = 0; s < first.size(); s++) {
			sort(a, 0, s);
			grid = loaded(() -> shown(a));
			assertEquals(12, grid.getAdapter().getCount());
			assertEquals("sort " + s, first.get(s), list(grid, Track::getName).get(0));
		}
		// The page buttons: RequestsPagesTest.
		assertEquals(View.VISIBLE, shown(a).getView().findViewById(R.id.pagination).getVisibility());

		// getView builds a fresh view for row 0; after the loop the grid holds the last order,
		// whose first row is "Harbour Wall", and its menu button must start MenuMusicJamActivity
		// with that row's track.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.menuButton).performClick();
		Intent menu = shadowOf(a).getNextStartedActivity();
		assertEquals(MenuMusicJamActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("Harbour Wall", ((Track) menu.getParcelableExtra("EXTRA_TRACK_PARCELABLE")).getName());

		// The played track's stream URL is the server base followed by the track's file path.
		Track track = Harness.playRow(a, grid, 2);
		assertEquals("Paper Window", track.getName());
		assertEquals(ApiServer.base() + "files/track/1005.mp3", track.getStreamUrl());
		assertNotNull(Harness.cover(a));
	}

	// Artists in each of the five orders; a cell opens that artist's songs.
	@Test
	public void artistsInEachOrderOpenTheirSongs() {
		MainActivity a = main(1);
		// Each string lists the fourth digits of the artist ids in grid order for one order;
		// "4312" means 3004, 3003, 3001, 3002.
		String[] orders = { "1234", "3124", "2413", "3214", "4312" };
		AbsListView grid = null;
		for (int s = 0; s < orders.length; s++) {
			sort(a, 1, s);
			grid = loaded(() -> shown(a));
			assertEquals(orders[s], ids(grid, Track::getArtistId));
		}
		// After the loop the grid is in the last order, so the first cell is artist 3004, and its
		// window lists the same two songs that getArtistTrack returns in
		// errorsOffsetsAndUnknownSort.
		assertEquals("Ember Drift", ((TextView) grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.title)).getText().toString());
		grid.performItemClick(null, 0, 0);
		NewWindowActivity w = window(a);
		assertEquals("Ember Drift", ((TextView) w.findViewById(R.id.logo)).getText().toString());
		assertEquals(Arrays.asList("Blue Hour", "Undertow"), list(loaded(() -> shown(w)), Track::getName));
	}

	// Albums in each order with covers of the chosen size; a cell opens that album's songs.
	@Test
	public void albumsInEachOrderOpenTheirSongs() {
		// With layoutImage at 2 the artwork URLs are expected to end in _300.jpg; after the last
		// order, "31425", the first album is 2003.
		MySettings.layoutImage = 2;
		MainActivity a = main(1);
		String[] orders = { "12345", "41352", "35214", "43215", "31425" };
		AbsListView grid = null;
		for (int s = 0; s < orders.length; s++) {
			sort(a, 2, s);
			grid = loaded(() -> shown(a));
			assertEquals(orders[s], ids(grid, Track::getAlbumId));
		}
		assertEquals(ApiServer.base() + "files/album/2003_300.jpg", list(grid, Track::getArtworkUrl).get(0));
		grid.performItemClick(null, 0, 0);
		NewWindowActivity w = window(a);
		assertEquals("Copper Roads", ((TextView) w.findViewById(R.id.logo)).getText().toString());
		assertEquals(Arrays.asList("Dust Mile", "Iron Bell", "Red Gravel"), list(loaded(() -> shown(w)), Track::getName));
		MySettings.layoutImage = 1;
	}

	// Genre tags; a tag opens that genre's songs, an unused genre an empty list.
	@Test
	public void genreTagsOpenTheirSongs() {
		MainActivity a = main(1);
		sort(a, 3, 0);
		// The genre page shows tags rather than a grid, so this waits for the GenresJam fragment
		// and its view instead of the progress view.
		Harness.waitFor(() -> shown(a) instanceof GenresJam && shown(a).getView() != null);
		ViewGroup tags = shown(a).getView().findViewById(R.id.tag_group);
		assertEquals(10, tags.getChildCount());
		for (String genre : new String[] { "jazz", "metal" }) {
			for (int i = 0; i < tags.getChildCount(); i++) {
				// Every tag whose text matches is clicked; window then builds the one activity
				// that click started.
				if (((TextView) tags.getChildAt(i)).getText().toString().equals(genre))
					tags.getChildAt(i).performClick();
			}
			NewWindowActivity w = window(a);
			AbsListView grid = loaded(() -> shown(w));
			// A genre with no songs must give an empty list with failLoad hidden, not a load
			// error.
			assertEquals(genre.equals("jazz") ? Arrays.asList("Undertow", "Blue Hour") : Arrays.asList(),
					list(grid, Track::getName));
			assertEquals(View.GONE, shown(w).getView().findViewById(R.id.failLoad).getVisibility());
		}
	}

	// Jamendo search: songs by name, by genre, both; artists; albums; nothing found.
	@Test
	public void searchSongsArtistsAlbums() {
		MainJam.sSortPosition = 0;
		MainActivity a = main(5);
		((Spinner) a.findViewById(R.id.spinnerType)).setSelection(1);
		Harness.waitFor(() -> true);
		search(a, R.id.radioSong, "iron bell", 0);
		assertEquals(Arrays.asList("Iron Bell"), list(loaded(() -> shown(a)), Track::getName));
		// Genre 6 is "jazz" (after "any" and the sorted genres before it).
		search(a, R.id.radioSong, "", 6);
		AbsListView jazz = loaded(() -> shown(a));
		assertEquals(Arrays.asList("Undertow", "Blue Hour"), list(jazz, Track::getName));
		assertEquals(Arrays.asList("jazz", "jazz"), list(jazz, Track::getGenre));
		// Name and genre together: Iron Bell is not among the jazz songs, so nothing is found and
		// no error is shown.
		search(a, R.id.radioSong, "iron bell", 6);
		assertEquals(0, loaded(() -> shown(a)).getAdapter().getCount());
		assertEquals(View.GONE, shown(a).getView().findViewById(R.id.failLoad).getVisibility());

		search(a, R.id.radioArtist, "kito", 0);
		assertEquals(Arrays.asList("Kito Marsh"), list(loaded(() -> shown(a)), Track::getArtistName));
		// The upper-case text still finds "Slow Tides".
		search(a, R.id.radioAlbum, "TIDES", 0);
		assertEquals(Arrays.asList("Slow Tides"), list(loaded(() -> shown(a)), Track::getAlbumName));

		// The text is encoded into the URL: '%' and '&' are searched for, not read as URL syntax.
		for (int radio : new int[] { R.id.radioSong, R.id.radioArtist, R.id.radioAlbum }) {
			search(a, radio, "50% & more", 0);
			assertEquals(0, loaded(() -> shown(a)).getAdapter().getCount());
			assertEquals(View.GONE, shown(a).getView().findViewById(R.id.failLoad).getVisibility());
		}
	}

	/** An error answer gives null, no results an empty list; an order past the array sends none. */
	@Test
	public void errorsOffsetsAndUnknownSort() {
		JamAPI api = JamAPI.instance;
		// With order 7 the albums request gets an error answer, so getAlbums gives null, while the
		// genre and artist lookups still answer.
		MainJam.sSortPosition = 7;
		assertNull(api.getAlbums(0));
		assertEquals(0, api.getGenreTracks(0, "metal").size());
		assertEquals(Arrays.asList("Blue Hour", "Undertow"), names(api.getArtistTrack(0, "3004")));
		// Offset 10 skips ten of the twelve songs the songs page showed, leaving the last two.
		MainJam.sSortPosition = 99;
		assertEquals(Arrays.asList("Undertow", "Blue Hour"), names(api.getSongs(10)));
		assertEquals(ApiServer.base() + "files/album/2005_600.jpg", api.getCoverTrack("2005"));
		// An album id with no album gives no cover URL.
		assertNull(api.getCoverTrack("9999"));
	}

	private static List<String> names(List<Track> tracks) {
		List<String> out = new ArrayList<>();
		for (Track t : tracks)
			out.add(t.getName());
		return out;
	}
}
