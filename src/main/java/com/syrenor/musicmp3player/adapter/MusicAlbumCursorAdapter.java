package com.syrenor.musicmp3player.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;

/**
 * Album cells over a MediaStore audio cursor grouped by album: the from columns go to the to views
 * and the cell's image shows the album cover.
 */
public class MusicAlbumCursorAdapter extends SimpleCursorAdapter {

	public MusicAlbumCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, AbsListView grid) {
		super(context, layout, c, from, to, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		MyApp.getInstance().getMyImageUtil().loadImageLocal(
				cursor.getLong(cursor.getColumnIndex(Media.ALBUM_ID)),
				(ImageView) view.findViewById(R.id.image));
	}
}
