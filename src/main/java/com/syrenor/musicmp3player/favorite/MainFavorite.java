/*
 * Builds the saved-tracks page from two spinners and swaps in a FavoriteTracks for each final
 * choice. Choosing a type stores its position in mCurrentType and rebuilds the second spinner. The
 * second spinner's listener reads mCurrentType to turn its position into a playlist name: null for
 * every track, "" for no playlist, or the chosen name. Playlist names are read from PLAYLIST_URI,
 * sorted by name, each time the type changes.
 */
package com.syrenor.musicmp3player.favorite;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.base.MainBase;
import com.syrenor.musicmp3player.db.MyProvider;

import java.util.ArrayList;

/**
 * Page 3: the type spinner chooses every saved track or the playlists; for playlists the second
 * spinner chooses one, its entry 0 being the tracks saved in no playlist.
 */
public class MainFavorite extends MainBase {

	private Spinner mSpinnerSort;
	/**
	 * 0 is every saved track and 1 is the playlists, matching the order of the type spinner's
	 * entries.
	 */
	private int mCurrentType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		((ImageView) rootView.findViewById(R.id.logoImg)).setImageResource(R.drawable.ic_playlist);
		mSpinnerSort = (Spinner) rootView.findViewById(R.id.spinnerSort);
		// The order of these two entries sets the positions that mCurrentType is compared with, so
		// reordering them swaps the two modes.
		mAdapterType = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, new String[] {
						getString(R.string.favorite_all), getString(R.string.playlists) });
		mAdapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);
		mTypeSpinner.setAdapter(mAdapterType);
		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mCurrentType = position;
				// As on the other pages, the list is shown when the second spinner reports its
				// selection.
				initSpinnerSort();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return rootView;
	}

	private void initSpinnerSort() {
		ArrayList<String> names = new ArrayList<String>();
		if (mCurrentType == 0) {
			// A single placeholder entry, so the second spinner still has an entry to report and
			// the all-tracks list is shown.
			names.add("---");
		} else {
			names.add(getString(R.string.no_playlist));
			// Runs on the UI thread each time the type changes; the cursor is read to its end and
			// closed before the adapter is built.
			Cursor c = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI,
					new String[] { "playlist_name" }, null, null, "playlist_name");
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
			c.close();
		}
		ArrayAdapter<String> adapterSort = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, names);
		adapterSort.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerSort.setAdapter(adapterSort);
		mSpinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String playlistName = null;
				if (mCurrentType == 1) {
					// Entry 0 is the no-playlist label, not a name. For entries ["No playlist",
					// "Rock"], position 0 gives "" (tracks in no playlist) and position 1 gives
					// "Rock"; in type 0 the name stays null, meaning every track.
					playlistName = position == 0 ? "" : (String) parent.getItemAtPosition(position);
				}
				changePage(FavoriteTracks.newInstance(playlistName));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mSpinnerSort.setSelection(0);
	}
}
