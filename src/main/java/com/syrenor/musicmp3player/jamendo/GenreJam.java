package com.syrenor.musicmp3player.jamendo;

import android.os.Bundle;
import com.syrenor.musicmp3player.model.Constant;

/**
 * Songs tagged with one Jamendo genre.
 */
public class GenreJam extends SongsJam {

    public GenreJam() {
        // Loads further rows on scrolling instead of SongsJam's page buttons.
        isPagination = false;
    }

    public static GenreJam newInstance(String genre) {
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_GENRE, genre);
        GenreJam fragment = new GenreJam();
        fragment.setArguments(bundle);
        return fragment;
    }

    String getGenre() {
        return getArguments().getString(Constant.EXTRA_GENRE);
    }
}
