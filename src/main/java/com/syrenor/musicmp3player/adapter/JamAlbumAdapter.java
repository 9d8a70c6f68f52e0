package com.syrenor.musicmp3player.adapter;

import android.content.Context;

import com.syrenor.musicmp3player.model.Track;

/**
 * Grid cells of Jamendo albums: the cover and the album name.
 */
public class JamAlbumAdapter extends JamArtistAdapter {
	public JamAlbumAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getTitle(Track item) {
		return item.getAlbumName();
	}
}
