package com.syrenor.musicmp3player.jamendo;

import android.os.Bundle;
import com.syrenor.musicmp3player.model.Constant;

/**
 * Songs of one Jamendo album; getIds gives the loader the album id.
 */
public class ByAlbumJam extends SongsJam {

    public ByAlbumJam() {
        // Loads further rows on scrolling instead of SongsJam's page buttons.
        isPagination = false;
    }

    public static ByAlbumJam newInstance(String albumId) {
        Bundle bundle = new Bundle();
        // The album id goes under the artist-id key, which RequestsFragment.getIds reads.
        bundle.putString(Constant.EXTRA_ARTIST_ID, albumId);
        ByAlbumJam fragment = new ByAlbumJam();
        fragment.setArguments(bundle);
        return fragment;
    }
}
