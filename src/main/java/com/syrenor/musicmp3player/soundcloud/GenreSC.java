package com.syrenor.musicmp3player.soundcloud;

import android.os.Bundle;
import com.syrenor.musicmp3player.model.Constant;

/**
 * Tracks of one SoundCloud genre.
 */
public class GenreSC extends SongsSC {

	public GenreSC() {
		// Loads further rows on scrolling instead of SongsSC's page buttons.
		isPagination = false;
	}

	public static GenreSC newInstance(String genre) {
		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_GENRE, genre);
		GenreSC fragment = new GenreSC();
		fragment.setArguments(bundle);
		return fragment;
	}

	String getGenre() {
		return getArguments().getString(Constant.EXTRA_GENRE);
	}
}
