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
	
	private SCAPI mApiSC;
	
	private SCRequestsFragment mInstance;
	
	/**
	 * Dispatch compares exact classes, so a SearchByUsersSC instance matches only its own branch,
	 * not the UsersSC one.
	 */
	private Class<?> clz;

	/**
	 * Instantiates a new SC requests loader.
	 *
	 * @param context the context
	 * @param rf the requesting fragment
	 */
	public SCRequestsLoader(Context context, SCRequestsFragment rf) {
		super(context);
		mInstance = rf;
		clz = rf.getClass();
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
		// Stays null when the fragment class has no branch, which the fragment then shows as a
		// failed load.
		T result = null;
		// The offset is the number of items the fragment already holds, so each load asks for the
		// items after them.
		int offset = mInstance.getCountItems();
		Log.i("|||", "OFFSET " + offset);
		if (clz == SongsSC.class) {
			result = (T)mApiSC.getTracks(offset);
		} else if (clz == ByArtistSC.class) {
			result = (T)mApiSC.getArtistTracks(offset, mInstance.getIds());
		} else if (clz == ByGroupSC.class) {
			result = (T)mApiSC.getGroupTracks(offset, mInstance.getIds());
		} else if (clz == ByUserSC.class) {
			result = (T)mApiSC.getArtistTracks(offset, mInstance.getIds());
		} else if (clz == GenreSC.class) {
			GenreSC cur = (GenreSC) mInstance;
			result = (T)mApiSC.getGenreTracks(offset, cur.getGenre());
		} else if (clz == UsersSC.class) {
			UsersSC mInstance = (UsersSC) this.mInstance;
			result = (T)mApiSC.getUsers(offset);
		} else if (clz == GroupsSC.class) {
			GroupsSC mInstance = (GroupsSC) this.mInstance;
			result = (T)mApiSC.getGroups(offset);
		} else if (clz == SearchByUsersSC.class) {
			SearchByUsersSC cur = (SearchByUsersSC) mInstance;
			result = (T)mApiSC.getUsersSearch(offset, cur.getQuery());
		} else if (clz == SearchByGroupsSC.class) {
			SearchByGroupsSC cur = (SearchByGroupsSC) mInstance;
			result = (T)mApiSC.getGroupsSearch(offset, cur.getQuery());
		} else if (clz == SearchSC.class) {
			SearchSC search = (SearchSC) mInstance;
			String query = search.getQuery();
			String genre = search.getGenre();
			result = (T)mApiSC.getSearchTracks(offset, query, genre);
		}
		return result;
	}
}
