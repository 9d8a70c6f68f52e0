/*
 * Lists the stored playlists and adds the Track from the launching intent to the one the user
 * taps, leaving it wherever it already is. Playlists come from a CursorLoader on
 * MyProvider.PLAYLIST_URI with id 12345, shown through CustomCursorAdapter. A tap runs
 * MySql.addToPlaylist on a worker thread and posts back to the main-thread Handler, which toasts
 * on success and finishes. The new-playlist icon gets a name from MakePlaylistActivity, creates it
 * with MySql.createPlaylist in the background and restarts the loader. Without a track extra the
 * activity finishes before building any views.
 */
package com.syrenor.musicmp3player.layout;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyTheme;
import com.syrenor.musicmp3player.db.MyProvider;
import com.syrenor.musicmp3player.db.MySql;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;

public class MoveToPlaylistActivity extends Activity implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

	private ListView list;
	private LinearLayout mPrompt;
	private ImageView mNew;

	private String mMediaType;
	private Track track;

	protected CustomCursorAdapter adapter;

	/**
	 * Bound to the main thread at construction, so the Runnables posted from worker threads can
	 * safely touch views and finish.
	 */
	private Handler handler = new Handler();

	/**
	 * Identifies the MakePlaylistActivity reply in onActivityResult.
	 */
	protected static final int REQUEST_CREATE_PLAYLIST = 3340;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must precede setContentView; requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		track = getIntent().getParcelableExtra(Constant.EXTRA_TRACK);
		// Returning after finish skips all view and loader setup when no track was passed.
		if (track == null) {
			finish();
			return;
		}
		mMediaType = track.getType();

		setContentView(R.layout.activity_move_to_playlist);
		list = (ListView) findViewById(R.id.grid);
		mPrompt = (LinearLayout) findViewById(R.id.promptSec);
		Button cancel = (Button) findViewById(R.id.cancel);
		// Both buttons route to this activity's onClick, which switches on the view id.
		Button ok = (Button) findViewById(R.id.ok);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		mPrompt.setBackgroundColor(MyTheme.currentColor);
		mNew = (ImageView) findViewById(R.id.newButton);
		mNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoveToPlaylistActivity.this,
						MakePlaylistActivity.class);
				startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
			}
		});
		initList();
	}

	private void initList() {

		// Maps the playlist_name column onto R.id.title. The cursor is null until the loader
		// delivers.
		String[] uiBindFrom = { "playlist_name" };
		int[] uiBindTo = { R.id.title };
		adapter = new CustomCursorAdapter(this, R.layout.row_add_to_playlist,
				null, uiBindFrom, uiBindTo, 0);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item at a cursor adapter position is the shared cursor moved to that row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				if (cursor != null) {
					String playlistName = cursor.getString(cursor
							.getColumnIndex("playlist_name"));
					addToPlaylist(playlistName);
				}
			}
		});
		// Id 12345 is reused by restartLoader below. initLoader keeps an existing loader across
		// recreation instead of querying again.
		getLoaderManager().initLoader(12345, null, this);

	}

	private void addToPlaylist(final String playlistName) {

		// The insert runs on its own thread. Only the boolean crosses back through the handler,
		// where the toast and finish run on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean added = MySql.addToPlaylist(getApplicationContext(),
						track, playlistName);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// No result is ever set here, so the caller receives RESULT_CANCELED
						// whether or not the add succeeded. A failure closes silently.
						if (added) {
							Toast.makeText(
									MoveToPlaylistActivity.this,
									track.getName()
											+ " "
											+ getResources().getString(
													R.string.added_in_playlist),
									Toast.LENGTH_SHORT).show();
						}
						finish();
					}

				});
			}
		}).start();

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// With no projection, selection or sort, the loader returns all playlist rows in the
		// provider's default order.
		Uri uri = MyProvider.PLAYLIST_URI;
		CursorLoader cursorLoader = new CursorLoader(this, uri, null, null,
				null, null);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		if (adapter != null && cursor != null) {
			// swapCursor does not close the previous cursor, which stays owned by the
			// LoaderManager.
			adapter.swapCursor(cursor);
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

		if (adapter != null) {
			// Clears the adapter before the loader closes its cursor.
			adapter.swapCursor(null);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled or unrelated results. A successful create reply carries the name under
		// EXTRA_ALBUM_TITLE.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CREATE_PLAYLIST) {
			final String name = data.getStringExtra(Constant.EXTRA_ALBUM_TITLE);
			final MoveToPlaylistActivity activity = this;
			new Thread(new Runnable() {
				@Override
				public void run() {
					final boolean result = MySql.createPlaylist(
							getApplicationContext(), name);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (result) {
								// Reloading the playlists makes the newly created one appear.
								getLoaderManager().restartLoader(12345, null,
										MoveToPlaylistActivity.this);
							} else {
								Toast.makeText(activity,
										R.string.playlist_created_fail,
										Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.ok:
			// The ok button passes an empty playlist name to addToPlaylist.
			String playlistName = "";
			addToPlaylist(playlistName);
			break;
		}
	}

	/**
	 * Binds playlist names like a plain SimpleCursorAdapter, then tints each title with the
	 * current theme colour.
	 */
	protected class CustomCursorAdapter extends SimpleCursorAdapter {
		public CustomCursorAdapter(Context context, int row, Cursor c,
				String[] uiBindFrom, int[] uiBindTo, int flags) {
			super(context, row, c, uiBindFrom, uiBindTo, flags);
			LayoutInflater vi = LayoutInflater.from(context);
			vi.inflate(row, null);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The colour is reapplied on each bind because recycled rows keep whatever colour they
			// last had.
			super.bindView(view, context, cursor);
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setTextColor(MyTheme.currentColor);
		}

	}

}
