/*
 * Album grid over the device media store. The loader query groups audio rows so each album appears
 * once, and a cursor adapter binds album and artist names into the cells. Typing filters albums by
 * name through a second grouped query. Tapping a cell opens the album page with that album's id,
 * name and artist. The grid layout comes from the music layout setting.
 */
package com.syrenor.musicmp3player.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.adapter.MusicAlbumCursorAdapter;
import com.syrenor.musicmp3player.app.MySettings;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;

public class MusicAlbum extends BaseMusic {

	/** LoaderManager **/
	protected static int LOADER_ID = "MusicAlbum".hashCode();
	/**
	 * Created with no cursor in initList; rows arrive through onLoadFinished or through the filter
	 * query.
	 */
	protected MusicAlbumCursorAdapter mAdapter;

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null cursor, or a load that finishes before initList has made the adapter, is ignored.
		if (mAdapter != null && cursor != null) {
			mAdapter.swapCursor(cursor);
			Log.i("onLoadFinished", cursor.getCount() + "");
		}
	}

	@Override
	public void filter(String query) {
		if (mAdapter != null) {
			Log.i("filter", String.valueOf(query));
			// The adapter's filter runs the FilterQueryProvider set in initList, which calls
			// getNames with the query text.
			mAdapter.getFilter().filter(query);
		}
	}

	Cursor getNames(String partialName) {
		// The provider wraps the selection in parentheses, so closing one here and opening another
		// yields WHERE (album LIKE ?) GROUP BY (album), one row per matching album. Filter results
		// are ordered by artist, descending.
		String where = Media.ALBUM + " LIKE ? ) GROUP BY " + "(" + Media.ALBUM;
		String[] whereVal = { "%" + partialName + "%" };
		String sortOrder = Media.ARTIST + " DESC";
		return getActivity().getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
				null, where, whereVal, sortOrder);
	}

	@Override
	protected void initList() {
		// use a CursorAdapter
		String[] uiBindFrom = { Media.ALBUM, Media.ARTIST };
		int[] uiBindTo = { R.id.title, R.id.desc };
		// Album names fill the title view of each cell and artist names the description view.
		mAdapter = new MusicAlbumCursorAdapter(getActivity(),
				R.layout.row_music_album, null, uiBindFrom, uiBindTo,
				grid);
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

		// Restart the loader.
		getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

		// The clicked cursor row stands for one album group; its album id, name and artist go to
		// the album page inside a Track.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				String albumId = cursor.getString(cursor
						.getColumnIndex(Media.ALBUM_ID));
				String albumName = cursor.getString(cursor
						.getColumnIndex(Media.ALBUM));
				String artistName = cursor.getString(cursor
						.getColumnIndex(Media.ARTIST));
				Track track = new Track();
				track.setAlbumId(albumId);
				track.setAlbumName(albumName);
				track.setArtistName(artistName);
				startPage(Constant.Pages.MEDIA_ALBUM, track);
			}

		});
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle bundle) {
		// Same grouping trick as getNames: only music rows, one per album, in the provider's
		// default order, since the sort spinner offers albums no choice.
		String where = Media.IS_MUSIC  + " != 0" + ") GROUP BY " + "(" + Media.ALBUM;
		return new CursorLoader(getActivity(), Media.EXTERNAL_CONTENT_URI,
				null, where, null, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layout = R.layout.fragment_grid_1;
		// Settings values 0 to 4 each pick one of five grid layouts; any other value keeps
		// fragment_grid_1.
		mLayoutPosition = MySettings.layoutMusic;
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
		}
		// BaseMusic.onCreateView is not called here, so mProgressBar stays null and scan
		// broadcasts never rebuild this list; initList runs at once instead.
		View rootView = inflater.inflate(layout, container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList();
		return rootView;
	}
}
