/*
 * Lists the songs that match a search query within one genre. createInstance stores the query and
 * genre as arguments, onCreate reads them back, and onCreateView builds the list and calls
 * startSearch, which asks MySqlLoader on a worker thread for the matching ids. The answer is
 * handled on the main thread: an empty answer shows a toast, otherwise the loader is restarted and
 * getCursorLoader selects exactly those ids. The progress bar stays visible until either path
 * ends.
 */
package com.syrenor.musicmp3player.music;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.adapter.MusicCursorAdapter;
import com.syrenor.musicmp3player.loader.MySqlLoader;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchByGenreMedia extends SongsMedia {
	
	protected static int LOADER_ID = SearchByGenreMedia.class.getSimpleName()
			.hashCode();
	/**
	 * The static LOADER_ID above hides the one in SongsMedia, so overriding this method is what
	 * makes inherited code use this class's id.
	 */
	@Override
	protected int getLoaderId() {
		return LOADER_ID;
	}
	
	private String mQueryName;
	private String mGenreName;
	/**
	 * Written by the worker task and read on the main thread after the post; it is null until the
	 * first search finishes.
	 */
	private String mIds;
	private Handler mHandler;
	private ProgressBar mProgressBar;
	private ExecutorService mExecutor;
	
	public static SearchByGenreMedia createInstance(String query, String genreName) {
		SearchByGenreMedia f = new SearchByGenreMedia();

		Bundle args = new Bundle();
		args.putString(Constant.EXTRA_QUERY, query);
		args.putString(Constant.EXTRA_GENRE, genreName);
		f.setArguments(args);

		return f;
	}
	@Override
	protected void initList() {
		String[] uiBindFrom = { MediaStore.Files.FileColumns.TITLE,
				MediaStore.Audio.AudioColumns.ARTIST };
		int[] uiBindTo = { R.id.title, R.id.desc };
		// Unlike SongsMedia, no filter provider is installed and no loader is started here;
		// loading waits until the ids are known.
		mAdapter = new MusicCursorAdapter(getActivity(), uiBindFrom, uiBindTo,
				false, null, grid);
		
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				Cursor cursor = (Cursor) adapter.getItemAtPosition(position);
				// Builds the play queue from the shown cursor, so playback starts at the tapped
				// song.
				ArrayList<Track> arrayTracks = getTracks(position, cursor);
				runPlayer(arrayTracks, position);
			}
		});
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		int layout = R.layout.fragment_list_whit_progress;

		View rootView = inflater.inflate(layout, container, false);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		mProgressBar.setVisibility(View.VISIBLE);
		// One worker thread serves this view, and onDestroyView shuts it down. The Handler is created
		// here on the main thread, so posted results update views there.
		mExecutor = Executors.newSingleThreadExecutor();
		mHandler = new Handler();

		initList();
			
		startSearch();

		return rootView;
	}
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The inherited handler fills the adapter, and the bar is hidden only after that.
		super.onLoadFinished(loader, cursor);
		mProgressBar.setVisibility(View.GONE);
	}
	private void startSearch() {

			final Activity ctx = getActivity();
			mExecutor.execute(new Runnable() {

				@Override
				public void run() {
					// Runs off the main thread because the search goes to a database.
					mIds = MySqlLoader.searchByGenre(ctx, mQueryName, mGenreName);

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (getView() == null) return; // the list was left before the answer came

							// Covers both null and "" from the search; no loader runs in that
							// case, so the bar is hidden here instead of in onLoadFinished.
							if (TextUtils.isEmpty(mIds)) {
								mProgressBar.setVisibility(View.GONE);
								Toast.makeText(getActivity(),
										R.string.nothing_found, Toast.LENGTH_SHORT).show();
							} else {

								ctx.getLoaderManager().restartLoader(
										getLoaderId(), null,
										SearchByGenreMedia.this);
							}
							Log.i("onLoadFinished()",
									String.valueOf(mIds));

						}

					});

				}

			});

	}

	@Override
	public void onDestroyView() {
		// shutdownNow interrupts a search that is still running and drops any that has not
		// started; a result posted anyway is caught by the getView check.
		mExecutor.shutdownNow();
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		// Without arguments both names stay null and are passed to the search as null.
		if (b != null) {
			mQueryName = b.getString(Constant.EXTRA_QUERY);
			mGenreName = b.getString(Constant.EXTRA_GENRE);

		}
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// mIds goes verbatim into the IN list, so it must hold comma-separated ids: "3,17,42"
		// gives _id IN (3,17,42). Rows come back in getSort() order, not in search order.
		String selection = BaseColumns._ID + " IN (" + mIds + ")";
		return new CursorLoader(getActivity(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection,
				null, getSort());
	}
}
