package com.syrenor.musicmp3player.jamendo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrenor.musicmp3player.adapter.JamBaseAdapter;
import com.syrenor.musicmp3player.model.Track;

/**
 * Jamendo songs in the order chosen on MainJam, loaded page by page; tapping a row plays the loaded
 * list from that row.
 */
public class SongsJam extends JamRequestsFragment<Track> {

    public SongsJam() {
        isPagination = true;
    }

    /**
     * Cast holds only after onCreateView has installed a JamBaseAdapter.
     */
    @Override
    protected void clearAdapter() {
        ((JamBaseAdapter) mAdapter).clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super must run first: it inflates the layout and sets grid, which is used below.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mAdapter = new JamBaseAdapter(getActivity());
        grid.setAdapter(mAdapter);
        return rootView;
    }
}
