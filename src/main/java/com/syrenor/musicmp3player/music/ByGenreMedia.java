/*
 * Song list for one genre. onCreate walks the app's genre map, whose keys are track ids and whose
 * values are genre names, and joins the ids of matching tracks into a comma-separated string. The
 * loader selects those ids in the current sort order, and the title filter binds them one by one.
 */
package com.syrenor.musicmp3player.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;

import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.model.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ByGenreMedia extends SongsMedia {

	/**
	 * Computed from a fixed string; getLoaderId returns it in place of the inherited id.
	 */
	protected static int LOADER_ID = "ByGenreMedia".hashCode();

	@Override
	protected int getLoaderId() {
		return LOADER_ID;
	}

	private String mGenreName;
	private HashMap<String, String> genreMap;
	private String mIds;

	public ByGenreMedia() {
	}

	public static ByGenreMedia createInstance(String genreName) {
		ByGenreMedia frag = new ByGenreMedia();
		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_QUERY, genreName);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		if (arg != null)
			mGenreName = arg.getString(Constant.EXTRA_QUERY);
		// collect the ids of all tracks of this genre as a comma separated list
		StringBuilder sb = new StringBuilder();
		// Matching is exact and case sensitive, and each hit adds its key plus a comma. For
		// example, ids 12 and 40 give "12,40,", which is trimmed to "12,40". With no match, mIds
		// stays empty.
		genreMap = MyApp.getInstance().getGenreMap();
		for (Map.Entry<String, String> item : genreMap.entrySet()) {
			String val = item.getValue();
			if (mGenreName.equals(val)) {
				sb.append(item.getKey()).append(",");
			}
		}
		mIds = sb.toString();
		if (mIds.length() > 0)
			mIds = mIds.substring(0, mIds.length() - 1);
	}

	@Override
	Cursor getNames(String filterString) {
		// Only this genre's tracks: one placeholder per id, bound after the title substring.
		String where = Media.TITLE + " LIKE ? AND " + Media._ID + " IN (" + mIds.replaceAll("[^,]+", "?") + ")";
		ArrayList<String> whereVal = new ArrayList<String>();
		whereVal.add("%" + filterString + "%");
		// TextUtils.split yields the ids in the same order the regex turned them into ?. For
		// example, "12,40" gives "?,?" and the arguments "%x%", "12", "40".
		whereVal.addAll(Arrays.asList(TextUtils.split(mIds, ",")));
		return getActivity().getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
				null, where, whereVal.toArray(new String[0]), null);
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle bundle) {
		// Here the ids go straight into the SQL text instead of as bound arguments, and the order
		// comes from getSort, that is, the sort spinner's current position.
		String where = Media._ID + " IN (" + mIds + ")";
		return new CursorLoader(getActivity(), Media.EXTERNAL_CONTENT_URI,
				 null, where, null, getSort());
	}
}
