/*
 * Robolectric tests that drive the app's list features end to end: search history, voice search,
 * the track menus, playlists, the favourites page and bookmarks. Most tests act through real
 * activities and then read the outcome in one of two ways: as row counts from the app's content
 * provider, or as the intents and toasts the Robolectric shadows recorded. The static helpers
 * build activities from recorded intents, count provider rows for a selection, make Track values
 * whose fields all follow from one id, and find the first view of a class in a view tree.
 */
package com.syrenor.musicmp3player.lists;

import static com.syrenor.musicmp3player.Harness.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore.Audio.Media;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrenor.musicmp3player.Harness;
import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.base.MainActivity;
import com.syrenor.musicmp3player.base.NewWindowActivity;
import com.syrenor.musicmp3player.db.MyProvider;
import com.syrenor.musicmp3player.db.MySql;
import com.syrenor.musicmp3player.layout.MakePlaylistActivity;
import com.syrenor.musicmp3player.layout.MoveToOtherPlaylistActivity;
import com.syrenor.musicmp3player.layout.MoveToPlaylistActivity;
import com.syrenor.musicmp3player.model.Constant.Pages;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.player_music.MyPlaylist;
import com.syrenor.musicmp3player.submenu.MenuMusicActivity;
import com.syrenor.musicmp3player.submenu.MenuMusicJamActivity;
import com.syrenor.musicmp3player.submenu.MenuMusicSCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Search history, voice search, track menus, playlists, favourites and bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * The Robolectric application, used as the Context for every provider query, string lookup and
	 * MySql call in these tests.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Counts the rows the provider returns for a selection whose ? marks are filled from args,
	 * with no projection or sort. A null selection counts every row, as searchHistory does. The
	 * cursor is closed by the try-with-resources.
	 */
	private static int rows(Uri uri, String sel, String... args) {
		try (Cursor c = app().getContentResolver().query(uri, null, sel, args, null)) {
			return c.getCount();
		}
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Sets the class on the given intent, so an intent recorded from another activity can be
		// replayed here as is.
		T a = Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup().get();
		// The condition is already true, so this wait returns at Harness's first check; it gives
		// Harness one pass before the activity is used.
		Harness.waitFor(() -> true);
		return a;
	}

	/**
	 * Every field comes from the id. For example, track("JAMENDO", "7") gives name "Song 7",
	 * artist id "17" and album id "27", which is where trackMenus gets its expected "17".
	 */
	private static Track track(String type, String id) {
		Track t = new Track();
		t.setType(type);
		t.setId(id);
		t.setName("Song " + id);
		t.setArtistId("1" + id);
		t.setArtistName("Artist " + id);
		t.setAlbumId("2" + id);
		t.setAlbumName("Album " + id);
		return t;
	}

	/**
	 * Depth-first and pre-order: the view itself is returned if it matches, otherwise the first
	 * match among its children in child order, otherwise null.
	 */
	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) return found;
			}
		return null;
	}

	private static ListView pageList(Activity a) {
		Harness.waitFor(() -> true);
		// Returns the first ListView under the page's container, or null if the page has not put
		// one there yet.
		return find(a.findViewById(R.id.container), ListView.class);
	}

	// A search saves its query once; the field suggests saved queries containing the text.
	@Test
	public void searchHistory() {
		MainActivity a = main(5);
		AutoCompleteTextView edit = a.findViewById(R.id.searchEdit);
		edit.setText("Cinder March");
		a.findViewById(R.id.searchButton).performClick();
		// A second search with the same text; the single row checked next shows that a repeated
		// query is stored only once.
		a.findViewById(R.id.searchButton).performClick();
		assertEquals(1, rows(MyProvider.SEARCH_URI, null));
		// Runs the adapter's suggestion query directly. "der M" falls in the middle of "Cinder
		// March", so a match shows that suggestions are found by containment, not only by prefix.
		try (Cursor c = ((SimpleCursorAdapter) edit.getAdapter()).runQueryOnBackgroundThread("der M")) {
			assertTrue(c.moveToFirst());
			assertEquals("Cinder March", c.getString(c.getColumnIndex("name")));
		}
	}

	// The recogniser gets a String prompt; its matches come up to pick from; picking searches.
	@Test
	public void voiceSearch() {
		MainActivity a = main(5);
		a.findViewById(R.id.voiceButton).performClick();
		// The recorded request intent is reused in receiveResult below, so the result goes back to
		// this request.
		Intent voice = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(a.getString(R.string.voice_search), voice.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		shadowOf(a).receiveResult(voice, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("low tide", "lamp post"))));
		// The choices dialog lists the recogniser's matches in order, so position 1 is "lamp
		// post".
		ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		choices.performItemClick(null, 1, 1);
		assertEquals("lamp post", ((TextView) a.findViewById(R.id.searchEdit)).getText().toString());
		// Picking a match both fills the search field and saves that text as a search.
		assertEquals(1, rows(MyProvider.SEARCH_URI, "name = ?", "lamp post"));
	}

	// The player bar's menu button for a phone track, and the Jamendo and SoundCloud menus.
	@Test
	public void trackMenus() {
		String id;
		// Looks up the media store id of the track titled "Anvil", so the Track built below points
		// at a real row.
		try (Cursor c = app().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] { "_id" },
				"title = ?", new String[] { "Anvil" }, null)) {
			c.moveToFirst();
			id = c.getString(0);
		}
		MyPlaylist playlist = new MyPlaylist();
		playlist.addTrack(track("MEDIA", id));
		// The playlist is opened before the activity starts, so the player bar's menu button has a
		// track to show.
		MyApp.getInstance().getPlayerEngine().openPlaylist(playlist);
		MainActivity a = main(5);
		a.findViewById(R.id.menuPlayerButton).performClick();
		MenuMusicActivity phone = start(MenuMusicActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("Anvil", ((TextView) phone.findViewById(R.id.title)).getText().toString());
		phone.findViewById(R.id.album).performClick();
		Intent page = shadowOf(phone).getNextStartedActivity();
		assertEquals(Pages.MEDIA_ALBUM, page.getSerializableExtra("EXTRA_PAGE"));
		// track() would give the album name "Album <id>", so "Forge" shows that the phone menu
		// read the album from the media store row.
		assertEquals("Forge", ((Track) page.getParcelableExtra("EXTRA_TRACK")).getAlbumName());

		Intent jam = new Intent().putExtra("EXTRA_TRACK_PARCELABLE", (Parcelable) track("JAMENDO", "7"));
		MenuMusicJamActivity jamMenu = start(MenuMusicJamActivity.class, jam);
		jamMenu.findViewById(R.id.artist).performClick();
		page = shadowOf(jamMenu).getNextStartedActivity();
		assertEquals(Pages.JAM_ARTIST, page.getSerializableExtra("EXTRA_PAGE"));
		// "17" is the "1" + id that track("JAMENDO", "7") sets as the artist id.
		assertEquals("17", ((Track) page.getParcelableExtra("EXTRA_TRACK")).getArtistId());

		Intent sc = new Intent().putExtra("EXTRA_TRACK_PARCELABLE", (Parcelable) track("SOUND_CLOUD", "9"));
		MenuMusicSCActivity scMenu = start(MenuMusicSCActivity.class, sc);
		// The SoundCloud menu hides the album entry.
		assertEquals(View.GONE, scMenu.findViewById(R.id.album).getVisibility());
		scMenu.findViewById(R.id.addToPlaylist).performClick();
		Intent add = shadowOf(scMenu).getNextStartedActivity();
		assertEquals(MoveToPlaylistActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("9", ((Track) add.getParcelableExtra("EXTRA_TRACK")).getId());
		// The SoundCloud menu finishes itself once it has opened the add-to-playlist screen.
		assertTrue(scMenu.isFinishing());
	}

	// Make a playlist, add a track to it, save one with OK, move a saved one elsewhere.
	@Test
	public void playlists() {
		MoveToPlaylistActivity add = start(MoveToPlaylistActivity.class,
				new Intent().putExtra("EXTRA_TRACK", (Parcelable) track("JAMENDO", "1")));
		add.findViewById(R.id.newButton).performClick();
		Intent make = shadowOf(add).getNextStartedActivityForResult().intent;
		MakePlaylistActivity maker = start(MakePlaylistActivity.class, make);
		maker.findViewById(R.id.create).performClick();
		// Creating with an empty name is refused with the empty_field toast.
		assertEquals(app().getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
		((EditText) maker.findViewById(R.id.playlist)).setText("Road");
		maker.findViewById(R.id.create).performClick();
		// Hands the maker's result code and intent back to the adding screen under the same
		// request intent, as the system would.
		shadowOf(add).receiveResult(make, shadowOf(maker).getResultCode(), shadowOf(maker).getResultIntent());
		ListView list = add.findViewById(R.id.grid);
		// The new playlist "Road" is the list's only row.
		Harness.waitFor(() -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		Harness.waitFor(add::isFinishing);
		assertEquals(1, rows(MyProvider.FAVORITE_URI, "track_id = ? AND playlist_name = ?", "1", "Road"));

		// A name that exists says it failed.
		shadowOf(add).receiveResult(make, Activity.RESULT_OK, shadowOf(maker).getResultIntent());
		// Sending the same result again asks for "Road" a second time; the name exists, so the
		// fail toast is expected.
		Harness.waitFor(() -> app().getString(R.string.playlist_created_fail).equals(ShadowToast.getTextOfLatestToast()));

		MoveToPlaylistActivity ok = start(MoveToPlaylistActivity.class,
				new Intent().putExtra("EXTRA_TRACK", (Parcelable) track("MEDIA", "2")));
		// OK saves without choosing a playlist: the row below has an empty playlist name.
		ok.findViewById(R.id.ok).performClick();
		Harness.waitFor(ok::isFinishing);
		assertEquals(1, rows(MyProvider.FAVORITE_URI, "track_id = ? AND playlist_name = ?", "2", ""));

		// With "Beach" made directly, the move screen lists two playlists, and the test expects
		// "Beach" at position 1.
		MySql.createPlaylist(app(), "Beach");
		MoveToOtherPlaylistActivity move = start(MoveToOtherPlaylistActivity.class,
				new Intent().putExtra("EXTRA_TRACK", (Parcelable) track("JAMENDO", "1")));
		ListView other = move.findViewById(R.id.grid);
		Harness.waitFor(() -> other.getCount() == 2);
		other.performItemClick(null, 1, 1);
		Harness.waitFor(move::isFinishing);
		// The move screen reports RESULT_OK to its caller as it finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
		assertEquals(1, rows(MyProvider.FAVORITE_URI, "track_id = ? AND playlist_name = ?", "1", "Beach"));
	}

	// All saved tracks and one playlist's; tapping plays from that track; moving reloads.
	@Test
	public void favouritesPage() {
		// One track is saved under "Road" and one under the empty name, so the all-tracks list
		// holds both.
		MySql.createPlaylist(app(), "Road");
		MySql.addToPlaylist(app(), track("JAMENDO", "1"), "Road");
		MySql.addToPlaylist(app(), track("SOUND_CLOUD", "2"), "");
		MainActivity a = main(3);
		ListView all = pageList(a);
		Harness.waitFor(() -> all.getCount() == 2);
		all.performItemClick(null, 1, 1);
		// Tapping position 1 makes track "2" the selected track of the player's playlist.
		assertEquals("2", MyApp.getInstance().getPlayerEngine().getPlaylist().getSelectedTrack().getId());

		((Spinner) a.findViewById(R.id.spinnerType)).setSelection(1);
		Harness.waitFor(() -> true);
		((Spinner) a.findViewById(R.id.spinnerSort)).setSelection(1);
		ListView road = pageList(a);
		Harness.waitFor(() -> road.getCount() == 1);
		// Builds the first row's view through the adapter and clicks its menu button, which starts
		// the move screen for a result.
		road.getAdapter().getView(0, null, road).findViewById(R.id.menuButton).performClick();
		Intent move = shadowOf(a).getNextStartedActivityForResult().intent;
		Track moved = move.getParcelableExtra("EXTRA_TRACK");
		assertEquals("1", moved.getId());
		// The move is done straight in the database instead of through the move screen; delivering
		// RESULT_OK then makes the page reload, and "Road" empties.
		MySql.moveToPlaylist(app(), moved, "");
		shadowOf(a).receiveResult(move, Activity.RESULT_OK, null);
		Harness.waitFor(() -> road.getCount() == 0);
	}

	// The bookmark button saves the page and hides; the Bookmarks page lists and opens it.
	@Test
	public void bookmarks() {
		// Only the artist id and name are set; the artist page needs nothing else.
		Track artist = new Track();
		artist.setArtistId("3");
		artist.setArtistName("Iron Lantern");
		NewWindowActivity w = start(NewWindowActivity.class, new Intent()
				.putExtra("EXTRA_PAGE", Pages.MEDIA_ARTIST).putExtra("EXTRA_TRACK", (Parcelable) artist));
		View button = w.findViewById(R.id.bookmarkButton);
		// The button shows while the page has no bookmark.
		assertEquals(View.VISIBLE, button.getVisibility());
		// Saving asks for confirmation first; the dialog's positive button confirms it.
		button.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.waitFor(() -> button.getVisibility() == View.GONE);
		// The page is reopened with the same intent, and the button stays hidden because the
		// bookmark now exists.
		NewWindowActivity again = start(NewWindowActivity.class, w.getIntent());
		assertEquals(View.GONE, again.findViewById(R.id.bookmarkButton).getVisibility());

		// Page 4 is the Bookmarks page; its list holds the one saved bookmark.
		MainActivity a = main(4);
		ListView list = pageList(a);
		Harness.waitFor(() -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		// Opening a bookmark starts the page again with the saved page type and the artist's id
		// and name.
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(Pages.MEDIA_ARTIST, page.getSerializableExtra("EXTRA_PAGE"));
		Track t = page.getParcelableExtra("EXTRA_TRACK");
		assertEquals("3", t.getArtistId());
		assertEquals("Iron Lantern", t.getArtistName());
	}

	// Faults: a saved track is saved once (adding moves it); the bookmark key is page, title and id.
	@Test
	public void savedOnceAndBookmarkKey() {
		Track t = track("JAMENDO", "5");
		assertTrue(MySql.addToPlaylist(app(), t, ""));
		// Adding a saved track to another playlist succeeds and leaves a single row, now under
		// "Road".
		assertTrue(MySql.addToPlaylist(app(), t, "Road"));
		assertEquals(1, rows(MyProvider.FAVORITE_URI, "track_id = ? AND playlist_name = ?", "5", "Road"));
		// The same id with type MEDIA is not moved, unlike the JAMENDO track that was saved.
		assertFalse(MySql.moveToPlaylist(app(), track("MEDIA", "5"), "Road"));

		assertTrue(MySql.addToBookmark(app(), Pages.JAM_GENRE, "rock", "rock"));
		// The second add with the same page, title and id is refused.
		assertFalse(MySql.addToBookmark(app(), Pages.JAM_GENRE, "rock", "rock"));
		// The same title and id under another page type is a different bookmark.
		assertFalse(MySql.checkIfBookmarkExist(app(), Pages.SC_GENRE, "rock", "rock"));
		// A null id is allowed: before the add it is not found, and after it is.
		assertFalse(MySql.checkIfBookmarkExist(app(), Pages.JAM_ARTIST, "Music Player", null));
		assertTrue(MySql.addToBookmark(app(), Pages.JAM_ARTIST, "Music Player", null));
		assertTrue(MySql.checkIfBookmarkExist(app(), Pages.JAM_ARTIST, "Music Player", null));
	}
}
