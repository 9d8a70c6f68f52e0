package com.syrenor.musicmp3player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.model.Track;

/**
 * Rows of the play queue: name and artist, the playing track marked. Works with any Context,
 * unlike MyBaseAdapter, because TracksListActivity is a plain Activity.
 */
public class TracksListAdapter extends ArrayAdapter<Track> {

	public TracksListAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					android.R.layout.simple_list_item_2, parent, false);
		}
		Track item = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getArtistName());
		// Both branches set the background so a recycled row does not keep an old highlight.
		if (MyApp.getInstance().isPlayingSong(item.getId())) {
			convertView.setBackgroundResource(R.drawable.drop_shadow_row);
		} else {
			convertView.setBackgroundResource(R.color.white);
		}
		return convertView;
	}
}
