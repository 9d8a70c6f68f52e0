/*
 * Tests MainActivity's top-level pages: which page fragment sits in R.id.main, the list fragment
 * each page puts in its own child container, the type spinner, the phone songs filter and the back
 * button's handling of the player bar. start builds and sets up the activity, main and shown read
 * the two fragment levels, and choosePage clicks a page button and waits for the new page's view.
 * The index of the chosen page is kept in the activity's preferences under SELECTED_PAGE, and the
 * next start opens that page.
 */
package com.syrenor.musicmp3player.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.syrenor.musicmp3player.Harness;
import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.base.MainActivity;
import com.syrenor.musicmp3player.base.MainBase;
import com.syrenor.musicmp3player.bookmarks.MainBookmarks;
import com.syrenor.musicmp3player.favorite.MainFavorite;
import com.syrenor.musicmp3player.jamendo.AlbumsJam;
import com.syrenor.musicmp3player.jamendo.MainJam;
import com.syrenor.musicmp3player.jamendo.SongsJam;
import com.syrenor.musicmp3player.music.MainMusic;
import com.syrenor.musicmp3player.music.SongsMedia;
import com.syrenor.musicmp3player.search.MainSearch;
import com.syrenor.musicmp3player.soundcloud.GenresSC;
import com.syrenor.musicmp3player.soundcloud.MainSC;
import com.syrenor.musicmp3player.soundcloud.SongsSC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main pages, their own containers, the filter and the player bar. */
@RunWith(RobolectricTestRunner.class)
public class MainPagesTest {

	/**
	 * Also used by RequestsPagesTest, which starts its pages the same way.
	 */
	static Activity start() {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.waitFor(() -> true);
		return a;
	}

	static Fragment main(Activity a) {
		return a.getFragmentManager().findFragmentById(R.id.main);
	}

	/** The list shown in the main page's own container. */
	static Fragment shown(Activity a) {
		return main(a).getChildFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * The page index is the child index in R.id.pages: 0 SoundCloud, 1 Jamendo, 2 phone music, 3
	 * favourites, 4 bookmarks, 5 search, as the pages array below lists them.
	 */
	static void choosePage(Activity a, int page) {
		((ViewGroup) main(a).getView().findViewById(R.id.pages)).getChildAt(page).performClick();
		// Waits because the new page fragment has no view until it is created.
		Harness.waitFor(() -> main(a).getView() != null);
	}

	@Test
	public void firstStartOpensSearchThenTheChosenPage() {
		Activity a = start();
		// With no saved page, the first start opens search.
		assertTrue(main(a) instanceof MainSearch);
		Class<?>[] pages = { MainSC.class, MainJam.class, MainMusic.class, MainFavorite.class,
				MainBookmarks.class, MainSearch.class };
		for (int i = 0; i < pages.length; i++) {
			choosePage(a, i);
			assertEquals(pages[i], main(a).getClass());
			assertEquals(i, a.getPreferences(Context.MODE_PRIVATE).getInt("SELECTED_PAGE", -1));
		}
		choosePage(a, 1);
		Harness.waitFor(() -> shown(a) instanceof SongsJam);
		// A second activity opens on Jamendo, the last page saved (index 1).
		assertTrue(main(start()) instanceof MainJam);
	}

	@Test
	public void typeChoiceFillsOwnContainerAndFilterNarrowsPhoneSongs() {
		Activity a = start();
		choosePage(a, 1);
		Harness.waitFor(() -> shown(a) instanceof SongsJam);
		((Spinner) main(a).getView().findViewById(R.id.spinnerType)).setSelection(2);
		// The album list replaces the songs inside the page's own container; the page itself stays
		// MainJam.
		Harness.waitFor(() -> shown(a) instanceof AlbumsJam);
		assertTrue(main(a) instanceof MainJam);

		choosePage(a, 0);
		Harness.waitFor(() -> shown(a) instanceof SongsSC);
		((Spinner) main(a).getView().findViewById(R.id.spinnerType)).setSelection(1);
		Harness.waitFor(() -> shown(a) instanceof GenresSC);
		// Text is narrow under Robolectric's legacy graphics, so the tags are laid out in 60 px.
		ViewGroup tags = (ViewGroup) shown(a).getView().findViewById(R.id.tag_group);
		// Lays the tags out exactly 60 px wide. A height spec of 0 is UNSPECIFIED, so the group
		// takes all the height it needs.
		tags.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), 0);
		tags.layout(0, 0, 60, tags.getMeasuredHeight());
		View last = tags.getChildAt(tags.getChildCount() - 1);
		// The last tag sits lower than the first, so the tags wrapped onto more rows; none goes
		// past the right padding.
		assertTrue(last.getTop() > tags.getChildAt(0).getTop());
		assertTrue(last.getBottom() < tags.getMeasuredHeight());
		for (int i = 0; i < tags.getChildCount(); i++)
			assertTrue(tags.getChildAt(i).getRight() <= 60 - tags.getPaddingRight());

		choosePage(a, 2);
		// The phone songs page lists all 10 songs before any filter is set.
		Harness.waitFor(() -> shown(a) instanceof SongsMedia && count(a) == 10);
		View filter = main(a).getView().findViewById(R.id.filterButton);
		assertEquals(View.VISIBLE, filter.getVisibility());
		filter.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("window");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The filter text "window" leaves one song.
		Harness.waitFor(() -> count(a) == 1);
	}

	/**
	 * Reads R.id.grid as an AbsListView, so the count works whether the page shows a list or a
	 * grid.
	 */
	static int count(Activity a) {
		return ((android.widget.AbsListView) shown(a).getView().findViewById(R.id.grid)).getCount();
	}

	@Test
	public void backClosesTheOpenPlayerBarFirst() {
		MainActivity a = (MainActivity) start();
		View bar = a.getPlayerBar();
		assertEquals(View.GONE, bar.getVisibility());
		// Opening the player bar from the page's switch makes it visible.
		main(a).getView().findViewById(R.id.switchPlayerBar).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());

		// The first back press only closes the bar: no toast, and the activity stays open.
		a.onBackPressed();
		assertEquals(View.GONE, bar.getVisibility());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(a.isFinishing());

		// The next press only warns; a press after that finishes the activity.
		a.onBackPressed();
		assertEquals(a.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertTrue(main(a) instanceof MainBase);
	}
}
