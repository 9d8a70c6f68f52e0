package com.syrenor.musicmp3player.app;

import android.app.Application;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.api.JamAPI;
import com.syrenor.musicmp3player.api.SCAPI;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.player_music.MyPlayerEngine;
import com.syrenor.musicmp3player.player_music.MyPlayerEngineImpl;
import com.syrenor.musicmp3player.player_music.MyPlayerEngineListener;
import com.syrenor.musicmp3player.util.MyImageUtil;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application: start-up, the one player engine that the screens and MyPlayerService share,
 * and the state they read (genres, favourites, current track).
 */
public class MyApp extends Application {

	private static MyApp sInstance;
	/** True while a player screen is resumed. */
	private static boolean sActivityVisible;

	/** Track id to genre. Null until SetupService's genre scan sets it. */
	public static HashMap<String, String> mGenreMap;

	/** Track id to type, filled by SetupService from the favourites table. */
	private final ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<>();
	private MyPlayerEngine mPlayerEngine;
	/** The listener of the most recently resumed player screen, or null. */
	private MyPlayerEngineListener mPlayerEngineListener;
	private Track mCurrentTrack;
	private MyImageUtil mMyImageUtil;

	/**
	 * Handed to MyPlayerService, which reads it once, and set on the engine until the service
	 * starts. It passes each event on to whichever screen listener is set at that moment, so a
	 * later resume still gets the events.
	 */
	private final MyPlayerEngineListener mForwardListener = new MyPlayerEngineListener() {
		@Override
		public void onTrackBuffering(int percent) {
			if (mPlayerEngineListener != null) mPlayerEngineListener.onTrackBuffering(percent);
		}

		@Override
		public void onTrackChanged(Track track) {
			if (mPlayerEngineListener != null) mPlayerEngineListener.onTrackChanged(track);
		}

		@Override
		public void onTrackProgress(int seconds) {
			if (mPlayerEngineListener != null) mPlayerEngineListener.onTrackProgress(seconds);
		}

		@Override
		public void onTrackStop() {
			if (mPlayerEngineListener != null) mPlayerEngineListener.onTrackStop();
		}

		@Override
		public boolean onTrackStart() {
			return mPlayerEngineListener == null || mPlayerEngineListener.onTrackStart();
		}

		@Override
		public void onTrackPause() {
			if (mPlayerEngineListener != null) mPlayerEngineListener.onTrackPause();
		}

		@Override
		public void onTrackStreamError() {
			if (mPlayerEngineListener != null) mPlayerEngineListener.onTrackStreamError();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		MySettings.instance = new MySettings(this);
		MyTheme.currentColor = getResources().getColor(R.color.theme_color);
		JamAPI.init(this);
		SCAPI.init(this);
		mMyImageUtil = new MyImageUtil(this);
		mPlayerEngine = new MyPlayerEngineImpl(this);
		mPlayerEngine.setListener(mForwardListener);
	}

	public static MyApp getInstance() {
		return sInstance;
	}

	public static void activityResumed() {
		sActivityVisible = true;
	}

	public static void activityPaused() {
		sActivityVisible = false;
	}

	/** Never null: an empty map until the genre scan has finished. */
	public HashMap<String, String> getGenreMap() {
		return mGenreMap != null ? mGenreMap : new HashMap<String, String>();
	}

	public void setGenreMap(HashMap<String, String> map) {
		mGenreMap = map;
	}

	public void clearFavoriteMap() {
		mFavoriteMap.clear();
	}

	public void addToFavoriteMap(String trackId, String type) {
		mFavoriteMap.put(trackId, type);
	}

	public MyPlayerEngine getPlayerEngine() {
		return mPlayerEngine;
	}

	public MyPlayerEngineListener getPlayerEngineListener() {
		return mForwardListener;
	}

	/** Replaces the screen listener; events go only to the last one set. */
	public void setPlayerEngineListener(MyPlayerEngineListener listener) {
		mPlayerEngineListener = listener;
	}

	public MyImageUtil getMyImageUtil() {
		return mMyImageUtil;
	}

	public void setmCurrentTrack(Track track) {
		mCurrentTrack = track;
	}

	/** True when trackId is the id of the current track, so lists can mark its row. */
	public boolean isPlayingSong(String trackId) {
		return mCurrentTrack != null && trackId != null && trackId.equals(mCurrentTrack.getId());
	}

	/** The label shown when a track's genre is missing. */
	public String getmUnknown() {
		return getString(R.string.unknown);
	}
}
