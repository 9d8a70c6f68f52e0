/*
 * Lists the bookmark table inside MainBase's container and hides the page's two spinners. A
 * CursorLoader reads MyProvider.BOOKMARK_URI sorted by title and swaps each cursor into the
 * adapter. A ViewBinder turns each row's page column into an icon. A tap rebuilds a Track from the
 * row's title and page_id and asks BaseActivity to open the stored page with it.
 */
package com.syrenor.musicmp3player.bookmarks;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.base.BaseActivity;
import com.syrenor.musicmp3player.base.MainBase;
import com.syrenor.musicmp3player.db.MyProvider;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;

/**
 * Page 4: the pages bookmarked in NewWindowActivity; tapping one opens it there again.
 */
public class MainBookmarks extends MainBase implements LoaderManager.LoaderCallbacks<Cursor> {

	private SimpleCursorAdapter mBookmarksAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// This page offers no type or sort choice; INVISIBLE keeps the spinners' space in the
		// layout.
		rootView.findViewById(R.id.spinnerType).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.spinnerSort).setVisibility(View.INVISIBLE);
		// The page column is not shown as text but goes through the binder below, which draws an
		// icon for it.
		mBookmarksAdapter = new SimpleCursorAdapter(getActivity(), R.layout.row_bookmark, null,
				new String[] { "title", "page" }, new int[] { R.id.title, R.id.image }, 0);
		mBookmarksAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				// Returning false leaves the title to the adapter's default text binding.
				if (view.getId() != R.id.image) {
					return false;
				}
				// The same icons as NewWindowActivity's header for that page.
				String page = cursor.getString(columnIndex);
				((ImageView) view).setImageResource(page.endsWith("GENRE") ? R.drawable.ic_genre
						: page.endsWith("ALBUM") || page.endsWith("GROUP") ? R.drawable.ic_album
						: R.drawable.ic_artist);
				// Any other page name gets the artist icon; true tells the adapter the view is
				// already bound.
				return true;
			}
		});
		ListView list = new ListView(getActivity());
		list.setAdapter(mBookmarksAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				String title = c.getString(c.getColumnIndex("title"));
				// The stored page name must match a Constant.Pages constant, because valueOf
				// throws on any other name.
				String pageId = c.getString(c.getColumnIndex("page_id"));
				// Each page reads its title and id from other fields (artist, album, genre, or
				// the track's own id and name), so all of them carry the two.
				Track track = new Track();
				track.setId(pageId);
				track.setName(title);
				track.setArtistId(pageId);
				track.setArtistName(title);
				track.setAlbumId(pageId);
				track.setAlbumName(title);
				track.setGenre(pageId);
				((BaseActivity) getActivity()).startPage(
						Constant.Pages.valueOf(c.getString(c.getColumnIndex("page"))), track);
			}
		});
		((ViewGroup) rootView.findViewById(R.id.container)).addView(list);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader keeps an existing loader and its cursor, so recreating the fragment does not
		// query again.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), MyProvider.BOOKMARK_URI, null, null, null, "title");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mBookmarksAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the cursor the loader is about to close, so the list stops reading from it.
		mBookmarksAdapter.swapCursor(null);
	}
}
