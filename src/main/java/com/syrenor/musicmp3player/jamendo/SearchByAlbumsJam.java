/*
 * Runs an album search by reusing the albums grid with paging turned off. The loader recognises
 * this exact class and sends the query to getAlbumsSearch.
 */
package com.syrenor.musicmp3player.jamendo;

import android.os.Bundle;
import com.syrenor.musicmp3player.model.Constant;

public class SearchByAlbumsJam extends AlbumsJam {

    public static SearchByAlbumsJam createInstance(String query) {
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_QUERY, query);
        SearchByAlbumsJam fragment = new SearchByAlbumsJam();
        fragment.setArguments(bundle);

        return fragment;
    }

    protected String mQuery;

    @Override
    public String getQuery() {
        return mQuery;
    }

    public SearchByAlbumsJam() {
        isPagination = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The query is read back from the arguments set in createInstance, so getQuery returns
        // null until onCreate has run.
        mQuery = getArguments().getString(Constant.EXTRA_QUERY);
    }
}
