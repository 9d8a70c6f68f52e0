package com.syrenor.musicmp3player.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.submenu.MenuMusicJamActivity;

/**
 * Jamendo track rows, bound by the base adapter. A tap on the menu button opens the Jamendo track
 * menu screen.
 */
public class JamBaseAdapter extends MyBaseAdapter {
	public JamBaseAdapter(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuButton:
			// The tag holds the Track bound in getView.
			ctx.startActivity(new Intent(ctx, MenuMusicJamActivity.class)
			.putExtra(Constant.EXTRA_TRACK_PARCELABLE, (Parcelable) v.getTag())
			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		}
	}
}
