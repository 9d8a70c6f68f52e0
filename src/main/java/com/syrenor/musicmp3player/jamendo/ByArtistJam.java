package com.syrenor.musicmp3player.jamendo;

import android.os.Bundle;
import com.syrenor.musicmp3player.model.Constant;

/**
 * Songs of one Jamendo artist; getIds gives the loader the artist id.
 */
public class ByArtistJam extends SongsJam {

    public ByArtistJam() {
        // Loads further rows on scrolling instead of SongsJam's page buttons.
        isPagination = false;
    }

    public static ByArtistJam newInstance(String artistId) {
        Bundle bundle = new Bundle();
        // RequestsFragment.getIds reads this key.
        bundle.putString(Constant.EXTRA_ARTIST_ID, artistId);
        ByArtistJam fragment = new ByArtistJam();
        fragment.setArguments(bundle);
        return fragment;
    }
}
