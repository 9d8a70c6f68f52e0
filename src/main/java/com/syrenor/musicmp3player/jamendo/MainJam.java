/*
 * Builds the Jamendo home screen's two spinners: a type spinner that picks songs, artists, albums
 * or genres, and a sort spinner whose entries depend on that type. Choosing a type saves its
 * position to preferences, records it in mCurrentType and rebuilds the sort spinner. Choosing a
 * sort entry stores its index in the static sSortPosition and swaps in a fresh page for the
 * current type through changePage. The type selection is restored from preferences when the view
 * is created.
 */
package com.syrenor.musicmp3player.jamendo;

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

public class MainJam extends MainBase {

    private Spinner mSpinnerSort;
    private ArrayAdapter<String> mAdapterSort;
    /**
     * Static and volatile, so the chosen sort index is visible across threads and is not tied to
     * one MainJam instance. It is written before the new page is created.
     */
    public static volatile int sSortPosition;

    /**
     * Position in the type spinner's four entries: 0 songs, 1 artists, 2 albums, 3 genres.
     */
    private int mCurrentType;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mSpinnerSort = (Spinner) rootView.findViewById(R.id.spinnerSort);
        initSpinnerType(rootView);
        ((ImageView) rootView.findViewById(R.id.logoImg)).setImageResource(R.drawable.ic_launcher_j);
        return rootView;
    }

    protected void initSpinnerType(View rootView) {
        // This entry order must match the cases in initSpinnerSort and getSortArray, which act on
        // the position alone.
        String[] data = {getString(R.string.songs), getString(R.string.artists), getString(R.string.albums), getString(R.string.genres)};
        mAdapterType = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, data);
        mAdapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);
        mTypeSpinner.setAdapter(mAdapterType);
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MyUtils.putPrefInt(getActivity(), Constant.SPINNER_POSITION_TYPE_MUSIC_JAM, position);
                // Set before initSpinnerSort so that getSortArray sees the new type when it picks
                // the sort entries.
                mCurrentType = position;
                initSpinnerSort();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        int typePosition = MyUtils.getPrefInt(getActivity(), Constant.SPINNER_POSITION_TYPE_MUSIC_JAM, 0);
        // A stored position beyond the current entries, such as 5 when there are four types, falls
        // back to the first entry.
        if (typePosition < mAdapterType.getCount()) {
            mTypeSpinner.setSelection(typePosition);
        } else {
            mTypeSpinner.setSelection(0);
        }
    }

    protected void initSpinnerSort() {
        String[] dataSort = getSortArray();

        mAdapterSort = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dataSort);
        mAdapterSort.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerSort.setAdapter(mAdapterSort);
        mSpinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sSortPosition = position;
                // Every sort selection creates a new fragment, even when the type is unchanged. A
                // type outside 0 to 3 matches no case and leaves the current page in place.
                switch (mCurrentType){
                    case 0:
                        changePage(new SongsJam());
                        break;
                    case 1:
                        changePage(new ArtistsJam());
                        break;
                    case 2:
                        changePage(new AlbumsJam());
                        break;
                    case 3:
                        changePage(new GenresJam());
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The sort resets to its first entry whenever the type changes, because the new array may
        // differ in length and meaning.
        mSpinnerSort.setSelection(0);
    }

    private String[] getSortArray(){
        String[] dataSort = getResources().getStringArray(R.array.entries_jamendo_sort );
        // Artists (1) and albums (2) keep only the first five sort entries, so
        // entries_jamendo_sort must hold at least five items or the copy throws
        // ArrayIndexOutOfBoundsException. Songs and genres use the whole array.
        if (mCurrentType == 1 || mCurrentType == 2 ){
             dataSort = new String[]{dataSort[0], dataSort[1], dataSort[2], dataSort[3], dataSort[4]};
        }
        return dataSort;
    }
}
