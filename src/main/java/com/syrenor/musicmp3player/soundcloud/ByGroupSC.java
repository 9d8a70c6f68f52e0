package com.syrenor.musicmp3player.soundcloud;

import android.os.Bundle;
import com.syrenor.musicmp3player.model.Constant;

/**
 * Tracks of one SoundCloud group; getIds gives the loader the group id.
 */
public class ByGroupSC extends SongsSC {

	public ByGroupSC() {
		// Loads further rows on scrolling instead of SongsSC's page buttons.
		isPagination = false;
	}

	public static ByGroupSC newInstance(String groupId) {
		Bundle bundle = new Bundle();
		// RequestsFragment.getIds reads this key.
		bundle.putString(Constant.EXTRA_ARTIST_ID, groupId);
		ByGroupSC fragment = new ByGroupSC();
		fragment.setArguments(bundle);
		return fragment;
	}
}
