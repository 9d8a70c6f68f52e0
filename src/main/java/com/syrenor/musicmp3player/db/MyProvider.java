package com.syrenor.musicmp3player.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own data over SQLite: saved search queries, playlists, saved tracks (favourites) and
 * bookmarked pages. Each URI's one path segment is its table name.
 */
public class MyProvider extends ContentProvider {

	public static final String AUTHORITY = "com.syrenor.musicmp3player.db.MyProvider";
	/** _id, name: one row per search query. */
	public static final Uri SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/search");
	/** _id, playlist_name. */
	public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/playlist");
	/** One row per saved track (track_id, type), with its playlist_name ("" for none). */
	public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/favorite");
	/** _id, page (a Constant.Pages name), title, page_id. */
	public static final Uri BOOKMARK_URI = Uri.parse("content://" + AUTHORITY + "/bookmark");

	private DbHelper mHelper;

	/**
	 * The UNIQUE keys make a second insert of the same query, playlist, track or bookmark fail, so
	 * insert returns null for it.
	 */
	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, "music.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE search (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
			db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " playlist_name TEXT UNIQUE)");
			db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT,"
					+ " type TEXT, name TEXT, genre TEXT, artist_id TEXT, artist_name TEXT,"
					+ " album_id TEXT, album_name TEXT, artwork_url TEXT, stream_url TEXT, link TEXT,"
					+ " duration TEXT, playlist_name TEXT NOT NULL DEFAULT '',"
					+ " UNIQUE (track_id, type))");
			db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, page TEXT,"
					+ " title TEXT, page_id TEXT, UNIQUE (page, title, page_id))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mHelper = new DbHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(table(uri), projection,
				selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(table(uri), values,
				selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(table(uri), selection,
				selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
