package com.syrenor.musicmp3player.soundcloud;

import android.os.Bundle;
import com.syrenor.musicmp3player.model.Constant;

/**
 * Tracks of one SoundCloud user; getIds gives the loader the user id.
 */
public class ByArtistSC extends SongsSC {

	public ByArtistSC() {
		// Loads further rows on scrolling instead of SongsSC's page buttons.
		isPagination = false;
	}

	public static ByArtistSC newInstance(String id) {
		Bundle bundle = new Bundle();
		// RequestsFragment.getIds reads this key.
		bundle.putString(Constant.EXTRA_ARTIST_ID, id);
		ByArtistSC fragment = new ByArtistSC();
		fragment.setArguments(bundle);
		return fragment;
	}
}
