/*
 * Stand-in for the platform media store (content authority "media"), which the host has not: a
 * ContentProvider over an in-memory SQLite database that answers the app's audio queries, the
 * per-track genres and album art. Not part of the app; the start and the tests register it and fill
 * it from the catalogue stubs/data/media.json.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Audio.Genres;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

public class MediaStoreStub extends ContentProvider {
	private static final int MEDIA = 1, MEDIA_GENRES = 2, GENRES = 3, MEMBERS = 4, ALBUMART = 5;
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI("media", "external/audio/media", MEDIA);
		sMatcher.addURI("media", "external/audio/media/#/genres", MEDIA_GENRES);
		sMatcher.addURI("media", "external/audio/genres", GENRES);
		sMatcher.addURI("media", "external/audio/genres/#/members", MEMBERS);
		sMatcher.addURI("media", "external/audio/albumart", ALBUMART);
	}

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
				+ " artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, duration INTEGER,"
				+ " year INTEGER, _size INTEGER, date_added INTEGER, is_music INTEGER DEFAULT 1)");
		mDb.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)");
		mDb.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT UNIQUE)");
		mDb.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
		mDb.execSQL("CREATE TABLE genres_map (audio_id INTEGER, genre_id INTEGER)");
		mDb.execSQL("CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)");
		return true;
	}

	/**
	 * The selection goes inside parentheses after the URI's own condition, as the platform does,
	 * so a selection may close them to append ") GROUP BY (column".
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String table = "audio", cond = "1";
		List<String> args = new ArrayList<String>();
		switch (sMatcher.match(uri)) {
		case MEDIA:
			break;
		case MEDIA_GENRES:
			table = "genres JOIN genres_map ON _id = genre_id";
			cond = "audio_id = ?";
			args.add(uri.getPathSegments().get(3));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		StringBuilder sql = new StringBuilder("SELECT ")
				.append(projection == null ? "*" : TextUtils.join(", ", projection))
				.append(" FROM ").append(table).append(" WHERE ").append(cond);
		if (!TextUtils.isEmpty(selection)) {
			sql.append(" AND (").append(selection).append(')');
		}
		if (!TextUtils.isEmpty(sortOrder)) {
			sql.append(" ORDER BY ").append(sortOrder);
		}
		if (selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		return mDb.rawQuery(sql.toString(), args.toArray(new String[0]));
	}

	/**
	 * Audio rows get artist_id and album_id from their names, as the scanner keys them; genre
	 * members get the genre id from the URI.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table;
		switch (sMatcher.match(uri)) {
		case MEDIA:
			values.put("artist_id", keyId("artists", "artist", values.getAsString("artist")));
			values.put("album_id", keyId("albums", "album", values.getAsString("album")));
			table = "audio";
			break;
		case GENRES:
			table = "genres";
			break;
		case MEMBERS:
			values.put("genre_id", uri.getPathSegments().get(3));
			table = "genres_map";
			break;
		case ALBUMART:
			table = "album_art";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return ContentUris.withAppendedId(uri, mDb.insert(table, null, values));
	}

	/** The id of name in a key table, added on first use. */
	private long keyId(String table, String column, String name) {
		ContentValues values = new ContentValues();
		values.put(column, name);
		mDb.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		return DatabaseUtils.longForQuery(mDb, "SELECT _id FROM " + table + " WHERE " + column
				+ " = ?", new String[] { name });
	}

	/** Album art: content://media/external/audio/albumart/ALBUM_ID opens that album's image file. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			String path = DatabaseUtils.stringForQuery(mDb,
					"SELECT _data FROM album_art WHERE album_id = ?",
					new String[] { uri.getLastPathSegment() });
			return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (SQLiteDoneException e) {
			throw new FileNotFoundException("No album art for " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Puts the catalogue in through insert, as the media scanner would: each song with its genre,
	 * then a cover image file (a square of the given colour) for each album listed under "art".
	 */
	public static void fill(ContentResolver cr) {
		try {
			JSONObject catalogue = new JSONObject(ApiServer.catalogue("media.json"));
			HashMap<String, Long> genreIds = new HashMap<String, Long>();
			JSONArray songs = catalogue.getJSONArray("songs");
			for (int i = 0; i < songs.length(); i++) {
				JSONObject song = songs.getJSONObject(i);
				ContentValues values = new ContentValues();
				for (Iterator<String> keys = song.keys(); keys.hasNext();) {
					String key = keys.next();
					values.put(key, song.getString(key));
				}
				String genre = values.getAsString("genre");
				values.remove("genre");
				values.put(Media.DATA, "/storage/emulated/0/Music/" + values.get("title") + ".mp3");
				long audioId = ContentUris.parseId(cr.insert(Media.EXTERNAL_CONTENT_URI, values));
				if (!genreIds.containsKey(genre)) {
					ContentValues g = new ContentValues();
					g.put(Genres.NAME, genre);
					genreIds.put(genre,
							ContentUris.parseId(cr.insert(Genres.EXTERNAL_CONTENT_URI, g)));
				}
				ContentValues member = new ContentValues();
				member.put(Genres.Members.AUDIO_ID, audioId);
				cr.insert(Genres.Members.getContentUri("external", genreIds.get(genre)), member);
			}
			JSONObject art = catalogue.getJSONObject("art");
			for (Iterator<String> albums = art.keys(); albums.hasNext();) {
				String album = albums.next();
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(new Color(Integer.parseInt(art.getString(album), 16)));
				g.fillRect(0, 0, 64, 64);
				g.dispose();
				File file = File.createTempFile("albumart", ".png");
				file.deleteOnExit();
				ImageIO.write(img, "png", file);
				Cursor c = cr.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media.ALBUM_ID },
						Media.ALBUM + " = ?", new String[] { album }, null);
				c.moveToFirst();
				ContentValues values = new ContentValues();
				values.put("album_id", c.getLong(0));
				values.put(Media.DATA, file.getPath());
				c.close();
				cr.insert(Uri.parse("content://media/external/audio/albumart"), values);
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
