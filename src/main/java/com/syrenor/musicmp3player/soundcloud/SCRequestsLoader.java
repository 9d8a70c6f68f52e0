/*
 * Background loader that picks the request from the exact runtime class of the fragment that asked
 * for it. The fragment's current item count is passed as the offset, so each load fetches the next
 * page after the rows already shown. A fragment class matched by no branch gets null, which
 * SCRequestsFragment shows as a failed load.
 */
package com.syrenor.musicmp3player.soundcloud;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import com.syrenor.musicmp3player.api.SCAPI;

/**
 * The Class SCRequestsLoader.
 *
 * @param <T> the generic type
 */
public class SCRequestsLoader<T> extends AsyncTaskLoader<T> {
	
	/**
	 * Taken from SCAPI.instance when the loader is constructed.
	 */
	private SCAPI mApiSC;
	
	private SCRequestsFragment mFragment;
	
	/**
	 * Compared with ==, so SearchByGroupsSC needs its own branch rather than reaching the GroupsSC
	 * branch.
	 */
	private Class<?> clz;

	/**
	 * Instantiates a new SC requests loader.
	 *
	 * @param context the context
	 * @param fragment the requesting fragment
	 */
	public SCRequestsLoader(Context context, SCRequestsFragment fragment) {
		super(context);
		mFragment = fragment;
		clz = fragment.getClass();
		mApiSC = SCAPI.instance;
	}

	/**
	 * Loads the next page for the requesting fragment's type.
	 *
	 * @return the loaded items
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public T loadInBackground() {
		T result = null;
		// Example: with 40 rows already loaded, the request starts at offset 40.
		int offset = mFragment.getCountItems();
		Log.i("|||", "OFFSET " + offset);
		if (clz == SongsSC.class) {
			result = (T)mApiSC.getTracks(offset);
		} else if (clz == ByArtistSC.class) {
			result = (T)mApiSC.getArtistTracks(offset, mFragment.getIds());
		} else if (clz == ByGroupSC.class) {
			result = (T)mApiSC.getGroupTracks(offset, mFragment.getIds());
		} else if (clz == ByUserSC.class) {
			// ByUserSC uses the same call as ByArtistSC.
			result = (T)mApiSC.getArtistTracks(offset, mFragment.getIds());
		} else if (clz == GenreSC.class) {
			GenreSC cur = (GenreSC) mFragment;
			result = (T)mApiSC.getGenreTracks(offset, cur.getGenre());
		} else if (clz == UsersSC.class) {
			result = (T)mApiSC.getUsers(offset);
		} else if (clz == GroupsSC.class) {
			result = (T)mApiSC.getGroups(offset);
		} else if (clz == SearchByUsersSC.class) {
			SearchByUsersSC cur = (SearchByUsersSC) mFragment;
			result = (T)mApiSC.getUsersSearch(offset, cur.getQuery());
		} else if (clz == SearchByGroupsSC.class) {
			SearchByGroupsSC cur = (SearchByGroupsSC) mFragment;
			result = (T)mApiSC.getGroupsSearch(offset, cur.getQuery());
		} else if (clz == SearchSC.class) {
			SearchSC search = (SearchSC) mFragment;
			String query = search.getQuery();
			String genre = search.getGenre();
			// Track search sends both the fragment's query and its genre.
			result = (T)mApiSC.getSearchTracks(offset, query, genre);
		}
		return result;
	}
}
