/*
 * Album list that narrows itself to a search query once loaded. createInstance stores the query
 * and onCreate reads it back. onLoadFinished swaps in the loaded albums and then runs the
 * adapter's filter with that query, showing a toast when nothing was loaded.
 */
package com.syrenor.musicmp3player.music;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.model.Constant;

public class SearchByMuscAlbum extends MusicAlbum {
	protected String mQuery;

	public static SearchByMuscAlbum createInstance(String query) {
		Bundle args = new Bundle();
		args.putString(Constant.EXTRA_QUERY, query);
		
		SearchByMuscAlbum f = new SearchByMuscAlbum();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is dereferenced directly, so the fragment must be created through
		// createInstance.
		mQuery = getArguments().getString(Constant.EXTRA_QUERY);

	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (mAdapter != null && cursor != null) {
			mAdapter.swapCursor(cursor);
			Log.i("onLoadFinished",
					String.valueOf(cursor.getCount()));
			if (cursor.getCount() == 0) {
				Toast.makeText(getActivity(), R.string.nothing_found, Toast.LENGTH_SHORT).show();
			}else {
				// The full album list is loaded first and only then narrowed by the query.
				mAdapter.getFilter().filter(mQuery);
			}
		}else {
			Toast.makeText(getActivity(), R.string.nothing_found, Toast.LENGTH_SHORT).show();
		}
	}
}
