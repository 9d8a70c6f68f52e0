/*
 * Builds background loaders and one direct query over the device MediaStore content provider: the
 * distinct folder (bucket) names of external images and videos, the music tracks whose genre
 * matches a given name, and a title search limited to audio ids found in the app's genre map. Each
 * loader's loadInBackground runs the query, walks the cursor from moveToFirst through moveToNext,
 * and closes it before returning. The genre loader reads every column of each audio row and hands
 * the current row to initTrack, which turns it into a Track.
 */
package com.syrenor.musicmp3player.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.model.MediaType;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.util.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class MySqlLoader {

	protected static final String TAG = "SqlLoader";

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private MySqlLoader() {
	}

	/**
	 * The result holds distinct bucket display names; two images in the same folder add the name
	 * only once.
	 */
	public static Loader<HashSet<String>> initImagesAlbums(
			final Context ctx) {

		return new AsyncTaskLoader<HashSet<String>>(ctx) {

			@Override
			public HashSet<String> loadInBackground() {

				HashSet<String> bucketNames = new HashSet<String>();
				// DATA is requested, but the loop reads only the bucket name.
				String[] projection = {
						MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
						MediaStore.Images.ImageColumns.DATA };

				Cursor cursor = ctx.getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, null, null, null);

				// A null cursor from the query skips the loop, and an empty set is returned.
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							String name = cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
							bucketNames.add(name);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
				return bucketNames;
			}

		};
	}

	/**
	 * Same walk as initImagesAlbums, run over the external video table.
	 */
	public static Loader<HashSet<String>> initVideosAlbums(
			final Context ctx) {

		return new AsyncTaskLoader<HashSet<String>>(ctx) {

			@Override
			public HashSet<String> loadInBackground() {

				HashSet<String> bucketNames = new HashSet<String>();
				String[] projection = {
						MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
						MediaStore.Video.VideoColumns.DATA };

				Cursor cursor = ctx.getContentResolver().query(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						projection, null, null, null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							String name = cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
							bucketNames.add(name);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
				return bucketNames;
			}

		};
	}

	/**
	 * Matches titles that contain name anywhere. The name is passed as a bound argument rather
	 * than spliced into the SQL, but % and _ inside it still act as LIKE wildcards. Only the _ID
	 * column is returned.
	 */
	private static Cursor getNames(Context ctx, String name) {
		String selection = MediaStore.Audio.Media.TITLE + " LIKE ?";

		String[] selectionArgs = { "%" + name + "%" };
		String[] projection = { MediaStore.Audio.Media._ID };
		return ctx.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				selection, selectionArgs, null);
	}

	/**
	 * Returns a comma-separated list of audio ids whose title contains queryName and whose id is
	 * a key of the genre map, e.g. "12,40," is trimmed to "12,40". It returns null when the query
	 * gives no cursor or no rows, and "" when nothing matches.
	 */
	public static String searchByGenre(Context ctx, String queryName,
			String genreName) {
		// ids stays null unless the title query returns at least one row.
		String ids = null;
		HashSet<String> genreIds = new HashSet<String>();
		StringBuilder sb = new StringBuilder();
		HashMap<String, String> genreMap = MyApp.getInstance().getGenreMap();
		// An empty genre name or "any" in any letter case accepts every key of the genre map; any
		// other name keeps only keys whose mapped value equals it exactly, case included.
		if (TextUtils.isEmpty(genreName)
				|| genreName.equalsIgnoreCase("any")) {
			for (Map.Entry<String, String> item : genreMap.entrySet()) {
				genreIds.add(item.getKey());
			}
		} else {
			for (Map.Entry<String, String> item : genreMap.entrySet()) {
				String val = item.getValue();
				if (genreName.equals(val)) {
					genreIds.add(item.getKey());
				}
			}
		}

		Cursor c = getNames(ctx, queryName);
		if (c != null && c.moveToFirst()) {
			do {
				// The id is read as a string, so it matches only if the genre map keys are written
				// the same way.
				String idAudio = c.getString(c
						.getColumnIndex(MediaStore.Audio.Media._ID));
				if (genreIds.contains(idAudio)) {
					sb.append(idAudio).append(",");
				}

			} while (c.moveToNext());
			ids = sb.toString();
			Log.i("|||", "" + ids);
			// drop the trailing comma
			if (ids.length() > 0) {
				ids = ids.substring(0, ids.length() - 1);
			}

		}
		if (c != null) c.close();

		return ids;
	}

	/**
	 * Keeps music tracks whose genre equals genreName once both sides are trimmed. This runs one
	 * extra genre query per track, so cost grows with library size.
	 */
	public static Loader<ArrayList<Track>> initGenreTracks(
			final Context ctx, final String genreName) {

		return new AsyncTaskLoader<ArrayList<Track>>(ctx) {
			
			@Override
			public ArrayList<Track> loadInBackground() {
				Log.i("|||", "initGenreTracks()");
				ArrayList<Track> list = new ArrayList<Track>();
				String[] genreProjection = {
						MediaStore.Audio.Genres._ID,
						 
						MediaStore.Audio.Genres.NAME		};
				// Keeps only audio rows whose music flag is nonzero.
				String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0";
				Uri uri = null;
				// A null projection returns every column, which initTrack needs for title, path,
				// artist, album and duration.
				Cursor cursor = ctx.getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
						selection, null, null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							// The id is parsed to int because getContentUriForAudioId takes an
							// int.
							int musicId = Integer.parseInt(cursor.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media._ID)));
							// Each track gets its own genre query, built from its audio id.
							uri = MediaStore.Audio.Genres.getContentUriForAudioId("external",
									   musicId);
							Cursor genresCursor = ctx.getContentResolver().query(
									uri,     genreProjection, null,
									null, null);
							int genre_column_index = genresCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
							if (genresCursor != null) {
								// Only the first genre row is compared, so a track listed under
								// several genres matches only by its first one.
								if (genresCursor.moveToFirst()) {
									String genre = genresCursor
											.getString(genre_column_index);
									if(genreName.trim().equals(genre.trim())){
										
									Log.i("initGenreTracks", genreName + " - "
											+ genre);
									list.add(initTrack(cursor, genre));
									}
								}
								genresCursor.close();
							}
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
				return list;
			}
		};
	}

	/**
	 * Reads the cursor's current row without moving it, so the caller owns the position and must
	 * include every column read here.
	 */
	private static Track initTrack(Cursor cursor, String genre) {
		Track track = new Track();
		String trackName = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.TITLE));
		String trackPath = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.DATA));
		String trackId = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media._ID));
		String artistName = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.ARTIST));
		String albumId = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
		String albumName = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.ALBUM));
		// duration is stored in milliseconds
		int duration = cursor.getInt(cursor
				.getColumnIndex(MediaStore.Audio.Media.DURATION)) / 1000;
		track.setId(trackId);
		track.setName(trackName);
		track.setArtistName(artistName);
		track.setAlbumName(albumName);
		track.setAlbumId(albumId);
		track.setStreamUrl(trackPath);
		track.setDuration(MyUtils.secondsToString(duration));
		// The type is stored as the enum's name string, here "MEDIA".
		track.setType(MediaType.MEDIA.name());
		return track;
	}

}
