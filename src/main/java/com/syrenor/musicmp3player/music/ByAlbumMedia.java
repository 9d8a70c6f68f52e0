/*
 * Song list limited to one album: the album id given at creation is bound into both the loader's
 * selection and the title filter query.
 */
package com.syrenor.musicmp3player.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
import com.syrenor.musicmp3player.model.Constant;

public class ByAlbumMedia extends SongsMedia {

	protected String arg_id;
	protected String arg_name;

	public ByAlbumMedia() {
	}

	/**
	 * The album id and name are stored under the artist extra keys; onCreate reads the same keys
	 * back, so both sides must change together.
	 */
	public static ByAlbumMedia newInstance(String albumId, String albumName) {
		Bundle args = new Bundle();
		args.putString(Constant.EXTRA_ARTIST_ID, albumId);
		args.putString(Constant.EXTRA_ARTIST_NAME, albumName);
		ByAlbumMedia fragment = new ByAlbumMedia();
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
		// The id is bound as a parameter, so the loader returns only rows whose ALBUM_ID equals
		// it, in the provider's default order.
		String where = Media.ALBUM_ID + " = ?";
		String[] whereVal = { arg_id };
		return new CursorLoader(getActivity(), Media.EXTERNAL_CONTENT_URI,
				null, where, whereVal, null);
	}

	@Override
	Cursor getNames(String partialName) {
		// Values bind in placeholder order: the title substring comes first, e.g. "love" becomes
		// "%love%", then the album id.
		String[] whereVal = { "%" + partialName + "%", arg_id };
		return getActivity().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null,
				Media.TITLE + " LIKE ? AND " + Media.ALBUM_ID + " = ?", whereVal, null);
	}

}
