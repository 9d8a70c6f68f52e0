/*
 * Runs a combined Jamendo search on query, genre and artist, and shows the resulting tracks in a
 * list. The three values travel through the fragment arguments set by newInstance and are read
 * back in onCreate. The loader then reads them through the getters when it calls search with the
 * current offset.
 */
package com.syrenor.musicmp3player.jamendo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syrenor.musicmp3player.adapter.JamBaseAdapter;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;

public class SearchJam extends JamRequestsFragment<Track> {

    private String mGenre;
    private String mQuery;
    private String mArtist;

    @Override
    public String getQuery() {
        return mQuery;
    }

    public String getGenre() {
        return mGenre;
    }

    public String getArtist() {
        return mArtist;
    }

    public SearchJam() {
        // Sets the base fragment's force-load flag and raises its limit to 1000.
        isForceLoad = true;
        limit = 1000;
    }
    private ListView listView;

    public static SearchJam newInstance(String query, String genre, String artist) {
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_QUERY, query);
        bundle.putString(Constant.EXTRA_GENRE, genre);
        bundle.putString(Constant.EXTRA_ARTIST_NAME, artist);
        SearchJam fragment = new SearchJam();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mQuery = bundle.getString(Constant.EXTRA_QUERY);
        mGenre = bundle.getString(Constant.EXTRA_GENRE);
        mArtist = bundle.getString(Constant.EXTRA_ARTIST_NAME);
    }

    @Override
    protected void clearAdapter() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires the view that the base class stores in grid to be a ListView for this
        // fragment's layout.
        listView = (ListView) grid;
        mAdapter = new JamBaseAdapter(getActivity());
        listView.setAdapter(mAdapter);
        return rootView;
    }
}
