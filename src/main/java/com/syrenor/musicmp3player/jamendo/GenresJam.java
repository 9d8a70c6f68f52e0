/*
 * Lists genre names from the genres_jam string array as clickable tags in a TagGroup, with nothing
 * loaded over the network. Clicking a tag wraps its text in a new Track whose only set field is
 * the genre, then opens the JAM_GENRE page with it.
 */
package com.syrenor.musicmp3player.jamendo;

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

public class GenresJam extends BaseFragment {

    private TagGroup mTagGroup;

    private View.OnClickListener mTagListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast holds because this listener is attached only to the tag views built in
            // onCreateView.
            TagGroup.TagView tag = (TagGroup.TagView) v;
            String genre = tag.getText().toString();

            Track track = new Track();
            track.setGenre(genre);
            startPage(Constant.Pages.JAM_GENRE, track);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tags, container, false);

        mTagGroup = (TagGroup) rootView.findViewById(R.id.tag_group);
        mTagGroup.setBrightColor(getResources().getColor(R.color.gray));

        String[] dataGenres = getActivity().getResources().getStringArray(R.array.genres_jam);
        // Sorts in natural String order, which is case-sensitive, so names starting with an
        // uppercase letter come before lowercase ones.
        Arrays.sort(dataGenres);
        TagGroup.TagView tagView;
        String item;
        Activity ctx = getActivity();

        for (int i = 0; i < dataGenres.length; i++) {
            item = dataGenres[i];
            // Each genre gets its own tag view, created as an inner instance of mTagGroup, and all
            // of them share the one click listener.
            tagView = mTagGroup.new TagView( ctx, 1, item);
            tagView.setOnClickListener(mTagListener);
            mTagGroup.setCustomTag(tagView);
            tagView.setBackgroundResource(R.drawable.selector_button);
            MyUtils.setShadows(Color.WHITE, tagView);
        }

        return rootView;
    }
}
