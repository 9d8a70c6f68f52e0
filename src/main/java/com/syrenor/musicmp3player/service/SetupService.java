/*
 * Scans the device media library in the background whenever an intent is handled. It runs three
 * phases in order, each in its own try block. First it starts a thread that builds a
 * song-id-to-genre map. Then it writes album-art thumbnails into a private "covers" directory.
 * Last it reloads the app's favorite map from MyProvider. A static running flag makes an
 * overlapping intent return at once. Results leave through MyApp setters and through broadcasts on
 * BROADCAST_MAIN, whose Constant.EXTRA_ACTION extra is ACTION_SCAN_DONE or ACTION_SCAN_ABORT.
 */
package com.syrenor.musicmp3player.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.db.MyProvider;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.util.MyImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SetupService  extends IntentService {

	private static final String TAG = SetupService.class.getSimpleName();
	/**
	 * Width and height in pixels requested from MyImageUtil.getArtworkAudio for each cached
	 * thumbnail.
	 */
	private static final int IMAGE_RESOLUTION_AUDIO = 200;

	public static final String BROADCAST_MAIN = "com.syrenor.musicmp3player.service.BROADCAST_MAIN";
	public static final String ACTION_SCAN_ABORT = "com.syrenor.musicmp3player.service.ACTION_SCAN_ABORT";
	public static final String ACTION_SCAN_DONE = "com.syrenor.musicmp3player.service.ACTION_SCAN_DONE";

	/**
	 * Static so isRunning() reports across instances; set at the start of onHandleIntent, cleared
	 * at its end and in onDestroy.
	 */
	private static AtomicBoolean sIsRunning = new AtomicBoolean();
	/**
	 * Set and cleared by the genre thread, but also cleared at the end of onHandleIntent, which
	 * does not wait for that thread.
	 */
	private static AtomicBoolean sIsRunningGenre = new AtomicBoolean();

	private MyImageUtil mMyImageUtil;
	private File mCacheDir;

	/**
	 * The same map MyImageUtil holds, keyed by thumbnail filename; an entry means artwork came
	 * back null, so later scans skip that album.
	 */
	private ConcurrentHashMap<String, Object> mFaildedImage;

	/**
	 * Stored as the value of every failed entry, because ConcurrentHashMap rejects null values.
	 */
	private Object mObject = new Object();

	public SetupService() {
		super(TAG);
	}

	public SetupService(String name) {
		super(TAG);
	}

	public void onDestroy() {
		sIsRunning.set(false);
		super.onDestroy();
	}

	public void onCreate() {
		super.onCreate();
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		mFaildedImage = mMyImageUtil.getmFaildedImage();
		// getDir opens or creates the app-private "covers" directory that initThumb checks and
		// writes into.
		mCacheDir = getDir("covers", MODE_PRIVATE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Set the service running flag
		if (!sIsRunning.get()) {
			sIsRunning.set(true);
		}else {
			// A scan already in progress makes this intent a no-op.
			return;
		}

		// Separate try blocks let a failure in one phase broadcast ACTION_SCAN_ABORT without
		// skipping the later phases; genre work itself runs on its own thread, so only starting it
		// can throw here.
		try {
			initGenres();
		} catch (Exception e) {
			e.printStackTrace();
			Intent i = new Intent(BROADCAST_MAIN).putExtra(
					Constant.EXTRA_ACTION, ACTION_SCAN_ABORT);
			sendBroadcast(i);
		}
		try {
			initThumbs();
		} catch (Exception e) {
			e.printStackTrace();
			Intent i = new Intent(BROADCAST_MAIN).putExtra(
					Constant.EXTRA_ACTION, ACTION_SCAN_ABORT);
			sendBroadcast(i);
		}
		try { 
			ContentResolver cr = getContentResolver();
			String []  proj = new String[]{
					"track_id",
					"type"
			};
			Cursor c = cr.query(MyProvider.FAVORITE_URI, proj, null, null, null);
			MyApp app = MyApp.getInstance();
			// Cleared before refilling so removed favorites don't linger; a null or empty cursor
			// leaves the map empty, and failures in this phase are only logged.
			app.clearFavoriteMap();
			if (c != null && c.moveToFirst()) {
				do {
					int idColumn = c.getColumnIndex("track_id");
					String id = c.getString(idColumn);
					int typeColumn = c.getColumnIndex("type");
					String type = c.getString(typeColumn);
					app.addToFavoriteMap(id, type);
				} while (c.moveToNext());
			}
			if (c != null) c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		sIsRunning.set(false);
		sIsRunningGenre.set(false);

	}

	/**
	 * Reads album_id for every music row, so an album with 12 songs is visited 12 times; initThumb
	 * does real work only on the first visit, since afterwards the file exists or the name is
	 * marked failed.
	 */
	private void initThumbs() {
		String where = "is_music != 0";
		final String[] columns = new String[] {
				"album_id",            //long
		};
		final Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				columns, where, null, null
				);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				int albumColumn = cursor.getColumnIndex("album_id");
				long albumId = cursor.getLong(albumColumn);
				initThumb(albumId);
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
	}
	/**
	 * Builds the map only while MyApp.mGenreMap is null, and does so on a new thread, so this
	 * returns immediately and errors inside never reach onHandleIntent.
	 */
	private void initGenres() {
		if (MyApp.mGenreMap == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						sIsRunningGenre.set(true);
						Log.i("initGenre()", "initGenre");
						ContentResolver cr = getContentResolver();
						HashMap<String, String> map = new HashMap<String, String>();
						final String[] genreProjection = {
								MediaStore.Audio.Genres._ID,
								MediaStore.Audio.Genres.NAME
						};
						String where = "is_music != 0";
						String[] proj = new String[] {
								"_id"
						};
						Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
								proj, where, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							do {
								int idColumn = cursor.getColumnIndex("_id");
								// getContentUriForAudioId takes an int id, so the string column is
								// parsed; each song costs one extra query, so 500 songs mean 501
								// queries.
								int songId = Integer.parseInt(cursor.getString(idColumn));
								Uri uri = MediaStore.Audio.Genres.getContentUriForAudioId("external",
										songId);
								Cursor gCur = cr.query(uri, genreProjection, null, null, null);
								int genre_column_index = gCur
										.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
								// Only the first genre row is used, and songs with no or empty
								// genre are left out of the map.
								if (gCur != null && gCur.moveToFirst()) {
									String genre = gCur.getString(genre_column_index);
									if (!TextUtils.isEmpty(genre)) {
										map.put(String.valueOf(songId), genre.trim());
									}	
								}
								if (gCur != null) {
									gCur.close();
								}
							} while (cursor.moveToNext());
							cursor.close();
						}
						MyApp.getInstance().setGenreMap(map);
						sIsRunningGenre.set(false);
						Intent i = new Intent(BROADCAST_MAIN).putExtra(
								Constant.EXTRA_ACTION, ACTION_SCAN_DONE);
						sendBroadcast(i);
					} catch (Exception e) {
						// On any error an empty map is published, so mGenreMap is no longer null
						// and ACTION_SCAN_DONE is still sent.
						MyApp.getInstance().setGenreMap(new HashMap<String, String>());
						sIsRunningGenre.set(false);
						Intent i = new Intent(BROADCAST_MAIN).putExtra(
								Constant.EXTRA_ACTION, ACTION_SCAN_DONE);
						sendBroadcast(i);
					}
				}
			}).start();
		}
	}
	/**
	 * Skips albums already marked failed or already on disk; otherwise it loads 200x200 artwork
	 * and either records the filename as failed or writes the PNG.
	 */
	private void initThumb(long albumId) {
		String filename = MyImageUtil.getAudioFilename(albumId);
		if (!mFaildedImage.containsKey(filename)) {
			File local = new File(mCacheDir, filename);
			if (!local.exists()) {
				Bitmap bmpThumb = MyImageUtil.getArtworkAudio(this,
						albumId, IMAGE_RESOLUTION_AUDIO,
						IMAGE_RESOLUTION_AUDIO);
				if (bmpThumb == null) {
					mFaildedImage.put(filename, mObject);
				} else {
					cacheData(bmpThumb, local);
				}
			}
		}
	}

	/*******************************************************************
	 * Files utils *
	 *******************************************************************/
	public static void cacheData(Bitmap bmp, File file) {
		// The bitmap is compressed fully in memory before the file is opened; PNG is lossless, so
		// the quality value 100 does not change the output.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] data = bos.toByteArray();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Flush and close run in finally, so the stream is closed even when the write throws.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public File getFileInternal(String filename){
		// Resolves inside the app's files directory, not the covers directory used by initThumb.
		return getBaseContext().getFileStreamPath(filename);	
	}
	public static Bitmap retrieveData(File file) {
		if (!file.exists()) {
			return null;
		}
		// Decoding uses the shared MyImageUtil.sBitmapOptionsCache options; a missing file returns
		// null before any decode.
		return BitmapFactory.decodeFile(file.getAbsolutePath(), MyImageUtil.sBitmapOptionsCache);
	}
	public static boolean isRunning() {
		return sIsRunning.get();
	}
	public static boolean isRunningGenre() {
		return sIsRunningGenre.get();
	}


}
