/*
 * Runs the Jamendo request for a list fragment on a background thread. It chooses the API call
 * from the fragment's exact class and passes the fragment's current item count as the paging
 * offset. Search and detail fragments add extra parameters, such as their query, ids or genre,
 * which are read from the fragment when the load runs.
 */
package com.syrenor.musicmp3player.jamendo;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import com.syrenor.musicmp3player.api.JamAPI;

public class JamRequestsLoader<T> extends AsyncTaskLoader<T> {

    private JamRequestsFragment mFragment;
    private Class<?> clz;
    private JamAPI mApiJam;

    @SuppressWarnings("unchecked")
    public JamRequestsLoader(Context context, JamRequestsFragment fragment) {
        super(context);
        mFragment = fragment;
        clz = fragment.getClass();
        mApiJam = JamAPI.instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T loadInBackground() {
        T result = null;

        // The number of items already shown serves as the offset, so each further load fetches the
        // next page. For example, with 20 items shown, the request starts at offset 20.
        int offset = mFragment.getCountItems();
        Log.i("|||", "OFFSET " + offset);
        // Classes are compared with == rather than instanceof, so SearchByAlbumsJam reaches its
        // own search branch instead of the AlbumsJam branch it would inherit. A class with no
        // branch leaves result null.
        if (clz == SongsJam.class) {
            result = (T) mApiJam.getSongs(offset);
        } else if (clz == ArtistsJam.class) {
            result = (T) mApiJam.getArtists(offset);
        } else if (clz == SearchByArtistsJam.class) {
            SearchByArtistsJam search = (SearchByArtistsJam) mFragment;
            String query = search.getQuery();
            result = (T) mApiJam.getArtistsSearch(offset, query);
        } else if (clz == SearchByAlbumsJam.class) {
            SearchByAlbumsJam search = (SearchByAlbumsJam) mFragment;
            String query = search.getQuery();
            result = (T) mApiJam.getAlbumsSearch(offset, query);
        } else if (clz == ByArtistJam.class) {
            result = (T) mApiJam.getArtistTrack(offset, mFragment.getIds());
        } else if (clz == AlbumsJam.class) {
            result = (T) mApiJam.getAlbums(offset);
        } else if (clz == ByAlbumJam.class) {
            result = (T) mApiJam.getAlbumTrack(offset, mFragment.getIds());
        } else if (clz == GenreJam.class) {
            GenreJam genre = (GenreJam) mFragment;
            result = (T) mApiJam.getGenreTracks(offset, genre.getGenre());
        } else if (clz == SearchJam.class) {

            SearchJam search = (SearchJam) mFragment;
            String query = search.getQuery();
            String artist = search.getArtist();
            String genre = search.getGenre();
            // search takes the genre before the artist, the reverse of the order in which the
            // getters are read above.
            result = (T) mApiJam.search(offset, query, genre, artist);
        }
        return result;
    }
}
