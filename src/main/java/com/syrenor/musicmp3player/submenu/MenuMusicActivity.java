package com.syrenor.musicmp3player.submenu;

import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;

import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.MediaType;
import com.syrenor.musicmp3player.model.Track;

/**
 * Menu for a phone track. Only its id comes as the String "EXTRA_TRACK"; the track is read from
 * the media store.
 */
public class MenuMusicActivity extends MenuMusicBase {

	public MenuMusicActivity() {
		super(Constant.Pages.MEDIA_ARTIST, Constant.Pages.MEDIA_ALBUM);
	}

	@Override
	protected Track readTrack() {
		String id = getIntent().getStringExtra(Constant.EXTRA_TRACK);
		Cursor c = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] {
				Media.TITLE, Media.DATA, Media.ALBUM, Media.ALBUM_ID, Media.ARTIST,
				Media.ARTIST_ID, Media.DURATION }, Media._ID + " = ?", new String[] { id }, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// The same fields as BaseMusic.getTracks, duration in whole seconds.
			Track track = new Track();
			track.setId(id);
			track.setType(MediaType.MEDIA.name());
			track.setName(c.getString(0));
			track.setStreamUrl(c.getString(1));
			track.setAlbumName(c.getString(2));
			track.setAlbumId(c.getString(3));
			track.setArtistName(c.getString(4));
			track.setArtistId(c.getString(5));
			track.setDuration(String.valueOf(c.getInt(6) / 1000));
			return track;
		} finally {
			c.close();
		}
	}
}
