/*
 * Builds the search screen and turns its inputs into a results fragment. Three controls set the
 * search. The type spinner picks a source by position (0, 1, or 2 for the phone). The radio group
 * picks songs, artists or albums. The genre spinner narrows song searches. Typing fills
 * suggestions from a content provider, and voice input offers recognized phrases in a dialog. The
 * button, the keyboard's search action and a picked voice phrase all go through performSearch.
 * performSearch opens the fragment chosen by getSearchFragment and stores the query. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, rebuilds the genre list after a
 * media scan.
 */
package com.syrenor.musicmp3player.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.base.BaseFragment;
import com.syrenor.musicmp3player.base.MainBase;
import com.syrenor.musicmp3player.db.MyProvider;
import com.syrenor.musicmp3player.db.MySql;
import com.syrenor.musicmp3player.jamendo.SearchByAlbumsJam;
import com.syrenor.musicmp3player.jamendo.SearchByArtistsJam;
import com.syrenor.musicmp3player.jamendo.SearchJam;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.music.SearchByGenreMedia;
import com.syrenor.musicmp3player.music.SearchByMuscAlbum;
import com.syrenor.musicmp3player.music.SearchByMuscArtist;
import com.syrenor.musicmp3player.service.SetupService;
import com.syrenor.musicmp3player.soundcloud.SearchByGroupsSC;
import com.syrenor.musicmp3player.soundcloud.SearchByUsersSC;
import com.syrenor.musicmp3player.soundcloud.SearchSC;
import com.syrenor.musicmp3player.util.MyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class MainSearch extends MainBase {

    private IntentFilter mBroadcastFilterUpdate = new IntentFilter(
            SetupService.BROADCAST_MAIN);
    /**
     * Ignores every broadcast whose EXTRA_ACTION is not ACTION_SCAN_DONE. The mSpinnerSort check
     * covers broadcasts that arrive before onCreateView has found the view, because the receiver
     * is registered earlier in onCreate.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra(Constant.EXTRA_ACTION);
            if (SetupService.ACTION_SCAN_DONE.equals(action)) {
                if (mSpinnerSort != null) {
                    if (mCurrentTypePosition == 2) { // only the phone's genres come from the scan
                        initSpinnerSort();
                    }
                }
            }
        }
    };
    /**
     * Index chosen in the type spinner, from 0 to 2. It selects both the genre list in
     * initSpinnerSort and the fragment family in getSearchFragment.
     */
    private int mCurrentTypePosition;
    private ImageButton mSearchButton;
    private AutoCompleteTextView mAutocompleteSearch;
    private SimpleCursorAdapter mAutocompleteAdapter;
    private RadioGroup mRadioGroup;
    private int mCurrentType;
    private RadioButton mRadioArtist;
    /**
     * Search subject set by the radio group: 0 for songs, 1 for artists or users, 2 for albums or
     * groups.
     */
    private int mSearchTypeRadio = 0;
    private RadioButton mRadioSong;
    private RadioButton mRadioAlbum;
    /**
     * Genre passed to song searches; the empty string stands for the "any" entry at spinner
     * position 0.
     */
    private String mCurrentGenre;
    private Spinner mSpinnerSort;
    private ArrayAdapter<String> mAdapterSort;
    /**
     * Kept in a field so the list's item listener, created before the dialog exists, can dismiss
     * it.
     */
    private AlertDialog mVoiceDialog = null;

    public MainSearch() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered against the hosting activity, and onDestroy unregisters from that same
        // activity, so the two calls must stay paired.
        getActivity().registerReceiver(mUpdateReceiver,
                mBroadcastFilterUpdate);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mUpdateReceiver);
        if (mAutocompleteAdapter != null) {
            // Closes the cursor of the last suggestions.
            mAutocompleteAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the genre spinner for the current source, with the "any" entry always first and
     * sorted genre names after it. Sources 0 and 1 read fixed string arrays. For the phone, the
     * genre map's values go through a HashSet to drop duplicates. For example, values Rock, Jazz,
     * Rock become Jazz, Rock, so the list reads any, Jazz, Rock.
     */
    protected void initSpinnerSort() {
        final String[] dataSort;
        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.any));
        switch (mCurrentTypePosition) {
            case 0:
                dataSort = getResources().getStringArray(
                        R.array.genres_sc);
                break;
            case 1:
                dataSort = getResources().getStringArray(
                        R.array.genres_jam);
                break;
            case 2:
                HashMap<String, String> genreMap = MyApp.getInstance().getGenreMap();
                Collection<String> values = genreMap.values();
                HashSet<String> hashSet = new HashSet<String>(values);
                ArrayList<String> dataList = new ArrayList<String>(hashSet);
                Collections.sort(dataList);
                dataSort = dataList.toArray(new String[0]);
                break;
            default:
                dataSort = null;
                break;
        }

        // Sorting happens before the names are appended, so "any" stays at position 0 no matter
        // how it compares to the genres.
        Arrays.sort(dataSort);
        for (String s : dataSort) {
            list.add(s);
        }
        final String[] newdataSort = list.toArray(new String[0]);
        mAdapterSort = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item,
                newdataSort);
        mAdapterSort
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerSort.setAdapter(mAdapterSort);

        // Position 0 maps to an empty genre, and any other position maps to the label shown at
        // that position.
        mSpinnerSort
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int pos, long id) {

                        String genre;
                        if (pos == 0) {
                            genre = "";
                        } else {

                            genre = (String) parent.getItemAtPosition(pos);
                        }
                        mCurrentGenre = genre;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Each rebuild resets the choice to "any", so a genre from a previous source is not kept.
        mSpinnerSort.setSelection(0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Assigned before the super call so the inherited field already holds this screen's layout
        // while the base class creates the view.
        mLayout = R.layout.fragment_main_search;
        View rootView = super.onCreateView(inflater, container,
                savedInstanceState);
        mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);
        mSearchButton = (ImageButton) rootView.findViewById(R.id.searchButton);
        mSpinnerSort = (Spinner) rootView.findViewById(R.id.spinnerSort);
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioSec);
        mRadioSong = (RadioButton) rootView.findViewById(R.id.radioSong);
        mRadioArtist = (RadioButton) rootView.findViewById(R.id.radioArtist);
        mRadioAlbum = (RadioButton) rootView.findViewById(R.id.radioAlbum);

        // These must run after the views above are found: initSearch uses mSearchButton, and the
        // type spinner's listener writes to the radio buttons and mSpinnerSort.
        initSearch(rootView);
        initVoiceSearch(rootView);
        initSpinnerType(rootView);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.logoImg);
        imageView.setImageResource(R.drawable.ic_launcher_search);

        // The genre spinner is visible only for song searches, and it is reset to "any" on every
        // change. Artist and album searches never receive mCurrentGenre.
        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        switch (checkedId) {
                            case R.id.radioSong:
                                mSearchTypeRadio = 0;
                                mSpinnerSort.setSelection(0);
                                mSpinnerSort.setVisibility(View.VISIBLE);
                                break;
                            case R.id.radioArtist:
                                mSearchTypeRadio = 1;
                                mSpinnerSort.setVisibility(View.GONE);
                                mSpinnerSort.setSelection(0);
                                break;
                            case R.id.radioAlbum:
                                mSearchTypeRadio = 2;
                                mSpinnerSort.setSelection(0);
                                mSpinnerSort.setVisibility(View.GONE);
                                break;
                        }

                    }
                });
        // Makes songs the default search subject when the view is created.
        mRadioGroup.check(R.id.radioSong);

        return rootView;
    }

    private void initVoiceSearch(final View rootView) {
        ImageButton buttonVoice = (ImageButton) rootView
                .findViewById(R.id.voiceButton);
        // Starts free-form speech recognition; the phrases come back in onActivityResult under
        // REQUEST_VOICE_SEARCH.
        buttonVoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        getString(R.string.voice_search));
                startActivityForResult(intent, Constant.REQUEST_VOICE_SEARCH);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this screen's voice request with an OK result is handled; a cancelled recognition
        // does nothing.
        if (requestCode == Constant.REQUEST_VOICE_SEARCH && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // With at least one phrase, a dialog lists them all, and picking one fills the search
            // field and runs the search. A null or empty result shows a toast instead.
            if (matches != null && matches.size() > 0) {

                Activity ctx = getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                ListView listView = new ListView(ctx);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
                        android.R.layout.simple_list_item_1, matches);

                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        String query = (String) parent
                                .getItemAtPosition(position);
                        mAutocompleteSearch.setText(query);
                        performSearch();
                        // mVoiceDialog is assigned before show, so it is set by the time an item
                        // can be clicked.
                        mVoiceDialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                mVoiceDialog = builder.create();
                mVoiceDialog.setView(listView);
                mVoiceDialog.show();

                Log.i("REQUEST_VOICE_SEARCH", matches.toString());
            } else {
                Toast.makeText(getActivity(), R.string.nothing_found,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    protected void initSearch(final View rootView) {
        // The adapter starts with no cursor. Each time the user types, the filter provider runs
        // getSearchCursor and the adapter swaps in the new cursor.
        mSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performSearch();
            }
        });

        mAutocompleteSearch = (AutoCompleteTextView) rootView
                .findViewById(R.id.searchEdit);
        mAutocompleteAdapter = new SimpleCursorAdapter(getActivity(),
                android.R.layout.simple_list_item_1, null, new String[]{
                "name"}, new int[]{android.R.id.text1}, 0);
        mAutocompleteSearch.setAdapter(mAutocompleteAdapter);
        mAutocompleteAdapter
                .setFilterQueryProvider(new FilterQueryProvider() {
                    @Override
                    public Cursor runQuery(CharSequence constraint) {
                        return getSearchCursor(constraint);
                    }
                });
        // When a suggestion is picked, its "name" column is the text placed in the search field.
        mAutocompleteAdapter
                .setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
                    @Override
                    public CharSequence convertToString(Cursor cur) {
                        int index = cur
                                .getColumnIndex("name");
                        return cur.getString(index);
                    }
                });

        mAutocompleteSearch
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean success = false;
                        // Other editor actions return false so the default handling still runs.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                            performSearch();
                            success = true;
                        }
                        return success;
                    }
                });

    }

    /**
     * Matches suggestion names that contain the typed text anywhere. For example, "ro" matches
     * "Rock" and "Metro". Any % or _ the user types acts as a LIKE wildcard.
     */
    private Cursor getSearchCursor(CharSequence constraint) {
        final String where = "name LIKE ? ";
        final String[] selArgs = new String[]{"%" + constraint + "%"};
        // CursorAdapter needs an "_id" column, and "name" is the column shown and converted to
        // text.
        final String[] projection = new String[]{"_id",
                "name"};
        return getActivity().getContentResolver().query(MyProvider.SEARCH_URI,
                projection, where, selArgs, null);
    }

    private void performSearch() {
        if (mAutocompleteAdapter != null) {
            // Clears the suggestion cursor before leaving the page, as onDestroy also does.
            mAutocompleteAdapter.changeCursor(null);
        }
        String query = mAutocompleteSearch.getText().toString();
        MyUtils.hideQwuerty(getActivity(), mAutocompleteSearch);
        Fragment fragment = getSearchFragment(query);
        changePage(fragment);
        // The query is saved after the page change, both as the last-query preference and through
        // MySql.saveSearchQuery.
        MyUtils.putPrefString(getActivity(),
                Constant.SEARCH_LAST_QUERY, query);
        MySql.saveSearchQuery(getActivity(), query);
    }

    /**
     * Picks the fragment by subject first, then by source. For example, subject 1 with source 0
     * gives SearchByUsersSC, and subject 0 with source 2 gives SearchByGenreMedia with the current
     * genre. Returns null if either value falls outside 0 to 2.
     */
    private Fragment getSearchFragment(String query) {
        BaseFragment fragment = null;
        switch (mSearchTypeRadio) {
            case 0:
                switch (mCurrentTypePosition) {
                    case 0:
                        fragment = SearchSC.newInstance(query, mCurrentGenre);
                        break;
                    case 1:
                        fragment = SearchJam.newInstance(query, mCurrentGenre,
                                null);
                        break;
                    case 2:
                        fragment = SearchByGenreMedia
                                .createInstance(query, mCurrentGenre);
                        break;

                }
                break;
            case 1:
                switch (mCurrentTypePosition) {
                    case 0:
                        fragment = SearchByUsersSC.createInstance(query);
                        break;
                    case 1:
                        fragment = SearchByArtistsJam.createInstance(query);
                        break;
                    case 2:
                        fragment = SearchByMuscArtist.createInstance(query);
                        break;
                }
                break;
            case 2:
                switch (mCurrentTypePosition) {
                    case 0:
                        fragment = SearchByGroupsSC.createInstance(query);
                        break;
                    case 1:
                        fragment = SearchByAlbumsJam.createInstance(query);
                        break;
                    case 2:
                        fragment = SearchByMuscAlbum.createInstance(query);
                        break;
                }

                break;
        }

        return fragment;
    }

    protected void initSpinnerType(final View rootView) {
        int typePosition;
        // The three labels fix the meaning of positions 0, 1 and 2 used throughout this class,
        // with hyphens stripped from the string resources.
        String[] data = new String[]{
                getString(R.string._soundcloud_).replaceAll("-", ""),
                getString(R.string._jamendo_).replaceAll("-", ""),
                getString(R.string.phone).replaceAll("-", ""),};
        mAdapterType = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, data);
        mAdapterType
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mTypeSpinner.setAdapter(mAdapterType);
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Saves the chosen position so the next visit restores it. Source 0 relabels the
                // radio buttons as user and group, the others as artist and album. The genre list
                // is then rebuilt for the new source.
                MyUtils.putPrefInt(getActivity(),
                        Constant.SPINNER_POSITION_SEARCH, position);
                mCurrentTypePosition = position;
                if (position == 0) {
                    mRadioArtist.setText(R.string.radio_user);
                    mRadioAlbum.setText(R.string.radio_group);
                } else {
                    mRadioArtist.setText(R.string.radio_artist);
                    mRadioAlbum.setText(R.string.radio_album);
                }

                initSpinnerSort();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        typePosition = MyUtils.getPrefInt(getActivity(),
                Constant.SPINNER_POSITION_SEARCH, 0);
        // A saved position beyond the adapter's three entries falls back to 0.
        if (typePosition < mAdapterType.getCount()) {
            mTypeSpinner.setSelection(typePosition);
        } else {
            mTypeSpinner.setSelection(0);
        }
    }
}
