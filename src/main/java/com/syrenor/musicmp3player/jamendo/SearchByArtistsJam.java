/*
 * Runs an artist search through the artists grid with paging disabled. The loader matches this
 * exact class and passes the query to getArtistsSearch.
 */
package com.syrenor.musicmp3player.jamendo;

import android.os.Bundle;
import com.syrenor.musicmp3player.model.Constant;

public class SearchByArtistsJam extends ArtistsJam {

    public static SearchByArtistsJam createInstance(String query) {
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_QUERY, query);
        SearchByArtistsJam fragment = new SearchByArtistsJam();
        fragment.setArguments(bundle);

        return fragment;
    }

    protected String mQuery;

    @Override
    public String getQuery() {
        return mQuery;
    }

    public SearchByArtistsJam() {
        isPagination = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The query comes from the arguments bundle that createInstance fills, so getQuery yields
        // null before onCreate.
        mQuery = getArguments().getString(Constant.EXTRA_QUERY);
    }
}
