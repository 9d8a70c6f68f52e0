package com.syrenor.musicmp3player.soundcloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;

/**
 * Grid of users, shown in the same cells and layouts as the groups grid; tapping a user opens its
 * tracks.
 */
public class UsersSC extends GroupsSC {

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Replaces the group click set by GroupsSC.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startPage(Constant.Pages.SC_USER, (Track) parent.getItemAtPosition(position));
			}
		});
		return view;
	}
}
