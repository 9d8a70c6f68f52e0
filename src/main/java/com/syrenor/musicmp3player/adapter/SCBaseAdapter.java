/*
 * Supplies a concrete row adapter whose getView repeats the parent's binding and whose click
 * handler opens MenuMusicSCActivity for the tapped track. The override never calls super.getView,
 * so changes to row binding in MyBaseAdapter do not reach these rows and must be made here as
 * well. getView and onClick are linked through the menu button: getView stores the row's Track in
 * the button's tag, and onClick reads it back.
 */
package com.syrenor.musicmp3player.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyTheme;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.submenu.MenuMusicSCActivity;
import com.syrenor.musicmp3player.util.MyUtils;

public class SCBaseAdapter extends MyBaseAdapter{
	public SCBaseAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutId, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.desc2 = (TextView) convertView.findViewById(R.id.desc2);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.menuToggleButton = (ImageButton) convertView.findViewById(R.id.menuButton);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Track item = getItem(position);
		holder.title.setTextColor(MyTheme.currentColor);
		holder.menuToggleButton.setImageResource(MyTheme.menu);
		// Registering this adapter as the listener routes every row's menu tap to onClick below,
		// with the row's Track as the view tag.
		holder.menuToggleButton.setOnClickListener(this);
		holder.menuToggleButton.setTag(item);
		
		holder.title.setText(item.getName());
		holder.desc.setText(item.getGenre());
		holder.desc2.setText(item.getArtistName());
		if(app.isPlayingSong(item.getId())){
			convertView.setBackgroundResource(R.drawable.drop_shadow_row);
		}else{
			convertView.setBackgroundColor(mNotActiveBackground);
		}
		
		holder.time.setText(MyUtils.secondsToString(item.getDurationInt()));
		mMyImageUtil.loadImage(item.getArtworkUrl(),holder.image);
		return convertView;
	}
	@Override
	public void onClick(View v) {
		// Only the menuButton id is handled; clicks from any other view registered with this
		// listener do nothing.
		switch (v.getId()) {
		case R.id.menuButton:
			// The tag was set during the most recent bind, so on a recycled row it is the track
			// currently displayed there.
			Parcelable track = (Parcelable) v.getTag();
			ctx.startActivity(new Intent(ctx, MenuMusicSCActivity.class)
			.putExtra(Constant.EXTRA_TRACK_PARCELABLE, track)
			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		}
	}
}
