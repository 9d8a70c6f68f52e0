/*
 * Tests paging in remote lists on the Jamendo pages, with the page size forced to 5, so the 12
 * names in TRACKS come in pages of 5, 5 and 2. The page size is set before each test and put back
 * after it, both on MySettings.ITEMS_COUNT and, by reflection, on MyApi's ITEMS_COUNT. One test
 * uses the page buttons, where each page replaces the rows shown; the other scrolls the search
 * list, where each page is added to the rows. names reads the Track names a page's list holds.
 */
package com.syrenor.musicmp3player.pages;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.syrenor.musicmp3player.Harness;
import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.api.MyApi;
import com.syrenor.musicmp3player.app.MySettings;
import com.syrenor.musicmp3player.base.RequestsFragment;
import com.syrenor.musicmp3player.jamendo.SearchJam;
import com.syrenor.musicmp3player.jamendo.SongsJam;
import com.syrenor.musicmp3player.model.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Remote lists show progress while loading and load further
 * rows at the right offset (failLoad on a null result: JamendoTest), from the page buttons or by scrolling. The page size is made 5 so the
 * stand-in's 12 Jamendo tracks span three pages.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsPagesTest {
	/**
	 * The names in the order the lists are expected to show them, 12 in all.
	 */
	static final List<String> TRACKS = Arrays.asList("Lantern Song", "Harbour Wall", "Low Tide Waltz",
			"Empty Hall", "Paper Window", "Red Gravel", "Iron Bell", "Dust Mile", "Circuit Board",
			"Neon Rain", "Undertow", "Blue Hour");
	private int mPageSize;

	@Before
	public void smallPages() throws Exception {
		mPageSize = MySettings.ITEMS_COUNT;
		pageSize(5);
	}

	@After
	public void restorePages() throws Exception {
		pageSize(mPageSize);
	}

	/**
	 * MyApi's field is read by reflection and set with a null target because it is static.
	 */
	private static void pageSize(int n) throws Exception {
		MySettings.ITEMS_COUNT = n;
		Field f = MyApi.class.getDeclaredField("ITEMS_COUNT");
		f.setAccessible(true);
		f.setInt(null, n);
	}

	@Test
	public void pageButtonLoadsThatPageOnly() {
		Activity a = MainPagesTest.start();
		MainPagesTest.choosePage(a, 1);
		Harness.waitFor(() -> MainPagesTest.shown(a) instanceof SongsJam && MainPagesTest.count(a) == 5);
		SongsJam songs = (SongsJam) MainPagesTest.shown(a);
		assertEquals(TRACKS.subList(0, 5), names(songs));
		ViewGroup pages = (ViewGroup) songs.getView().findViewById(R.id.pagination);
		assertEquals(View.VISIBLE, pages.getVisibility());
		// Child 2 is the third page button: rows from offset 10, which is 2 rows.
		pages.getChildAt(2).performClick();
		// The progress view shows straight after the click, before the rows arrive.
		assertEquals(View.VISIBLE, songs.getView().findViewById(R.id.progress).getVisibility());
		Harness.waitFor(() -> MainPagesTest.count(a) == 2);
		assertEquals(TRACKS.subList(10, 12), names(songs));
		// getCountItems reports 15, three pages of five, though only 12 rows exist.
		assertEquals(15, songs.getCountItems());
		pages.getChildAt(1).performClick();
		// Page 2 also has five rows, so the absence of "Undertow" (a page-3 row) shows that page
		// 2's rows replaced the ones shown rather than being added.
		Harness.waitFor(() -> MainPagesTest.count(a) == 5 && !names(songs).contains("Undertow"));
		assertEquals(TRACKS.subList(5, 10), names(songs));
	}

	@Test
	public void searchListLoadsMoreOnScrollUntilAShortPage() {
		Activity a = MainPagesTest.start();
		((Spinner) MainPagesTest.main(a).getView().findViewById(R.id.spinnerType)).setSelection(1);
		Harness.waitFor(() -> true);
		MainPagesTest.main(a).getView().findViewById(R.id.searchButton).performClick();
		Harness.waitFor(() -> MainPagesTest.shown(a) instanceof SearchJam && MainPagesTest.count(a) >= 5);
		SearchJam search = (SearchJam) MainPagesTest.shown(a);
		ListView list = (ListView) search.getView().findViewById(R.id.grid);
		View progress = search.getView().findViewById(R.id.progress);
		// The search list has no page buttons; it loads more as it scrolls.
		assertEquals(View.GONE, search.getView().findViewById(R.id.pagination).getVisibility());
		// Each round jumps to the top and then to the last row, so each jump to the end is a fresh
		// scroll that asks for the next page. The rows grow 5, 10, 12, and later rounds add
		// nothing once a short page came back.
		for (int i = 0; i < 4; i++) {
			list.setSelection(0);
			Harness.waitFor(() -> true);
			list.setSelection(list.getCount() - 1);
			Harness.waitFor(() -> progress.getVisibility() == View.GONE);
		}
		// All 12 names in order, with no page loaded twice.
		assertEquals(TRACKS, names(search));
		assertEquals(15, search.getCountItems());
	}

	/**
	 * Takes every item in the page's R.id.grid to be a Track.
	 */
	static List<String> names(RequestsFragment<?> page) {
		ListView grid = (ListView) page.getView().findViewById(R.id.grid);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++)
			names.add(((Track) grid.getItemAtPosition(i)).getName());
		return names;
	}
}
