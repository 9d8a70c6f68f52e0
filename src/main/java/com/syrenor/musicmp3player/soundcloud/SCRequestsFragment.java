/*
 * Generic base for list fragments that page through remote results. Its loader callbacks create an
 * SCRequestsLoader for each load, append returned rows to both mAdapter and list, and show
 * failLoad when the loader returns null. For SongsSC with pagination on, onCreateView hides some
 * or all pagination controls depending on MainSC.sSortPosition.
 */
package com.syrenor.musicmp3player.soundcloud;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrenor.musicmp3player.base.RequestsFragment;

import java.util.List;

/**
 * The Class SCRequestsFragment.
 *
 * @param <T> the generic type
 */
public abstract class SCRequestsFragment<T> extends RequestsFragment<T> {

	/** The loader callbacks. */
	protected LoaderManager.LoaderCallbacks<List<T>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<T>>() {

		@Override
		public void onLoaderReset(Loader<List<T>> loader) {
			// Only the progress view is hidden; rows already in the adapter stay.
			progress.setVisibility(View.GONE);
		}

		@Override
		public void onLoadFinished(Loader<List<T>> loader,
				List<T> data) {
			// Null means the load failed; an empty list counts as success and appends nothing.
			if (data != null) {
				setCountItems();
				((ArrayAdapter<T>) mAdapter).addAll(data);
				mAdapter.notifyDataSetChanged();
				// list mirrors what was added to the adapter.
				list.addAll(data);
			} else {
				failLoad.setVisibility(View.VISIBLE);
			}
			progress.setVisibility(View.GONE);
			// The hook runs for both success and failure, after progress is hidden, and may
			// receive null.
			onLoadFinishedHook(data);
		}

		@Override
		public Loader<List<T>> onCreateLoader(int id,
				Bundle args) {
			progress.setVisibility(View.VISIBLE);
			// The loader is given this fragment, whose class and item count decide which request
			// is sent and from which offset.
			return new SCRequestsLoader<>(getActivity(), SCRequestsFragment.this);
		}
	};

	/**
	 * Gets the loader.
	 *
	 * @return the loader
	 */
	@Override
	protected LoaderManager.LoaderCallbacks<List<T>> getLoader() {
		return loaderCallbacks;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Exact class match, so subclasses of SongsSC keep every pagination control.
		if (isPagination && clz == SongsSC.class) {
			switch (MainSC.sSortPosition) {
			case 0:
				break;
			case 1:
				// Sorts 1, 2 and 6 keep the first six entries, 3 keeps three, and 0 and 4 keep
				// all; with 10 entries and sort 3, entries 3 to 9 are hidden.
				for (int i = 6; i < mPaginationList.size(); i++) {
					TextView item = mPaginationList.get(i);
					item.setVisibility(View.GONE);
				}
				break;
			case 2:
				for (int i = 6; i < mPaginationList.size(); i++) {
					TextView item = mPaginationList.get(i);
					item.setVisibility(View.GONE);
				}
				break;
			case 3:
				for (int i = 3; i < mPaginationList.size(); i++) {
					TextView item = mPaginationList.get(i);
					item.setVisibility(View.GONE);
				}
				break;
			case 4:
				break;
			case 5:
				mPaginationView.setVisibility(View.GONE);
				// With the pagination bar gone, margins are zeroed so the grid fills the freed
				// space; sorts 7 and 8 do the same.
				RelativeLayout.LayoutParams gridLP = (RelativeLayout.LayoutParams) grid.getLayoutParams();
				gridLP.setMargins(0, 0, 0, 0);
				grid.setLayoutParams(gridLP);
				break;
			case 6:
				for (int i = 6; i < mPaginationList.size(); i++) {
					TextView item = mPaginationList.get(i);
					item.setVisibility(View.GONE);
				}
				break;
			case 7:
			case 8:
				mPaginationView.setVisibility(View.GONE);
				RelativeLayout.LayoutParams gridLP1 = (RelativeLayout.LayoutParams) grid.getLayoutParams();
				gridLP1.setMargins(0, 0, 0, 0);
				grid.setLayoutParams(gridLP1);
				break;

			default:
				break;
			}
		}
		return view;
	}
}
