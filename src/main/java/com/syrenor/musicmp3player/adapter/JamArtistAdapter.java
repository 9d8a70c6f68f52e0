/*
 * Binds Track items into cell_jam grid cells: the text from getTitle goes in the title view, and
 * the image is loaded from the track's artwork URL. Subclasses change only getTitle
 * (JamAlbumAdapter shows the album name), while inflating, recycling and image loading stay here.
 */
package com.syrenor.musicmp3player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.model.Track;

/**
 * Grid cells of Jamendo artists: the artist's image and name.
 */
public class JamArtistAdapter extends ArrayAdapter<Track> {
	/**
	 * Resource id 0 is passed because getView inflates cell_jam itself.
	 */
	public JamArtistAdapter(Context context) {
		super(context, 0);
	}

	/**
	 * The text shown under the image.
	 */
	protected String getTitle(Track item) {
		return item.getArtistName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its old content, so the title and image are set again on every
		// call.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_jam, parent, false);
		}
		Track item = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(getTitle(item));
		MyApp.getInstance().getMyImageUtil().loadImage(item.getArtworkUrl(),
				(ImageView) convertView.findViewById(R.id.image));
		return convertView;
	}
}
