package com.syrenor.musicmp3player.soundcloud;

import android.os.Bundle;
import com.syrenor.musicmp3player.model.Constant;

/**
 * SoundCloud track search by text and genre; an empty genre searches all genres.
 */
public class SearchSC extends SongsSC {

	public SearchSC() {
		// Loads further rows on scrolling instead of SongsSC's page buttons.
		isPagination = false;
	}

	public static SearchSC newInstance(String query, String genre) {
		Bundle bundle = new Bundle();
		// The query key ends with a space, as RequestsFragment.getQuery reads it.
		bundle.putString(Constant.EXTRA_QUERY, query);
		bundle.putString(Constant.EXTRA_GENRE, genre);
		SearchSC fragment = new SearchSC();
		fragment.setArguments(bundle);
		return fragment;
	}

	String getGenre() {
		return getArguments().getString(Constant.EXTRA_GENRE);
	}
}
