package com.syrenor.musicmp3player.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.app.MyTheme;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.submenu.MenuMusicActivity;
import com.syrenor.musicmp3player.util.MyUtils;

/**
 * Song rows over a MediaStore audio cursor in row_music. The from columns go to the to views; the
 * row also gets its duration, the album cover and the playing-row mark. The menu button opens the
 * local track menu with the track id.
 */
public class MusicCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener {
	private MyApp app;
	private int mNotActiveBackground;

	public MusicCursorAdapter(Context context, String[] from, int[] to,
			boolean autoRequery, Cursor c, AbsListView grid) {
		super(context, R.layout.row_music, c, from, to, autoRequery ? FLAG_AUTO_REQUERY : 0);
		app = MyApp.getInstance();
		mNotActiveBackground = context.getResources().getColor(R.color.white);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		String id = cursor.getString(cursor.getColumnIndex(Media._ID));
		((TextView) view.findViewById(R.id.title)).setTextColor(MyTheme.currentColor);
		// MediaStore duration is in milliseconds.
		((TextView) view.findViewById(R.id.time)).setText(MyUtils.secondsToString(
				cursor.getInt(cursor.getColumnIndex(Media.DURATION)) / 1000));
		app.getMyImageUtil().loadImageLocal(cursor.getLong(cursor.getColumnIndex(Media.ALBUM_ID)),
				(ImageView) view.findViewById(R.id.image));
		ImageButton menu = (ImageButton) view.findViewById(R.id.menuButton);
		menu.setImageResource(MyTheme.menu);
		// Reset on every bind, because a recycled row still carries the previous track id.
		menu.setTag(id);
		menu.setOnClickListener(this);
		if (app.isPlayingSong(id)) {
			view.setBackgroundResource(R.drawable.drop_shadow_row);
		} else {
			view.setBackgroundColor(mNotActiveBackground);
		}
	}

	@Override
	public void onClick(View v) {
		// Local media passes only the track id, as the player bar's menu does.
		mContext.startActivity(new Intent(mContext, MenuMusicActivity.class)
				.putExtra(Constant.EXTRA_TRACK, (String) v.getTag())
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
}
