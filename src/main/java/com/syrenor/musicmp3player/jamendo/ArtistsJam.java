/*
 * Shows a paged grid of Jamendo artists. The base fragment inflates the layout chosen by
 * getLayoutID, a JamArtistAdapter is bound to that grid, and the shared loader fills it from
 * getArtists at the current offset. Tapping a cell passes the tapped item to the JAM_ARTIST page.
 */
package com.syrenor.musicmp3player.jamendo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.adapter.JamArtistAdapter;
import com.syrenor.musicmp3player.app.MySettings;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;

public class ArtistsJam extends JamRequestsFragment<Track> {


    @Override
    protected int getLayoutID() {
        // Values of layoutMusic other than 0 to 4 fall through every case and keep this default,
        // so a value of 9 gives fragment_grid_1.
        int layout = R.layout.fragment_grid_1;
        switch (MySettings.layoutMusic) {
            case 0:
                layout = R.layout.fragment_grid_1;
                break;
            case 1:
                layout = R.layout.fragment_grid_2;
                break;
            case 2:
                layout = R.layout.fragment_grid_3;
                break;

            case 3:
                layout = R.layout.fragment_grid_4;
                break;

            case 4:
                layout = R.layout.fragment_grid_5;
                break;
        }
        return layout;
    }

    public ArtistsJam() {
        // Enables paging. SearchByArtistsJam runs this constructor first and then sets the flag
        // back to false.
        isPagination = true;
    }

    @Override
    protected void clearAdapter() {
        ((JamArtistAdapter) mAdapter).clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // This must follow super.onCreateView, which provides grid, and clearAdapter casts
        // whatever is stored here to JamArtistAdapter.
        mAdapter = new JamArtistAdapter(getActivity());
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Track item = (Track) parent.getItemAtPosition(position);
                startPage(Constant.Pages.JAM_ARTIST, item);
            }
        });
        return rootView;
    }
}
