/*
 * Main music screen with a type spinner (songs, artists, albums, genres) and a sort spinner.
 * Choosing a type saves it in preferences and rebuilds the sort spinner. Choosing a sort stores
 * its position in a static field, which the list fragments read when they build their queries, and
 * then swaps in a new fragment for the current type. The type must therefore be set before the
 * sort listener fires.
 */
package com.syrenor.musicmp3player.music;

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

public class MainMusic extends MainBase {

	private Spinner mSpinnerSort;

	/**
	 * Static so that BaseMusic.getSort can read it without a reference to this fragment; it is set
	 * before each new page is created, so that page's query sees the fresh value.
	 */
	public static int mSortPosition;
	private ArrayAdapter<String> mAdapterSort;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = R.layout.fragment_main;
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		mSpinnerSort = (Spinner) rootView.findViewById(R.id.spinnerSort);
		initSpinnerType(rootView);
		ImageView logoImg = (ImageView) rootView.findViewById(R.id.logoImg);
		logoImg.setImageResource(R.drawable.ic_launcher_phone);
		return rootView;
	}

	/**
	 * Index of the selected type, 0 to 3 in the order of the type spinner's entries; read by the
	 * sort listener and by getSortArray.
	 */
	private int mCurrentType;

	protected void initSpinnerType(View rootView) {
		String[] data = { getString(R.string.songs),
				getString(R.string.artists), getString(R.string.albums),
				getString(R.string.genres) };
		mAdapterType = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, data);
		mAdapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);
		mTypeSpinner.setAdapter(mAdapterType);
		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				MyUtils.putPrefInt(getActivity(),
						Constant.SPINNER_POSITION_TYPE_MUSIC, position);
				mCurrentType = position;
				
				initSpinnerSort();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Restores the saved type; a stored index past the end of the list, e.g. 5 with four
		// entries, falls back to songs.
		int typePosition = MyUtils.getPrefInt(getActivity(),
				Constant.SPINNER_POSITION_TYPE_MUSIC, 0);
		if (typePosition < mAdapterType.getCount()) {
			mTypeSpinner.setSelection(typePosition);
		} else {
			mTypeSpinner.setSelection(0);
		}
	}


	/**
	 * Runs on every type change: a new adapter and listener replace the old ones, and the sort
	 * choice is reset to the first entry.
	 */
	protected void initSpinnerSort() {
		String[] dataSort = getSortArray();
		mAdapterSort = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, dataSort);
		mAdapterSort
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerSort.setAdapter(mAdapterSort);
		mSpinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mSortPosition = position;
				// Each pick builds a fresh fragment for the current type; the filter button is
				// hidden only for genres.
				switch (mCurrentType) {
				case 0:
					changePage(new SongsMedia());
					mFilterButton.setVisibility(View.VISIBLE);
					break;
				case 1:
					changePage(new MusicArtist());
					mFilterButton.setVisibility(View.VISIBLE);
					break;
				case 2:
					changePage(new MusicAlbum());
					mFilterButton.setVisibility(View.VISIBLE);
					break;
				case 3:
					changePage(new GenresMedia());
					mFilterButton.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mSpinnerSort.setSelection(0);
	}

	private String[] getSortArray() {
		String[] dataSort = getResources().getStringArray(
				R.array.entries_media_sort);
		// Artist and album lists get a single placeholder entry, so their sort position can only
		// be 0.
		if (mCurrentType == 1 || mCurrentType == 2) {
			dataSort = new String[] { "---" };
		}
		return dataSort;

	}

}
