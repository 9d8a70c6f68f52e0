package com.syrenor.musicmp3player.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;

/**
 * Writes and checks of MyProvider's tables. Each returns whether the row was written (or found).
 */
public class MySql {

	private static final String FAVORITE_KEY = "track_id = ? AND type = ?";
	private static final String BOOKMARK_KEY = "page = ? AND title = ? AND page_id = ?";

	/** Saves the query once; a query saved before is left as it is. */
	public static void saveSearchQuery(Context ctx, String query) {
		ContentValues values = new ContentValues();
		values.put("name", query);
		ctx.getContentResolver().insert(MyProvider.SEARCH_URI, values);
	}

	/** False when a playlist of that name exists or the insert fails. */
	public static boolean createPlaylist(Context ctx, String name) {
		ContentValues values = new ContentValues();
		values.put("playlist_name", name);
		return ctx.getContentResolver().insert(MyProvider.PLAYLIST_URI, values) != null;
	}

	/**
	 * Saves the track under the playlist ("" saves it in none). A track is saved once, so one saved
	 * before is moved to that playlist instead.
	 */
	public static boolean addToPlaylist(Context ctx, Track track, String playlistName) {
		ContentValues values = new ContentValues();
		values.put("track_id", track.getId());
		values.put("type", track.getType());
		values.put("name", track.getName());
		values.put("genre", track.getGenre());
		values.put("artist_id", track.getArtistId());
		values.put("artist_name", track.getArtistName());
		values.put("album_id", track.getAlbumId());
		values.put("album_name", track.getAlbumName());
		values.put("artwork_url", track.getArtworkUrl());
		values.put("stream_url", track.getStreamUrl());
		values.put("link", track.getLink());
		values.put("duration", track.getDuration());
		values.put("playlist_name", playlistName);
		return ctx.getContentResolver().insert(MyProvider.FAVORITE_URI, values) != null
				|| moveToPlaylist(ctx, track, playlistName);
	}

	/** Moves a saved track to the playlist; false when the track is not saved. */
	public static boolean moveToPlaylist(Context ctx, Track track, String playlistName) {
		ContentValues values = new ContentValues();
		values.put("playlist_name", playlistName);
		return ctx.getContentResolver().update(MyProvider.FAVORITE_URI, values, FAVORITE_KEY,
				new String[] { track.getId(), track.getType() }) > 0;
	}

	/** The saved track at the cursor's row (a FAVORITE_URI row). */
	public static Track getTrack(Cursor c) {
		Track track = new Track();
		track.setId(c.getString(c.getColumnIndex("track_id")));
		track.setType(c.getString(c.getColumnIndex("type")));
		track.setName(c.getString(c.getColumnIndex("name")));
		track.setGenre(c.getString(c.getColumnIndex("genre")));
		track.setArtistId(c.getString(c.getColumnIndex("artist_id")));
		track.setArtistName(c.getString(c.getColumnIndex("artist_name")));
		track.setAlbumId(c.getString(c.getColumnIndex("album_id")));
		track.setAlbumName(c.getString(c.getColumnIndex("album_name")));
		track.setArtworkUrl(c.getString(c.getColumnIndex("artwork_url")));
		track.setStreamUrl(c.getString(c.getColumnIndex("stream_url")));
		track.setLink(c.getString(c.getColumnIndex("link")));
		track.setDuration(c.getString(c.getColumnIndex("duration")));
		return track;
	}

	/** The bookmark key is (page, title, id); a null id is kept as "". */
	private static String[] bookmarkKey(Constant.Pages page, String title, String id) {
		return new String[] { page.name(), title, id == null ? "" : id };
	}

	/** False when the page is bookmarked already or the insert fails. */
	public static boolean addToBookmark(Context ctx, Constant.Pages page, String title, String id) {
		String[] key = bookmarkKey(page, title, id);
		ContentValues values = new ContentValues();
		values.put("page", key[0]);
		values.put("title", key[1]);
		values.put("page_id", key[2]);
		return ctx.getContentResolver().insert(MyProvider.BOOKMARK_URI, values) != null;
	}

	public static boolean checkIfBookmarkExist(Context ctx, Constant.Pages page, String title,
			String id) {
		Cursor c = ctx.getContentResolver().query(MyProvider.BOOKMARK_URI, new String[] { "_id" }, BOOKMARK_KEY,
				bookmarkKey(page, title, id), null);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}
}
