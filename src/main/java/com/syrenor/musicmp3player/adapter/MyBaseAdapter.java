/*
 * Binds a list of Track objects to recycled row views, keeping each row's child views in a
 * ViewHolder stored as the row's tag. Each row shows the track's name, genre, artist, formatted
 * duration and artwork. The row uses a shadow background while the app reports that track as
 * playing. The menu button carries its Track as a tag and sends clicks to the subclass's onClick,
 * because this abstract class declares View.OnClickListener but does not implement it. startPage
 * lets subclasses open NewWindowActivity for a page and a track with a fade transition.
 */
package com.syrenor.musicmp3player.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.app.MyTheme;
import com.syrenor.musicmp3player.base.BaseActivity;
import com.syrenor.musicmp3player.base.NewWindowActivity;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.util.MyImageUtil;
import com.syrenor.musicmp3player.util.MyUtils;

import java.util.ArrayList;

public abstract class MyBaseAdapter extends ArrayAdapter<Track> implements View.OnClickListener{
	protected static final String TAG = "MyBaseAdapter";
	protected LayoutInflater mInflater;
	/**
	 * mLayoutId defaults to the music row layout and must keep the ids looked up in getView, or
	 * the holder fields end up null.
	 */
	protected int mNotActiveBackground, mLayoutId = R.layout.row_music;
	protected BaseActivity ctx;
	protected MyApp app;
	protected MyImageUtil mMyImageUtil;
	public MyBaseAdapter(Context context) {
		super(context, 0);
		// The cast means the adapter can only be built from a BaseActivity context; any other
		// Context throws ClassCastException here.
		ctx = ((BaseActivity)context);
		mInflater = LayoutInflater.from(context);
		app = MyApp.getInstance();
		// The white colour is resolved once and reused for every row that is not the playing
		// track.
		mNotActiveBackground = ctx.getResources().getColor(R.color.white);
		mMyImageUtil = app.getMyImageUtil();
	}
	public MyBaseAdapter(Context context, ArrayList<Track> data) {
		super(context, 0, data);
		ctx = ((BaseActivity)context);
		mInflater = LayoutInflater.from(context);
		app = MyApp.getInstance();
		mNotActiveBackground = ctx.getResources().getColor(R.color.white);
		mMyImageUtil = app.getMyImageUtil();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views and their holder are created only when the list has no recycled row; otherwise the
		// cached holder skips the findViewById lookups.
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
		// Theme colour, icon, listener and tag are set on every bind because a recycled row still
		// holds the previous item's values, and the tag must point at this position's track for
		// the click handler.
		holder.title.setTextColor(MyTheme.currentColor);
		holder.menuToggleButton.setImageResource(MyTheme.menu);
		holder.menuToggleButton.setOnClickListener(this);
		holder.menuToggleButton.setTag(item);
		
		holder.title.setText(item.getName());
		holder.desc.setText(item.getGenre());
		holder.desc2.setText(item.getArtistName());
		// Both branches are needed: without the else, a recycled row that once showed the playing
		// track would keep its highlight.
		if(app.isPlayingSong(item.getId())){
			convertView.setBackgroundResource(R.drawable.drop_shadow_row);
		}else{
			convertView.setBackgroundColor(mNotActiveBackground);
		}
		
		holder.time.setText(MyUtils.secondsToString(item.getDurationInt()));
		mMyImageUtil.loadImage(item.getArtworkUrl(),holder.image);
		return convertView;
	}
	protected static class ViewHolder {
		TextView title, desc2, desc, time;
		ImageView image;
		ImageButton menuToggleButton;
		
	}
	protected void startPage(Constant.Pages page, Track track){
		// The track is cast to Parcelable for the extra, so a Track that is not Parcelable throws
		// ClassCastException before the activity starts.
		ctx.startActivity(new Intent(ctx, NewWindowActivity.class)
		.putExtra(Constant.EXTRA_PAGE, page)
		.putExtra(Constant.EXTRA_TRACK, (Parcelable)track));
		ctx.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
