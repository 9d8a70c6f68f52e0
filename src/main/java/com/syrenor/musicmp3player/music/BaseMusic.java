/*
 * Base for the music list fragments. It builds the list view and holds off building the list while
 * a genre scan is running. When a broadcast reports that the scan finished or aborted, it builds
 * the list. Subclasses supply initList to bind their adapter, getSort turns the shared sort
 * position chosen in MainMusic into a MediaStore order clause, and getTracks copies each row of a
 * media cursor into a Track. The receiver is registered in onCreate and removed in onDestroy, so
 * those two calls must stay paired.
 */
package com.syrenor.musicmp3player.music;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.base.DBFragment;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.MediaType;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.service.SetupService;

import java.util.ArrayList;

public abstract class BaseMusic extends DBFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Matches only broadcasts sent with the SetupService main action; the receiver then tells scan
	 * outcomes apart by the action extra.
	 */
	private IntentFilter mBroadcastFilterUpdate = new IntentFilter(
			SetupService.BROADCAST_MAIN);
	private ProgressBar mProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate so scan broadcasts are caught for the whole fragment
		// lifetime; onDestroy must unregister it exactly once.
		getActivity().registerReceiver(mUpdateReceiver,
				mBroadcastFilterUpdate);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra(Constant.EXTRA_ACTION);
			if (SetupService.ACTION_SCAN_DONE.equals(action)
					|| SetupService.ACTION_SCAN_ABORT.equals(action)) {
				// mProgressBar is null until BaseMusic.onCreateView has run, so a broadcast that
				// comes before the view exists is ignored. After that, a finished or aborted scan
				// hides the bar and builds the list.
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
					initList();
				}
			}
		}
	};

	/**
	 * Maps MainMusic.mSortPosition to an order clause by title, date added, duration, year or
	 * size. For example, position 2 gives newest added first (DATE_ADDED DESC) and position 5
	 * gives longest first. Only positions 0 to 9 produce a clause.
	 */
	protected String getSort() {
		String sort = null;
		switch (MainMusic.mSortPosition) {
		case 0:
			sort = Media.TITLE + " ASC";
			break;
		case 1:
			sort = Media.TITLE + " DESC";
			break;
		case 2:
			sort = Media.DATE_ADDED + " DESC";
			break;

		case 3:
			sort = Media.DATE_ADDED + " ASC";
			break;

		case 4:
			sort = Media.DURATION + " ASC";
			break;

		case 5:
			sort = Media.DURATION + " DESC";
			break;

		case 6:
			sort = Media.YEAR + " DESC";
			break;
		case 7:
			sort = Media.YEAR + " ASC";
			break;
		case 8:
			sort = Media.SIZE + " ASC";
			break;
		case 9:
			sort = Media.SIZE + " DESC";
			break;
		}
		Log.i("|||", sort);
		return sort;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layout = R.layout.fragment_list_music;
		View rootView = inflater.inflate(layout, container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		// While the genre map is still missing and the genre scan runs, the list is not built; the
		// progress bar stays up until the receiver sees the scan end.
		if (MyApp.mGenreMap == null && SetupService.isRunningGenre()) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			initList();
		}
		return rootView;
	}

	protected abstract void initList();

	protected ArrayList<Track> getTracks(int currentPositionArg, Cursor cursor) {
		ArrayList<Track> list = new ArrayList<Track>();
		// get track info from cursor
		if (cursor.moveToFirst()) {
			do {

				Track track = new Track();
				String trackName = cursor.getString(cursor
						.getColumnIndex(Media.TITLE));
				String trackPath = cursor.getString(cursor
						.getColumnIndex(Media.DATA));
				String trackId = cursor.getString(cursor
						.getColumnIndex(Media._ID));
				String album = cursor.getString(cursor
						.getColumnIndex(Media.ALBUM));
				String albumId = cursor.getString(cursor
						.getColumnIndex(Media.ALBUM_ID));
				String artistName = cursor.getString(cursor
						.getColumnIndex(Media.ARTIST));
				String artistId = cursor.getString(cursor
						.getColumnIndex(Media.ARTIST_ID));
				int duration = cursor.getInt(cursor
						.getColumnIndex(Media.DURATION));
				// MediaStore durations are in milliseconds; integer division keeps whole seconds,
				// e.g. 215400 becomes 215.
				duration = duration / 1000;
				track.setId(trackId);
				track.setName(trackName);
				track.setArtistId(artistId);
				track.setArtistName(artistName);
				track.setAlbumName(album);
				track.setAlbumId(albumId);
				track.setStreamUrl(trackPath);
				track.setDuration(String.valueOf(duration));
				track.setType(MediaType.MEDIA.name());
				list.add(track);
			} while (cursor.moveToNext());
		}
		return list;
	}
}
