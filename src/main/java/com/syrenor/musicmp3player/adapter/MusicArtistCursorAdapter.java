package com.syrenor.musicmp3player.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

/**
 * Artist cells over a MediaStore audio cursor grouped by artist; the from columns go to the to
 * views.
 */
public class MusicArtistCursorAdapter extends SimpleCursorAdapter {

	public MusicArtistCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, AbsListView grid) {
		super(context, layout, c, from, to, 0);
	}
}
