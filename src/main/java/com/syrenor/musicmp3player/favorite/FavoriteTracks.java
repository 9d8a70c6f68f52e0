/*
 * Lists saved tracks from MyProvider's favorite table, either every one or those whose
 * playlist_name equals the argument given to newInstance. onActivityCreated starts loader 0,
 * onCreateLoader builds the CursorLoader query for the chosen filter, and onLoadFinished copies
 * each row into mTracks through MySql.getTrack and refreshes the adapter. mTracks is the one list
 * the adapter is given, so it is cleared and refilled in place rather than replaced. After
 * MoveToOtherPlaylistActivity reports success, the loader is restarted so the list matches the
 * table again.
 */
package com.syrenor.musicmp3player.favorite;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrenor.musicmp3player.adapter.MyBaseAdapter;
import com.syrenor.musicmp3player.base.BaseFragment;
import com.syrenor.musicmp3player.db.MyProvider;
import com.syrenor.musicmp3player.db.MySql;
import com.syrenor.musicmp3player.layout.MoveToOtherPlaylistActivity;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;

import java.util.ArrayList;

/**
 * The saved tracks, all of them (Pages.FAVORITE_ALL) or one playlist's (Pages.FAVORITE). Tapping
 * plays the list from that track; a row's menu moves the track to another playlist.
 */
public class FavoriteTracks extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Final because the adapter keeps this instance; assigning a new list would leave the adapter
	 * showing old rows.
	 */
	private final ArrayList<Track> mTracks = new ArrayList<Track>();

	/**
	 * @param playlistName null for every saved track, "" for those in no playlist
	 */
	public static FavoriteTracks newInstance(String playlistName) {
		FavoriteTracks fragment = new FavoriteTracks();
		Bundle args = new Bundle();
		// A null name is stored as well; onCreateLoader tells null apart from "" to choose between
		// no filter and the tracks in no playlist.
		args.putString(Constant.EXTRA_PLAYLIST_NAME, playlistName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		mAdapter = new MyBaseAdapter(getActivity(), mTracks) {
			@Override
			public void onClick(View v) {
				// The menu button's tag is the row's track.
				startActivityForResult(new Intent(getActivity(), MoveToOtherPlaylistActivity.class)
						.putExtra(Constant.EXTRA_TRACK, (Parcelable) v.getTag()),
						Constant.REQUEST_MOVE_TO_PLAYLIST);
			}
		};
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				runPlayer(mTracks, position);
			}
		});
		return list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Id 0 is the same id onActivityResult restarts.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constant.REQUEST_MOVE_TO_PLAYLIST && resultCode == Activity.RESULT_OK) {
			// MyProvider sets no notification URI on its cursors, so the loader does not see the
			// move by itself; restarting reruns the query. Nothing is reloaded when the move is
			// cancelled.
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String playlistName = getArguments().getString(Constant.EXTRA_PLAYLIST_NAME);
		// null means no WHERE clause; "" instead matches the rows whose playlist_name kept the
		// table's default ''.
		if (playlistName == null) {
			return new CursorLoader(getActivity(), MyProvider.FAVORITE_URI, null, null, null, "_id");
		}
		return new CursorLoader(getActivity(), MyProvider.FAVORITE_URI, null, "playlist_name = ?",
				new String[] { playlistName }, "_id");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mTracks.clear();
		// An empty cursor makes moveToFirst return false, so mTracks stays empty and the list
		// shows no rows.
		if (cursor.moveToFirst()) {
			do {
				mTracks.add(MySql.getTrack(cursor));
			} while (cursor.moveToNext());
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
