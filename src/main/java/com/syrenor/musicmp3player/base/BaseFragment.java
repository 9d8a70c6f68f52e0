/*
 * Base fragment that refreshes its list when a playing-row update broadcast arrives, starts
 * playback from a chosen position, and navigates between pages. The receiver is registered on the
 * host activity in onCreate and unregistered in onDestroy, so it is live for the fragment's whole
 * lifetime. On each broadcast it refreshes mAdapter, or calls notifyBaseAdapter when mAdapter is
 * null.
 */
package com.syrenor.musicmp3player.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.BaseAdapter;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.player_music.MyPlayerEngine;
import com.syrenor.musicmp3player.player_music.MyPlayerService;
import com.syrenor.musicmp3player.player_music.MyPlaylist;

import java.util.List;

public class BaseFragment extends Fragment {
	protected final String TAG = this.getClass().getSimpleName();
	/**
	 * DBFragment declares its own mAdapter, which hides this one, so there this field stays null
	 * and refreshes go through notifyBaseAdapter.
	 */
	protected BaseAdapter mAdapter;
	// Subclasses without a BaseAdapter override this to refresh their own adapter
	protected void notifyBaseAdapter() {
	}
	private IntentFilter mBroadcastFilterUpdate = new IntentFilter(Constant.ACTION_UPDATE_PLAYING_ROW);
	
	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
			else notifyBaseAdapter();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		// Registered on the activity, so it must be unregistered in onDestroy or the activity
		// leaks the receiver.
		getActivity().registerReceiver(mUpdateReceiver, mBroadcastFilterUpdate);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}

	protected void runPlayer(List<Track> tracksList, int position) {
		MyPlaylist playlist = new MyPlaylist();
		// Rotates the list so playback begins at the chosen track and wraps around. Example:
		// [A,B,C,D] with position 2 gives subTwo [C,D] and subOne [A,B], so the playlist is
		// C,D,A,B. A position outside 0..size makes subList throw.
		if (position == 0)
			playlist.addTracks(tracksList);
		else {
			List<Track> subOne = tracksList.subList(0, position);
			List<Track> subTwo = tracksList.subList(position, tracksList.size());
			playlist.addTracks(subTwo);
			playlist.addTracks(subOne);
		}
		
		// The playlist is handed to the engine before the service receives ACTION_PLAY.
		MyPlayerEngine engine = MyApp.getInstance().getPlayerEngine();
		engine.openPlaylist(playlist);
		getActivity().startService(new Intent(getActivity(), MyPlayerService.class)
		.setAction(Constant.ACTION_PLAY));
		
	}


	protected void startPage(Constant.Pages page, Track track) {
		Activity ctx = getActivity();
		ctx.startActivity(new Intent(ctx, NewWindowActivity.class)
		.putExtra(Constant.EXTRA_PAGE, page)
		.putExtra(Constant.EXTRA_TRACK, (Parcelable) track));
		ctx.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	}
	/**
	 * Change ShowFragment
	 */
	protected void changePage(Fragment fragment) {
		if (fragment != null) {
			// Uses the activity's fragment manager, not a child manager, so this fragment itself
			// may be the one replaced in R.id.main.
			FragmentManager fm = getActivity().getFragmentManager();
			fm.beginTransaction().replace(R.id.main, fragment).commit();
			
		}
	}

}
