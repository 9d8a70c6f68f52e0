/*
 * Song list limited to one artist: the artist id given at creation is bound into both the loader's
 * selection and the title filter query.
 */
package com.syrenor.musicmp3player.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;
import com.syrenor.musicmp3player.model.Constant;

public class ByArtistMedia extends SongsMedia {

	protected String arg_id;
	protected String arg_name;

	public ByArtistMedia() {
	}

	/**
	 * The fragment arguments are the only way the artist id and name reach this fragment; onCreate
	 * reads them back, so instances must be built here or be given equal arguments.
	 */
	public static ByArtistMedia newInstance(String artistId, String artistName) {
		Bundle args = new Bundle();
		args.putString(Constant.EXTRA_ARTIST_ID, artistId);
		args.putString(Constant.EXTRA_ARTIST_NAME, artistName);
		ByArtistMedia fragment = new ByArtistMedia();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		arg_id = bundle.getString(Constant.EXTRA_ARTIST_ID);
		arg_name = bundle.getString(Constant.EXTRA_ARTIST_NAME);
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle bundle) {
		Log.i("getCursorLoader()", arg_id + "");
		Log.i("getCursorLoader()", arg_name + "");
		// The artist id is bound as a parameter, so only that artist's rows load, in the
		// provider's default order.
		String where = Media.ARTIST_ID + " = ?";
		String[] whereVal = { arg_id };
		return new CursorLoader(getActivity(), Media.EXTERNAL_CONTENT_URI,
				null, where, whereVal, null);
	}

	@Override
	Cursor getNames(String partialName) {
		// Values bind in placeholder order: the title substring wrapped in % wildcards first, then
		// the artist id.
		String[] whereVal = { "%" + partialName + "%", arg_id };
		return getActivity().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null,
				Media.TITLE + " LIKE ? AND " + Media.ARTIST_ID + " = ?", whereVal, null);
	}

}
