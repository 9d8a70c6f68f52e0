/*
 * Binds SoundCloud group or user Tracks, filled by SCAPI's getItems with id, name and track count,
 * into cell_sc grid cells, with the name above a plural-aware track count.
 */
package com.syrenor.musicmp3player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.model.Track;

/**
 * Grid cells of SoundCloud groups (and users): the name above its track count.
 */
public class SCGroupsAdapter extends ArrayAdapter<Track> {
	public SCGroupsAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_sc, parent, false);
		}
		// The count is passed twice: once to choose the plural form and once as the format
		// argument, so 1 and 5 get different wordings.
		Track item = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.desc)).setText(getContext().getResources()
				.getQuantityString(R.plurals.sc_track_count, item.getTrackCount(), item.getTrackCount()));
		return convertView;
	}
}
