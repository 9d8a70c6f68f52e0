/*
 * Tests MainActivity's phone music pages against the media store rows these tests expect: the
 * songs list, its sort orders, the artist, album and genre pages, the genre scan and the phone
 * search. start must run first in each test. It writes SELECTED_PAGE into the activity's
 * preferences before building the activity, and it keeps that activity and the SetupService intent
 * in static fields, which the other helpers read. list waits through a Supplier because fragments
 * are replaced as choices change; column and tap read rows as Cursors by column name; openedPage
 * builds the NewWindowActivity that the last tap asked for.
 */
package com.syrenor.musicmp3player.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrenor.musicmp3player.Harness;
import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.base.DBFragment;
import com.syrenor.musicmp3player.base.MainActivity;
import com.syrenor.musicmp3player.base.NewWindowActivity;
import com.syrenor.musicmp3player.music.ByAlbumMedia;
import com.syrenor.musicmp3player.music.ByArtistMedia;
import com.syrenor.musicmp3player.music.ByGenreMedia;
import com.syrenor.musicmp3player.music.GenresMedia;
import com.syrenor.musicmp3player.music.MusicAlbum;
import com.syrenor.musicmp3player.music.MusicArtist;
import com.syrenor.musicmp3player.music.SearchByGenreMedia;
import com.syrenor.musicmp3player.music.SearchByMuscAlbum;
import com.syrenor.musicmp3player.music.SearchByMuscArtist;
import com.syrenor.musicmp3player.player_music.MyPlaylist;
import com.syrenor.musicmp3player.service.SetupService;
import com.syrenor.musicmp3player.submenu.MenuMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** The phone's music pages (MainMusic) on the media store stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMusicTest {
	/**
	 * Set by start and read by every helper, so each test must call start before using them.
	 */
	static MainActivity sActivity;
	/** The SetupService start that MainActivity asks for. */
	static Intent sSetup;

	/** MainActivity opened on the given page (2 phone music, 5 search). */
	static void start(int page) {
		// The activity reads its page from the "base.MainActivity" preferences file. commit writes
		// it synchronously, before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("base.MainActivity", 0).edit()
				.putInt("SELECTED_PAGE", page).commit();
		sActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Takes the service start that the activity asked for during setup, so that scan can run
		// it later.
		sSetup = shadowOf(sActivity).getNextStartedService();
	}

	static View main() {
		return sActivity.getFragmentManager().findFragmentById(R.id.main).getView();
	}

	static Fragment page() {
		return sActivity.getFragmentManager().findFragmentById(R.id.main)
				.getChildFragmentManager().findFragmentById(R.id.container);
	}

	static void select(int spinner, int position) {
		((Spinner) main().findViewById(spinner)).setSelection(position);
	}

	/** Waits until the fragment's list of the given class holds count rows, and returns it. */
	static AbsListView list(Supplier<Fragment> page, Class<?> type, int count) {
		Harness.waitFor(() -> type.isInstance(page.get()) && page.get().getView() != null
				&& ((AbsListView) page.get().getView().findViewById(R.id.grid)).getCount() == count);
		return (AbsListView) page.get().getView().findViewById(R.id.grid);
	}

	/**
	 * Each item is the adapter's Cursor moved to row i, so the column is read by name from that
	 * row.
	 */
	static List<String> column(AbsListView list, String column) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Cursor c = (Cursor) list.getItemAtPosition(i);
			values.add(c.getString(c.getColumnIndex(column)));
		}
		return values;
	}

	/**
	 * Clicks the first row whose column holds the value, passing that row's id as the adapter
	 * would.
	 */
	static void tap(AbsListView list, String column, String value) {
		int position = column(list, column).indexOf(value);
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	/** The NewWindowActivity the last tap started; its songs once count are loaded. */
	static AbsListView openedPage(Class<?> type, int count) {
		// Builds the activity from the intent that the last tap started; its page sits in
		// containerNewWindow.
		Intent intent = shadowOf(sActivity).getNextStartedActivity();
		NewWindowActivity a = Robolectric.buildActivity(NewWindowActivity.class, intent).setup().get();
		return list(() -> a.getFragmentManager().findFragmentById(R.id.containerNewWindow), type, count);
	}

	/** SetupService as MainActivity starts it, until its genre scan is done. */
	static void scan() {
		// Cleared so that the wait below sees only the map built by this scan.
		MyApp.mGenreMap = null;
		// Runs the service's work for the recorded intent synchronously.
		Robolectric.buildIntentService(SetupService.class, sSetup).create().handleIntent();
		Harness.waitFor(() -> MyApp.mGenreMap != null);
	}

	@Test
	public void songsPlayFilterAndMenu() {
		start(2);
		AbsListView songs = list(PhoneMusicTest::page, DBFragment.class, 10);
		View row = songs.getAdapter().getView(0, null, songs);
		assertEquals("Anvil", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Iron Lantern", ((TextView) row.findViewById(R.id.desc)).getText().toString());
		// The row shows the song's duration as minutes and seconds.
		assertEquals("3:18", ((TextView) row.findViewById(R.id.time)).getText().toString());
		row.findViewById(R.id.menuButton).performClick();
		Intent menu = shadowOf(sActivity).getNextStartedActivity();
		assertEquals(MenuMusicActivity.class.getName(), menu.getComponent().getClassName());
		// The phone menu is given the song's _id as a String extra.
		assertEquals(column(songs, "_id").get(0), menu.getStringExtra("EXTRA_TRACK"));

		// The playlist starts at the tapped row and wraps round the list. Anvil is row 0, and it
		// lands at index 5, so "Last Train" is row 5 and the playlist runs rows 5 to 9, then 0 to
		// 4.
		tap(songs, "title", "Last Train");
		MyPlaylist playlist = MyApp.getInstance().getPlayerEngine().getPlaylist();
		assertEquals(10, playlist.size());
		assertEquals("Last Train", playlist.getTrack(0).getName());
		assertEquals("Anvil", playlist.getTrack(5).getName());
		// Tapping a song also starts the player service with the play action.
		assertEquals("com.syrenor.musicmp3player.player.play",
				shadowOf(sActivity).getNextStartedService().getAction());
	}

	/** BaseMusic.getSort's ten orders, as the sort spinner lists them. */
	@Test
	public void songSortOrders() {
		// Spinner position i sorts by columns[i], ascending or not by ascending[i]: for example, 0
		// is title A to Z, 1 is title Z to A, and 2 is newest date_added first.
		String[] columns = { "title", "title", "date_added", "date_added", "duration", "duration",
				"year", "year", "_size", "_size" };
		boolean[] ascending = { true, false, false, true, true, false, false, true, true, false };
		start(2);
		assertEquals(10, ((Spinner) main().findViewById(R.id.spinnerSort)).getCount());
		for (int i = 0; i < 10; i++) {
			Fragment before = page();
			// Position 0 is the order the page opens with; every other choice is awaited as a new
			// page fragment.
			if (i > 0) {
				select(R.id.spinnerSort, i);
				Harness.waitFor(() -> page() != before);
			}
			List<String> values = column(list(PhoneMusicTest::page, DBFragment.class, 10), columns[i]);
			for (int k = 1; k < values.size(); k++) {
				// The two title orders compare strings; the others parse the values as longs.
				// Neighbours may be equal, so ties in either direction pass.
				int cmp = i < 2 ? values.get(k - 1).compareTo(values.get(k))
						: Long.compare(Long.parseLong(values.get(k - 1)), Long.parseLong(values.get(k)));
				assertTrue(i + ": " + values, ascending[i] ? cmp <= 0 : cmp >= 0);
			}
		}
	}

	@Test
	public void artistsOpenTheirSongs() {
		start(2);
		select(R.id.spinnerType, 1);
		AbsListView artists = list(PhoneMusicTest::page, MusicArtist.class, 3);
		// Sets compare the names without depending on the artists' order.
		assertEquals(new HashSet<String>(Arrays.asList("Amber Coast", "Iron Lantern", "Velvet Static")),
				new HashSet<String>(column(artists, "artist")));
		tap(artists, "artist", "Iron Lantern");
		// Iron Lantern's page lists its 3 songs.
		AbsListView songs = openedPage(ByArtistMedia.class, 3);
		assertEquals(Arrays.asList("Iron Lantern", "Iron Lantern", "Iron Lantern"),
				column(songs, "artist"));
	}

	@Test
	public void albumsOpenTheirSongs() {
		start(2);
		select(R.id.spinnerType, 2);
		AbsListView albums = list(PhoneMusicTest::page, MusicAlbum.class, 4);
		assertEquals(new HashSet<String>(
				Arrays.asList("Tidal Rooms", "Harbour Lights", "Forge", "Night Transit")),
				new HashSet<String>(column(albums, "album")));
		tap(albums, "album", "Harbour Lights");
		// Harbour Lights holds two of the songs.
		AbsListView songs = openedPage(ByAlbumMedia.class, 2);
		assertEquals(new HashSet<String>(Arrays.asList("Lamp Post", "Quay Song")),
				new HashSet<String>(column(songs, "title")));
	}

	@Test
	public void genresFromTheScan() {
		start(2);
		scan();
		// The scan's genre map has 10 entries, while the genre page shows three tags.
		assertEquals(10, MyApp.mGenreMap.size());
		// Three of the four albums have art: three thumbnails, the fourth is marked failed.
		assertEquals(3, sActivity.getDir("covers", 0).list().length);
		assertEquals(1, MyApp.getInstance().getMyImageUtil().getmFaildedImage().size());
		select(R.id.spinnerType, 3);
		Harness.waitFor(() -> page() instanceof GenresMedia);
		ViewGroup tags = (ViewGroup) page().getView().findViewById(R.id.tag_group);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tags.getChildCount(); i++)
			names.add(((TextView) tags.getChildAt(i)).getText().toString());
		assertEquals(Arrays.asList("Electronic", "Jazz", "Rock"), names);
		// The first tag, "Electronic", opens a page with its 3 songs.
		tags.getChildAt(0).performClick();
		AbsListView songs = openedPage(ByGenreMedia.class, 3);
		assertEquals(new HashSet<String>(Arrays.asList("Driftwood", "Last Train", "Neon Platform")),
				new HashSet<String>(column(songs, "title")));
		songs.setFilterText("o"); // typed on the genre's list: its own songs only
		Harness.waitFor(() -> songs.getCount() == 2);
		assertEquals(new HashSet<String>(Arrays.asList("Driftwood", "Neon Platform")),
				new HashSet<String>(column(songs, "title")));
	}

	/**
	 * On the search page the sort spinner holds the genre choices, so genre is a spinner position.
	 * The radio button picks whether the search looks for songs, artists or albums.
	 */
	static AbsListView search(String text, int radio, int genre, Class<?> type, int count) {
		((RadioGroup) main().findViewById(R.id.radioSec)).check(radio);
		select(R.id.spinnerSort, genre);
		((TextView) main().findViewById(R.id.searchEdit)).setText(text);
		searchButton();
		return list(PhoneMusicTest::page, type, count);
	}

	/** Taps search; its result page replaces the last one at once, before any answer is back. */
	static void searchButton() {
		main().findViewById(R.id.searchButton).performClick();
		// Runs the child fragment transaction at once, so that page() returns the new result page
		// straight away.
		sActivity.getFragmentManager().findFragmentById(R.id.main).getChildFragmentManager().executePendingTransactions();
	}

	/**
	 * Search on the phone. "Driftwood" alone is id 3: a single one-digit id, which
	 * MySqlLoader.searchByGenre once left as "3,".
	 */
	@Test
	public void searchOnThePhone() throws InterruptedException {
		// Page 5 is the search page.
		start(5);
		select(R.id.spinnerType, 1);
		Harness.waitFor(() -> true);
		select(R.id.spinnerSort, 6);
		scan(); // its scan-done broadcast leaves the Jamendo genre chosen
		Harness.waitFor(() -> shadowOf(sActivity.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> SetupService.ACTION_SCAN_DONE.equals(i.getStringExtra("EXTRA_ACTION"))));
		Harness.waitFor(() -> true);
		// The sort spinner's position 6, chosen before the scan, is still chosen afterwards.
		assertEquals(6, ((Spinner) main().findViewById(R.id.spinnerSort)).getSelectedItemPosition());
		select(R.id.spinnerType, 2);
		// Type position 2 gives a sort spinner with four entries, the genre positions 0 to 3 used
		// below.
		Harness.waitFor(() -> ((Spinner) main().findViewById(R.id.spinnerSort)).getCount() == 4);
		Class<?> songs = SearchByGenreMedia.class;
		assertEquals(Arrays.asList("Driftwood"),
				column(search("Driftwood", R.id.radioSong, 1, songs, 1), "title"));
		// "o" finds 7 songs at genre position 0 and 4 at position 2.
		search("o", R.id.radioSong, 0, songs, 7);
		assertEquals(new HashSet<String>(Arrays.asList("Low Tide", "Salt Window", "Lamp Post", "Quay Song")),
				new HashSet<String>(column(search("o", R.id.radioSong, 2, songs, 4), "title")));
		// "Driftwood" at genre position 3 finds nothing, and the nothing_found toast says so.
		search("Driftwood", R.id.radioSong, 3, songs, 0);
		Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(sActivity.getString(R.string.nothing_found), ShadowToast.getTextOfLatestToast());
		// A new search before a genre search has answered: the answer finds its list gone.
		searchButton();
		// The page started by the bare search, which is replaced by the next search before it has
		// answered.
		Fragment left = page();
		assertEquals(Arrays.asList("Velvet Static"), column(search("velvet", R.id.radioArtist, 0,
				SearchByMuscArtist.class, 1), "artist"));
		((ExecutorService) ReflectionHelpers.getField(left, "mExecutor")).awaitTermination(5, TimeUnit.SECONDS);
		Harness.waitFor(() -> true);
		assertEquals(Arrays.asList("Harbour Lights"), column(search("harbour", R.id.radioAlbum, 0,
				SearchByMuscAlbum.class, 1), "album"));
	}
}
