package com.syrenor.musicmp3player.player_music;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.syrenor.musicmp3player.app.MySettings;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.player_music.MyPlaylist.PlaylistPlaybackMode;

/**
 * MyPlayerEngine over android.media.MediaPlayer. One player is open at a time, for the selected
 * track of the playlist, and events go to the one listener set. The playback mode is kept by the
 * playlist, so a newly opened playlist starts in NORMAL.
 */
public class MyPlayerEngineImpl implements MyPlayerEngine {

	private static final String TAG = "MyPlayerEngineImpl";
	private static final long PROGRESS_INTERVAL_MS = 1000;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MyPlaylist mPlaylist;
	private MyPlayerEngineListener mListener;
	private MediaPlayer mPlayer;
	/** The track mPlayer was opened for. */
	private Track mPlayerTrack;
	/** True from opening mPlayer until it is prepared. */
	private boolean mPreparing;
	/** Whether mPlayer starts once it is prepared. */
	private boolean mPlayWhenPrepared;
	/** 0..1, also applied to each new player. Starts at the saved volume the player bar shows. */
	private float mVolume = MySettings.getPlayerVolum() / 100f;

	/** Reports the position in seconds every second while playing. */
	private final Runnable mProgressTick = new Runnable() {
		@Override
		public void run() {
			mListener.onTrackProgress(mPlayer.getCurrentPosition() / 1000);
			mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
		}
	};

	public MyPlayerEngineImpl(Context context) {
		mContext = context;
	}

	@Override
	public PlaylistPlaybackMode getPlaybackMode() {
		return mPlaylist == null ? PlaylistPlaybackMode.NORMAL : mPlaylist.getPlaylistPlaybackMode();
	}

	@Override
	public void setPlaybackMode(PlaylistPlaybackMode mode) {
		if (mPlaylist != null) {
			mPlaylist.setPlaylistPlaybackMode(mode);
		}
	}

	@Override
	public MyPlaylist getPlaylist() {
		return mPlaylist;
	}

	@Override
	public void openPlaylist(MyPlaylist playlist) {
		mPlaylist = playlist;
	}

	/** Also true while the selected track is loading to play. */
	@Override
	public boolean isPlaying() {
		return mPlayer != null && (mPreparing ? mPlayWhenPrepared : mPlayer.isPlaying());
	}

	/** Resumes the selected track if it is the open one, otherwise opens and plays it. */
	@Override
	public void playTrack() {
		Track track = mPlaylist.getSelectedTrack();
		if (mPlayer == null || track != mPlayerTrack) {
			open(track);
		} else if (mPreparing) {
			mPlayWhenPrepared = true;
		} else if (!mPlayer.isPlaying()) {
			start();
		}
	}

	@Override
	public void pauseTrack() {
		if (mPlayer == null) {
			return;
		}
		mPlayWhenPrepared = false;
		if (!mPreparing && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		mHandler.removeCallbacks(mProgressTick);
		mListener.onTrackPause();
	}

	@Override
	public void stopTrack() {
		release();
		mListener.onTrackStop();
	}

	@Override
	public void nextTrack(boolean ignoreRepeat) {
		mPlaylist.selectNext(ignoreRepeat);
		open(mPlaylist.getSelectedTrack());
	}

	@Override
	public void prevTrack(boolean ignoreRepeat) {
		mPlaylist.selectPrev(ignoreRepeat);
		open(mPlaylist.getSelectedTrack());
	}

	@Override
	public void skipToTrack(int index) {
		mPlaylist.select(index);
		open(mPlaylist.getSelectedTrack());
	}

	@Override
	public void seekToTrack(int ms) {
		if (mPlayer != null && !mPreparing) {
			mPlayer.seekTo(ms);
		}
	}

	@Override
	public void setVolume(int volume) {
		mVolume = volume / 100f;
		if (mPlayer != null) {
			mPlayer.setVolume(mVolume, mVolume);
		}
	}

	@Override
	public void setListener(MyPlayerEngineListener listener) {
		mListener = listener;
	}

	/**
	 * Replaces the player with one for track (a URL or, for local media, a file path) and plays
	 * it once prepared. A finished track goes on to the next.
	 */
	private void open(Track track) {
		release();
		mPlayerTrack = track;
		mPlayer = new MediaPlayer();
		mPreparing = true;
		mPlayWhenPrepared = true;
		mListener.onTrackChanged(track);
		mPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
		mPlayer.setVolume(mVolume, mVolume);
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPreparing = false;
				if (mPlayWhenPrepared) {
					start();
				}
			}
		});
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				mListener.onTrackBuffering(percent);
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				nextTrack(false);
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				streamError();
				return true;
			}
		});
		try {
			mPlayer.setDataSource(track.getStreamUrl());
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Log.w(TAG, "cannot open " + track.getStreamUrl(), e);
			streamError();
		}
	}

	/** Starts the prepared player unless the listener vetoes it. */
	private void start() {
		if (mListener.onTrackStart()) {
			mPlayer.start();
			mHandler.removeCallbacks(mProgressTick);
			mHandler.post(mProgressTick);
		} else {
			mPlayWhenPrepared = false;
		}
	}

	private void streamError() {
		release();
		mListener.onTrackStreamError();
	}

	private void release() {
		mHandler.removeCallbacks(mProgressTick);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			mPlayerTrack = null;
		}
	}
}
