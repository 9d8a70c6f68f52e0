/*
 * Lists every music track on external storage and plays the tapped one. initList builds the
 * adapter and installs a title filter backed by getNames. It then restarts the loader under
 * getLoaderId(), whose cursor comes from getCursorLoader. Subclasses override getLoaderId and
 * getCursorLoader to load different track sets into the same list.
 */
package com.syrenor.musicmp3player.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.adapter.MusicCursorAdapter;
import com.syrenor.musicmp3player.model.Track;

import java.util.ArrayList;

public class SongsMedia extends BaseMusic {
	protected static int LOADER_ID = SongsMedia.class.getSimpleName()
			.hashCode();

	/**
	 * Overridable, so subclasses that redeclare LOADER_ID get their own loader rather than this
	 * one.
	 */
	protected int getLoaderId() {
		return LOADER_ID;
	}

	@Override
	protected void initList() {
		String[] uiBindFrom = { MediaStore.Files.FileColumns.TITLE,
				MediaStore.Audio.AudioColumns.ARTIST };
		int[] uiBindTo = { R.id.title, R.id.desc };

		mAdapter = new MusicCursorAdapter(getActivity(), uiBindFrom, uiBindTo,
				false, null, grid);

		// Given a partial name, return Cursor with names containing that
		// name
		mAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				// A null constraint becomes "", giving the pattern "%%", which matches every music
				// title and so restores the full list.
				String partialItemName = "";
				if (constraint != null) {
					partialItemName = constraint.toString();
				}
				return getNames(partialItemName);
			}
		});

		grid.setAdapter(mAdapter);
		grid.setTextFilterEnabled(true);

		getActivity().getLoaderManager().restartLoader(getLoaderId(), null,
				this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				Cursor cursor = (Cursor) adapter.getItemAtPosition(position);
				ArrayList<Track> arrayTracks = getTracks(position, cursor);
				// The tapped position is also the start index in the track list built from the
				// cursor.
				runPlayer(arrayTracks, position);
			}
		});
	}

	/**
	 * Matches music titles containing partialName anywhere, sorted the same way as the main list.
	 */
	Cursor getNames(String partialName) {
		String[] selArg = { "%" + partialName + "%" };
		return getActivity()
				.getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						null,
						MediaStore.Audio.Media.TITLE + " LIKE ? AND " + MediaStore.Audio.Media.IS_MUSIC + " != 0",
						selArg, getSort());
	}
	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		
			// Uses the same music condition and sort order as getNames, so the filtered and
			// unfiltered lists agree.
			String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

			return new CursorLoader(getActivity(),
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
					selection, null, getSort());
		}
}
