/*
 * Grid of groups loaded page by page through SCRequestsFragment, where SCRequestsLoader matches
 * this class and calls getGroups. Tapping a group with a track count of zero shows a toast instead
 * of opening the SC_GROUP page.
 */
package com.syrenor.musicmp3player.soundcloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.adapter.SCGroupsAdapter;
import com.syrenor.musicmp3player.app.MySettings;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;

public class GroupsSC extends SCRequestsFragment<Track> {

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Set after super.onCreateView, which creates the grid this adapter is attached to.
		mAdapter = new SCGroupsAdapter(getActivity());
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Track item = (Track) parent.getItemAtPosition(position);
				if (item.getTrackCount() == 0) {
					Toast.makeText(getActivity(), R.string.nothing_found, Toast.LENGTH_SHORT).show();
				} else {
					startPage(Constant.Pages.SC_GROUP, item);
				}
			}
		});
		return view;
	}
	@Override
	protected int getLayoutID() {
		// MySettings.layoutMusic values 0 to 4 pick fragment_grid_1 to fragment_grid_5; any other
		// value keeps fragment_grid_1.
		int layout = R.layout.fragment_grid_1;
		switch (MySettings.layoutMusic) {
		case 0:
			layout = R.layout.fragment_grid_1;
			break;
		case 1:
			layout = R.layout.fragment_grid_2;
			break;
		case 2:
			layout = R.layout.fragment_grid_3;
			break;
		case 3:
			layout = R.layout.fragment_grid_4;
			break;
		case 4:
			layout = R.layout.fragment_grid_5;
			break;
		default:
			break;
		}
		return layout;
	}
	@Override
	protected void clearAdapter() {
		((SCGroupsAdapter)mAdapter).clear();
	}

}
