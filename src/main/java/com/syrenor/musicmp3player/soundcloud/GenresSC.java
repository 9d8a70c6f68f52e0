/*
 * Shows the genre names from the genres_sc array as a sorted tag cloud. Tapping a tag builds a
 * Track that carries only that genre and opens the SC_GENRE page with it.
 */
package com.syrenor.musicmp3player.soundcloud;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.base.BaseFragment;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.util.MyUtils;
import com.syrenor.musicmp3player.views.TagGroup;

import java.util.Arrays;

public class GenresSC extends BaseFragment {

	private TagGroup mTagGroup;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tags, container, false);
		mTagGroup = (TagGroup) rootView.findViewById(R.id.tag_group);
		mTagGroup.setBrightColor(getResources().getColor(R.color.gray));

		String []  dataGenres = getActivity().getResources().getStringArray(R.array.genres_sc);
		// Natural String order is case-sensitive, so names with a capital first letter sort before
		// lowercase ones.
		Arrays.sort(dataGenres);
		final Activity ctx = getActivity();
		for (int i = 0; i < dataGenres.length; i++) {
			String item = dataGenres[i];
			TagGroup.TagView tagView = mTagGroup.new TagView(ctx, 1, item);
			tagView.setOnClickListener(mTagListener);
			mTagGroup.setCustomTag(tagView);
			tagView.setBackgroundResource(R.drawable.selector_button);
			MyUtils.setShadows(Color.WHITE, tagView);
		}
		return rootView;
	}
	/**
	 * One listener serves every tag; the text shown on the tapped tag is exactly the genre passed
	 * on.
	 */
	private View.OnClickListener mTagListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TagGroup.TagView tag = (TagGroup.TagView)v;
			String genre = tag.getText().toString();
			Track track = new Track();
			track.setGenre(genre);
			startPage(Constant.Pages.SC_GENRE, track);
		}
	};
}
