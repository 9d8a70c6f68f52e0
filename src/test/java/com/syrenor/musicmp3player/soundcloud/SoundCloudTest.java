/*
 * Checks the SoundCloud pages against the local HTTP server in stubs, with tracks, users, groups
 * and genres coming from its catalogue. The tests use the Harness helpers to open MainActivity,
 * run searches and wait until a page's grid has loaded. Each test follows a spinner, tag, search,
 * row or menu tap to the activity it starts, and checks the names the new list loads. Helpers here
 * build NewWindowActivity from such intents, read track names through an adapter and count visible
 * pagination buttons.
 */
package com.syrenor.musicmp3player.soundcloud;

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
import android.app.Fragment;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrenor.musicmp3player.Harness;
import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.base.MainActivity;
import com.syrenor.musicmp3player.base.NewWindowActivity;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.submenu.MenuMusicSCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ApiServer;

/** The SoundCloud pages against the SoundCloud stand-in (stubs/data/soundcloud.json). */
@RunWith(RobolectricTestRunner.class)
public class SoundCloudTest {

	/**
	 * A started intent that points at another screen fails here with the class names, not later on
	 * a cast.
	 */
	private static NewWindowActivity window(Intent intent) {
		assertEquals(NewWindowActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NewWindowActivity.class, intent).setup().get();
	}

	/**
	 * Opens a page directly without a tap; the id travels in a Track, and the cast picks the
	 * Parcelable overload of putExtra.
	 */
	private static NewWindowActivity window(Constant.Pages page, String id) {
		Track item = new Track();
		item.setId(id);
		return window(new Intent(MyApp.getInstance(), NewWindowActivity.class)
				.putExtra("EXTRA_PAGE", page).putExtra("EXTRA_TRACK", (Parcelable) item));
	}

	/**
	 * Reads through the adapter, so rows that are not laid out on screen are counted too.
	 */
	private static List<String> names(AbsListView grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((Track) grid.getAdapter().getItem(i)).getName());
		return names;
	}

	/**
	 * A hidden bar counts 0, whatever its children show; otherwise only the visible buttons are
	 * counted.
	 */
	private static int pageButtons(Fragment page) {
		ViewGroup bar = page.getView().findViewById(R.id.pagination);
		int count = 0;
		for (int i = 0; bar.getVisibility() == View.VISIBLE && i < bar.getChildCount(); i++)
			count += bar.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		return count;
	}

	@Test
	public void songsInEachSortTrimThePageBarThenPlayAndShowTheCover() {
		MainActivity a = main(0);
		List<String> first = Arrays.asList("Morning Tide", "Static Bloom", "Iron Lung", "Concrete Rain",
				"Old Oak", "Paper Planes", "Quiet Fugue", "Blue Hour", "Night Runner");
		// Expected button counts per sort index, paired with first; for example sort 5 ("Paper
		// Planes") shows no bar and sort 3 shows 3 buttons.
		int[] buttons = { 10, 6, 6, 3, 10, 0, 6, 0, 0 };
		AbsListView grid = null;
		for (int sort = 0; sort < 9; sort++) {
			((Spinner) a.findViewById(R.id.spinnerSort)).setSelection(sort);
			// Waits for the grid to reload after each spinner change before it is read.
			grid = loaded(() -> shown(a));
			assertEquals(12, grid.getAdapter().getCount());
			assertEquals(first.get(sort), names(grid).get(0));
			// The message names the sort index, so a failure shows which sort broke.
			assertEquals("sort " + sort, buttons[sort], pageButtons(shown(a)));
		}

		// Plays row 2 of the grid from the last sort, index 8.
		Track track = Harness.playRow(a, grid, 2);
		assertEquals(names(grid).get(2), track.getName());
		// The stream must be served from the server's files path; the message shows the URL that
		// was found.
		assertTrue(track.getStreamUrl(), track.getStreamUrl().startsWith(ApiServer.base() + "files/")
				&& track.getStreamUrl().endsWith(".mp3?client_id=YOUR_SOUNDCLOUD_CLIENT_ID"));
		assertNotNull(Harness.cover(a));
	}

	@Test
	public void genreTagOpensThatGenresTracks() {
		MainActivity a = main(0);
		((Spinner) a.findViewById(R.id.spinnerType)).setSelection(1);
		// Waits until the shown fragment is the genres page and its view exists.
		Harness.waitFor(() -> shown(a) instanceof GenresSC && shown(a).getView() != null);
		ViewGroup tags = shown(a).getView().findViewById(R.id.tag_group);
		assertEquals(9, tags.getChildCount());
		for (int i = 0; i < tags.getChildCount(); i++) {
			// Only the tag labelled "Drum & Bass" is clicked, and it starts one NewWindowActivity.
			if (((TextView) tags.getChildAt(i)).getText().toString().equals("Drum & Bass"))
				tags.getChildAt(i).performClick();
		}
		NewWindowActivity w = window(shadowOf(a).getNextStartedActivity());
		assertEquals(Arrays.asList("Night Runner"), names(loaded(() -> shown(w))));
		// A single track shows no page buttons.
		assertEquals(0, pageButtons(shown(w)));
	}

	@Test
	public void searchFindsTracksUsersAndGroups() {
		MainActivity a = main(5);
		search(a, R.id.radioSong, "rain", 0);
		assertEquals(Arrays.asList("Concrete Rain", "Rain on Tin"), names(loaded(() -> shown(a))));
		search(a, R.id.radioSong, "rain", 1);
		assertEquals(Arrays.asList("Rain on Tin"), names(loaded(() -> shown(a))));

		search(a, R.id.radioArtist, "milo", 0);
		AbsListView users = loaded(() -> shown(a));
		assertEquals(Arrays.asList("Milo Park"), names(users));
		// A null view is passed because only the position is used to open the user's page.
		users.performItemClick(null, 0, 0);
		NewWindowActivity w = window(shadowOf(a).getNextStartedActivity());
		assertEquals(Arrays.asList("Paper Planes", "Old Oak", "Iron Lung", "Rain on Tin"),
				names(loaded(() -> shown(w))));

		search(a, R.id.radioAlbum, "", 0);
		AbsListView groups = loaded(() -> shown(a));
		assertEquals(Arrays.asList("Late Night Beats", "Field Recordings"), names(groups));
		View cell = groups.getAdapter().getView(1, null, groups);
		// The second group reports no tracks, and tapping it opens nothing and shows the
		// nothing_found toast.
		assertEquals("0 tracks", ((TextView) cell.findViewById(R.id.desc)).getText().toString());
		groups.performItemClick(null, 1, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.nothing_found), ShadowToast.getTextOfLatestToast());
		groups.performItemClick(null, 0, 0);
		NewWindowActivity g = window(shadowOf(a).getNextStartedActivity());
		assertEquals(Arrays.asList("Night Runner", "Concrete Rain", "Static Bloom", "Neon Drift"),
				names(loaded(() -> shown(g))));
	}

	@Test
	public void trackMenuOpensTheUsersPage() {
		MainActivity a = main(0);
		AbsListView grid = loaded(() -> shown(a));
		// The row's menu button opens MenuMusicSCActivity, whose artist item opens that user's
		// page.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.menuButton).performClick();
		Activity menu = Robolectric.buildActivity(MenuMusicSCActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		menu.findViewById(R.id.artist).performClick();
		NewWindowActivity w = window(shadowOf(menu).getNextStartedActivity());
		assertEquals("Lena Ray", ((TextView) w.findViewById(R.id.logo)).getText().toString());
		assertEquals(Arrays.asList("Morning Tide", "Glass Harbour", "Static Bloom", "Quiet Fugue"),
				names(loaded(() -> shown(w))));
	}

	/** A group with no tracks is an empty success; an unknown user is an error answer. */
	@Test
	public void emptyAnswerIsNoFailureButAnErrorIs() {
		NewWindowActivity empty = window(Constant.Pages.SC_GROUP, "2");
		assertEquals(0, loaded(() -> shown(empty)).getAdapter().getCount());
		// An empty group leaves the failure view hidden.
		assertEquals(View.GONE, shown(empty).getView().findViewById(R.id.failLoad).getVisibility());

		NewWindowActivity missing = window(Constant.Pages.SC_USER, "99");
		loaded(() -> shown(missing));
		// An unknown user still loads, but it shows the failure view.
		assertEquals(View.VISIBLE, shown(missing).getView().findViewById(R.id.failLoad).getVisibility());
	}
}
