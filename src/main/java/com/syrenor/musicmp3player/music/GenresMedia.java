/*
 * Shows each distinct genre name from the app's genre map as a clickable tag, in alphabetical
 * order; tapping a tag opens the genre page for that name.
 */
package com.syrenor.musicmp3player.music;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.base.BaseFragment;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.util.MyUtils;
import com.syrenor.musicmp3player.views.TagGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/*
 * Genre
 */
public class GenresMedia extends BaseFragment {

	private TagGroup mTagGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not retained across configuration changes, so a new instance rebuilds the tags from the
		// genre map.
		setRetainInstance(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layout = R.layout.fragment_tags;
		View rootView = inflater.inflate(layout, container, false);
		mTagGroup = (TagGroup) rootView.findViewById(R.id.tag_group);

		mTagGroup.setBrightColor(getResources().getColor(R.color.gray));
		// Map values repeat once per track, so the HashSet drops duplicates; sorting afterwards
		// gives a stable alphabetical tag order that the set alone would not.
		HashMap<String, String> map = MyApp.getInstance().getGenreMap();
		Collection<String> values = map.values();
		HashSet<String> set = new HashSet<String>(values);
		ArrayList<String> dataList = new ArrayList<String>(set);
		Collections.sort(dataList);

		Activity ctx = getActivity();
		TagGroup.TagView tagView;
		for (int i = 0; i < dataList.size(); i++) {
			String item = dataList.get(i);
			// TagView is an inner class of TagGroup, so each tag is created through the group
			// instance; every tag gets the same click listener, background and white shadow.
			tagView = mTagGroup.new TagView(ctx, 1, item);
			tagView.setOnClickListener(mTagListener);
			mTagGroup.setCustomTag(tagView);
			tagView.setBackgroundResource(R.drawable.selector_button);
			MyUtils.setShadows(Color.WHITE, tagView);
		}
		return rootView;
	}
	
	

	/**
	 * The tag's own text is the genre name, and it reaches the genre page as the name of an
	 * otherwise empty Track.
	 */
	private View.OnClickListener mTagListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			TagGroup.TagView tag = (TagGroup.TagView) v;
			String genre = tag.getText().toString();
			Track track = new Track();
			track.setName(genre);
			startPage(Constant.Pages.MEDIA_GENRE, track);
		}
	};

}
