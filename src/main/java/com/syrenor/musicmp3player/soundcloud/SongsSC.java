package com.syrenor.musicmp3player.soundcloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrenor.musicmp3player.adapter.SCBaseAdapter;
import com.syrenor.musicmp3player.model.Track;

/**
 * SoundCloud tracks in the order chosen on MainSC, loaded page by page; tapping a row plays the
 * loaded list from that row. The other SoundCloud track pages extend it.
 */
public class SongsSC extends SCRequestsFragment<Track> {

	public SongsSC() {
		isPagination = true;
	}

	/**
	 * Cast holds only after onCreateView has installed an SCBaseAdapter.
	 */
	@Override
	protected void clearAdapter() {
		((SCBaseAdapter) mAdapter).clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// super must run first: it inflates the layout and sets grid, which is used below.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		mAdapter = new SCBaseAdapter(getActivity());
		grid.setAdapter(mAdapter);
		return rootView;
	}
}
