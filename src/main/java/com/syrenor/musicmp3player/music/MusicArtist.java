/*
 * Shows one grid cell per artist found in the device's music, lets the user narrow the grid by
 * artist name, and opens an artist page on tap. onCreateView picks the grid layout from the saved
 * setting and calls initList, which builds the adapter, installs the name filter and restarts the
 * loader. getCursorLoader then feeds onLoadFinished, which swaps the cursor into the adapter. Both
 * queries group the media rows by artist, so each artist appears once.
 */
package com.syrenor.musicmp3player.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.adapter.MusicArtistCursorAdapter;
import com.syrenor.musicmp3player.app.MySettings;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;

public class MusicArtist extends BaseMusic{
	/**
	 * Loader id taken from the class's simple name, so it is the same for every instance;
	 * subclasses that don't redeclare it share it, because initList reads this field directly.
	 */
	protected static int LOADER_ID = MusicArtist.class.getSimpleName()
			.hashCode();

	protected MusicArtistCursorAdapter mAdapter;

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null cursor, or a load that finishes before initList has built the adapter, is
		// ignored.
		if (mAdapter != null && cursor != null) {
			mAdapter.swapCursor(cursor);
			Log.i("onLoadFinished",
					String.valueOf(cursor.getCount()));
		}
	}

	@Override
	public void filter(String query) {
		if (mAdapter != null) {
			Log.i("filter", String.valueOf(query));
			// The adapter's filter hands the query to the provider set in initList, which runs
			// getNames.
			mAdapter.getFilter().filter(query);
		}

	}

	Cursor getNames(String partialName) {
		// A partial name "ab" becomes "%ab%", so the provider sees WHERE (artist LIKE '%ab%')
		// GROUP BY (artist) and returns one row per artist whose name contains "ab".
		String[] selArg = { "%" + partialName + "%" };
		// The selection closes the provider's WHERE parenthesis to append a GROUP BY
		return getActivity()
				.getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						null,
						MediaStore.Audio.Media.ARTIST + " LIKE ? ) GROUP BY ("
								+ MediaStore.Audio.Media.ARTIST,
						selArg, null);
	}
	@Override
	protected void initList() {
		String[] uiBindFrom = { MediaStore.Audio.Artists.ARTIST };
		int[] uiBindTo = { R.id.title };
		// Starts with no cursor; rows arrive when onLoadFinished swaps one in.
		mAdapter = new MusicArtistCursorAdapter(getActivity(),
				R.layout.row_music_artist, null, uiBindFrom, uiBindTo, grid);

		mAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				String partialItemName = null;
				if (constraint != null) {
					partialItemName = constraint.toString();
				}
				return getNames(partialItemName);
			}
		});

		grid.setAdapter(mAdapter);
		grid.setTextFilterEnabled(true);

		// restartLoader rather than initLoader, so each new view runs a fresh query instead of
		// reusing an earlier result.
		getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				// Each grouped row still carries one track's columns, which is where the artist id
				// is read from.
				Cursor cursor = (Cursor) adapter.getItemAtPosition(position);
				String artistId = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				String name = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Artists.ARTIST));

				// The track carries only the artist's id and name, and that is all the artist page
				// is given.
				Track track = new Track();
				track.setArtistId(artistId);
				track.setArtistName(name);

				startPage(Constant.Pages.MEDIA_ARTIST, track);
			}
		});
	}

	/**
	 * Builds the unfiltered list: music rows only, grouped so each artist yields one row, in the
	 * provider's default order.
	 */
	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// The selection closes the provider's WHERE parenthesis to append a GROUP BY
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0"
				+ ") GROUP BY (" + MediaStore.Audio.Media.ARTIST;
		return new CursorLoader(getActivity(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection,
				null, null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layout = R.layout.fragment_grid_3;
		 mLayoutPosition = MySettings.layoutMusic;
		 // Setting values 0 to 4 select the one- to five-column grid layouts; any other value
		 // keeps the three-column default set above.
		 switch (mLayoutPosition) {
		 case 0:
			 layout = R.layout.fragment_grid_1;
			 break;
		 case 1:
			 layout = R.layout.fragment_grid_2;
			 break;
		 case 2:
			 layout = R.layout.fragment_grid_3;
			 break;
		 case 3:
			 layout = R.layout.fragment_grid_4;
			 break;
		
		 case 4:
			 layout = R.layout.fragment_grid_5;
			 break;
		
		 default:
			 break;
		 }
		 
		View rootView = inflater.inflate(layout, container, false);
		// grid must be set before initList, which binds the adapter and the click listener to it.
		grid = (AbsListView) rootView.findViewById(R.id.grid);

		initList();

		return rootView;
	}

}
