/*
 * Lists the songs in the device media store whose title contains the query. createInstance stores
 * the query in the arguments, onCreate reads it back, and getCursorLoader builds a title LIKE
 * query against external audio.
 */
package com.syrenor.musicmp3player.search;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.music.SongsMedia;

public class SearchMusic extends SongsMedia {
    /**
     * Stays empty when no arguments are set, so the filter then matches every title.
     */
    private String mQuery = "";

    public static SearchMusic createInstance(String query) {
        SearchMusic frag = new SearchMusic();
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_QUERY, query);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mQuery = bundle.getString(Constant.EXTRA_QUERY);
        }
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        Log.i("getCursorLoader", mQuery);
        final String where = MediaStore.Audio.Media.TITLE
                + " LIKE ?";
        // The query is wrapped in % for a substring match, so an empty query gives "%%" and
        // returns all songs. The null projection returns all columns.
        final String[] selArg = new String[]{"%" + mQuery + "%"};
        return new CursorLoader(getActivity(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where,
                selArg, null);

    }
}
