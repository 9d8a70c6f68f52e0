/*
 * Lists the tracks of the player's current playlist, keeps the playing row in view and lets a tap
 * jump playback to another track. onCreate fills TracksListAdapter from a copy of the playlist and
 * scrolls to the selected index. The receiver, registered for ACTION_UPDATE_PLAYING_ROW for the
 * activity's whole life, refreshes the title, selection and rows when playback moves. A tap sends
 * ACTION_SKIP_TO with the row index to MyPlayerService and closes.
 */
package com.syrenor.musicmp3player.layout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.adapter.TracksListAdapter;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.app.MyTheme;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.player_music.MyPlayerService;
import com.syrenor.musicmp3player.player_music.MyPlaylist;

public class TracksListActivity extends Activity {

	private TextView mTitle;
	private ListView mList;
	private TextView mClose;
	private ArrayAdapter<Track> adapter;
	private static final String TAG = "ListTracksActivity";
	/**
	 * Index of the selected track, set in onCreate and updated by the receiver.
	 */
	private int position;

	private IntentFilter mBroadcastFilter = new IntentFilter(Constant.ACTION_UPDATE_PLAYING_ROW);
	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "onReceive");
			MyPlaylist pl = MyApp.getInstance().getPlayerEngine()
					.getPlaylist();
			if (pl != null) {
				// Reads the engine's playlist again instead of trusting the broadcast, so the
				// title and scroll follow the player's actual selection.
				position = pl.getSelectedIndex();
				mTitle.setText(pl.getSelectedTrack().getName());
				mList.setSelection(position);
				// Redraws the rows that are already loaded; the adapter's track list itself is not
				// reloaded.
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tracks_list);
		// Registration happens before the early finish paths, so the unregister in onDestroy
		// always matches a registration; unregistering a receiver that was never registered
		// throws.
		registerReceiver(mUpdateReceiver, mBroadcastFilter);
		MyPlaylist pl = MyApp.getInstance().getPlayerEngine()
				.getPlaylist();
		if (pl == null) {
			finish();
			return;
		}
		Track track = pl.getSelectedTrack();
		if (track == null) {
			finish();
			return;
		}
		position = pl.getSelectedIndex();
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setBackgroundColor(MyTheme.currentColor);
		mTitle.setText(track.getName());
		mList = (ListView) findViewById(R.id.list);
		mClose = (TextView) findViewById(R.id.close);
		mClose.setTextColor(MyTheme.currentColor);
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new TracksListAdapter(this);
		// The adapter gets a copy, so later playlist edits do not reach this list.
		for (Track _track : pl.getPlaylistCopy()) {
			adapter.add(_track);
		}
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row index equals the playlist index because the adapter was filled in
				// playlist order.
				startService(new Intent(TracksListActivity.this,
						MyPlayerService.class)
						.setAction(Constant.ACTION_SKIP_TO).putExtra(
								Constant.EXTRA_INDEX, position));
				finish();
			}
		});
		mList.setSelection(position);
	}
}
