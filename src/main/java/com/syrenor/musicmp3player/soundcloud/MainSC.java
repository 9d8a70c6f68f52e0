/*
 * Top screen with two spinners. Choosing a type (songs or genres) saves it to preferences, stores
 * it in mCurrentType and rebuilds the sort spinner. Choosing a sort writes its position to the
 * static sSortPosition and swaps the content to a new SongsSC or GenresSC. The position is written
 * before the page is created, so SCRequestsFragment.onCreateView reads the current sort when
 * deciding which pagination controls to hide.
 */
package com.syrenor.musicmp3player.soundcloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.base.MainBase;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.util.MyUtils;

public class MainSC extends MainBase {

	/**
	 * Static and volatile because SCRequestsFragment reads it without a reference to this screen.
	 */
	public static volatile int sSortPosition = 0;
	private ArrayAdapter<String> mAdapterSort;
	private Spinner mSpinnerSort;
	/**
	 * Matches the type spinner position: 0 for songs, 1 for genres.
	 */
	private int mCurrentType;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		mSpinnerSort = (Spinner) rootView.findViewById(R.id.spinnerSort);
		initSpinnerType(rootView);
		ImageView logoImg = (ImageView) rootView.findViewById(R.id.logoImg);
		logoImg.setImageResource(R.drawable.ic_launcher_s);
		return rootView;
	}
	protected void initSpinnerType(View rootView) {
		String [] data = new String[] {
				getString(R.string.songs),
				getString(R.string.genres)
		};
		// mAdapterType and mTypeSpinner are not declared in this class, so they come from
		// MainBase.
		mAdapterType = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, 
				data);
		mAdapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);
		mTypeSpinner.setAdapter(mAdapterType);
		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				MyUtils.putPrefInt(getActivity(), Constant.SPINNER_POSITION_TYPE_MUSIC_SC, position);
				mCurrentType = position;
				initSpinnerSort();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// A stored position of at least the entry count, for example 2 with two entries, falls
		// back to 0.
		int typePosition = MyUtils.getPrefInt(getActivity(), Constant.SPINNER_POSITION_TYPE_MUSIC_SC, 0);
		if (typePosition < mAdapterType.getCount()) {
			mTypeSpinner.setSelection(typePosition);
		} else {
			mTypeSpinner.setSelection(0);
		}
	}

	protected void initSpinnerSort() {
		// A new adapter replaces the old one on every type change, so the sort choices always
		// match the current type.
		String[] dataSort = getSortArray();
		mAdapterSort = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, 
				dataSort);
		mAdapterSort.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerSort.setAdapter(mAdapterSort);
		mSpinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				sSortPosition = position;
				switch (mCurrentType) {
				case 0:
					changePage(new SongsSC());
					break;
				case 1:
					changePage(new GenresSC());
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Reset to the first sort on each rebuild, so a sort chosen under the other type does not
		// carry over.
		mSpinnerSort.setSelection(0);
	}

	private String[] getSortArray() {
		String[] dataSort = getResources().getStringArray(R.array.entries_sc_sort);
		// Genres get a single "---" entry, so the sort spinner offers one choice there.
		if (mCurrentType == 1) {
			dataSort = new String[] {"---"};
		}
		return dataSort;
	}

}
