/*
 * Group list that runs a search instead of the plain list. createInstance stores the query in
 * arguments, and onCreate reads it back for getQuery, which the loader uses to call
 * getGroupsSearch.
 */
package com.syrenor.musicmp3player.soundcloud;

import android.os.Bundle;
import com.syrenor.musicmp3player.model.Constant;

public class SearchByGroupsSC extends GroupsSC {

	protected String mQuery;
	
	public static SearchByGroupsSC createInstance(String query) {
		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_QUERY, query);
		SearchByGroupsSC fragment = new SearchByGroupsSC();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public String getQuery() {
		return mQuery;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate, which runs before onCreateView starts any load.
		mQuery = getArguments().getString(Constant.EXTRA_QUERY);
	}
}
