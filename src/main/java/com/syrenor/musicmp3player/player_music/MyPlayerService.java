/*
 * Runs music playback as an Android service driven by start intents: each action (play, pause,
 * toggle, next, previous, skip, shuffle, repeat, stop) acts on the player engine taken from the
 * app singleton, and every action except stop then rebuilds the custom notification, refreshes the
 * home-screen widget and calls startForeground. In onCreate the service installs its own engine
 * listener, which passes each event on to the app's listener and reacts to track changes and
 * stops, and onDestroy puts the app's listener back. A handler refreshes the notification and
 * widget every 10 seconds, a phone-state listener pauses playback during calls, and a static field
 * exposes the running instance.
 */
package com.syrenor.musicmp3player.player_music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.app.MyTheme;
import com.syrenor.musicmp3player.base.MainActivity;
import com.syrenor.musicmp3player.layout.TracksListActivity;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.player_music.MyPlaylist.PlaylistPlaybackMode;
import com.syrenor.musicmp3player.util.MyImageUtil;
import com.syrenor.musicmp3player.util.MyUtils;
import com.syrenor.musicmp3player.views.PlayerWidget;
import com.startapp.android.publish.StartAppAd;

import java.util.concurrent.TimeUnit;

/**
 * onBind returns null, so the service is used only through startService intents, whose action
 * string picks the branch in onStartCommand.
 */
public class MyPlayerService extends Service {

	/**
	 * Set only by onTrackChanged; notification and widget refreshes read the playlist's selected
	 * track instead.
	 */
	private Track mCurrentTrack;

	// Player:
	private MyPlayerEngine mPlayerEngine;
	/**
	 * The app's own engine listener, kept so the local listener can forward every event to it and
	 * onDestroy can restore it on the engine.
	 */
	private MyPlayerEngineListener mRemoteEngineListener;

	private static final String TAG = "PlayerService";

	/**
	 * One id is shared by notify, cancel, startForeground and the thumbnail loader, so they all
	 * act on the same single notification.
	 */
	public static final int PLAYING_NOTIFY_ID = 9366443;
	private NotificationManager mNotificationManager = null;

	/**
	 * Created in onCreate on the thread that runs it, and used only to schedule and cancel
	 * updateWidgetRunnable.
	 */
	private Handler mHandler;
	StartAppAd startAppAd = new StartAppAd(this);

	private TelephonyManager mTelephonyManager;
	private PhoneStateListener mPhoneStateListener;
	private MyImageUtil mMyImageUtil;

	private MyApp mApp;

	/**
	 * Counts play requests for the lifetime of this service object, so it starts again from zero
	 * after the service is recreated.
	 */
	int clickCount = 0;

	// Shows an ad on every third play request
	public void click() {
		clickCount++;
		// For example, requests 1 and 2 do nothing; on request 3, 3 % 3 == 0 shows an ad and loads
		// the next one; request 6 shows another.
		if (clickCount % 3 == 0) {
			startAppAd.showAd(); // show the ad
			startAppAd.loadAd();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Must run before any start command, because every branch in onStartCommand uses
	 * mPlayerEngine, mNotificationManager and mHandler, which are assigned here.
	 */
	public void onCreate() {

		Log.i(TAG, "Player Service onCreate");

		mHandler = new Handler();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mApp = MyApp.getInstance();

		mPlayerEngine = mApp.getPlayerEngine();
		mRemoteEngineListener = mApp.getPlayerEngineListener();
		// From here on, engine events reach mLocalEngineListener first and the app's listener only
		// through it.
		mPlayerEngine.setListener(mLocalEngineListener);
		mMyImageUtil = mApp.getMyImageUtil();
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		mPhoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				Log.i(TAG, "PlayerService::onCallStateChanged");

				// Any non-idle state, ringing or off-hook, pauses playback; nothing here resumes
				// it when the call state returns to idle.
				if (state != TelephonyManager.CALL_STATE_IDLE) {
					if (mPlayerEngine != null) {
						mPlayerEngine.pauseTrack();

					}
				}
			}
		};

		// start listening for PhoneStateListener
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// Starts a refresh every 10 seconds. The runnable reposts itself until the stop action or
		// onDestroy removes it.
		mHandler.postDelayed(updateWidgetRunnable,
				TimeUnit.SECONDS.toMillis(10));

		// Set last, so hasInstance reports true only after setup has finished.
		sInstance = this;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// Runs in addition to onStartCommand, because the default onStartCommand calls onStart.
		startAppAd.onResume();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				Log.i(TAG, "Player Service onStart - " + action);

				// Stop pauses rather than stops the track, removes the notification, cancels the
				// periodic refresh and returns early, so it skips the notification rebuild and
				// startForeground at the end.
				if (action.equals(Constant.ACTION_STOP)) {

					mPlayerEngine.pauseTrack();
					mNotificationManager.cancel(PLAYING_NOTIFY_ID);
					mHandler.removeCallbacks(updateWidgetRunnable);
					// stopSelfResult stops the service only if startId is the most recent start
					// request; if a newer command has arrived, the service keeps running.
					stopSelfResult(startId);
					return START_NOT_STICKY;

				} else if (action.equals(Constant.ACTION_TOGGLE_PLAYBACK)) {
					Log.i(TAG, "PLAYER ACTION_TOGGLE_PLAYBACK");

					// Only the change from paused to playing counts toward the ad counter.
					if (mPlayerEngine.isPlaying()) {
						mPlayerEngine.pauseTrack();
					} else {
						mPlayerEngine.playTrack();

						click();
					}

				} else if (action.equals(Constant.ACTION_PLAY)) {
					Log.i(TAG, "ACTION_PLAY");
					mPlayerEngine.playTrack();

					click();
				} else if (action.equals(Constant.ACTION_PAUSE)) {
					mPlayerEngine.pauseTrack();

				} else if (action.equals(Constant.ACTION_NEXT)) {
					Log.i(TAG, "ACTION_NEXT");
					// The false argument is passed straight to the engine; the widget is refreshed
					// here and again at the end of this method.
					mPlayerEngine.nextTrack(false);

					updateWidget(true);

				} else if (action.equals(Constant.ACTION_PREV)) {
					Log.i(TAG, "ACTION_PREV");
					mPlayerEngine.prevTrack(false);

					updateWidget(true);

				} else if (action.equals(Constant.ACTION_SKIP_TO)) {
					Log.i(TAG, "ACTION_SKIP_TO");
					// When the intent has no index extra, this skips to track 0.
					int skipToIndex = intent.getIntExtra(
							Constant.EXTRA_INDEX, 0);
					getPlayerEngine().skipToTrack(skipToIndex);

				} else if (action.equals(Constant.ACTION_SHUFFLE)) {
					Log.i(TAG, "ACTION_SHUFFLE");
					PlaylistPlaybackMode mode = getPlayerEngine()
							.getPlaybackMode();

					// Shuffle is flipped and repeat kept: NORMAL becomes SHUFFLE and REPEAT
					// becomes SHUFFLE_AND_REPEAT, both reshuffling and jumping to track 0, while
					// turning shuffle off only changes the mode and leaves the order as it is.
					switch (mode) {
					case NORMAL:
						getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.SHUFFLE);
						shufflePlaylist(true);
						break;
					case SHUFFLE:
						getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.NORMAL);
						break;
					case REPEAT:
						getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.SHUFFLE_AND_REPEAT);
						shufflePlaylist(true);

						break;
					case SHUFFLE_AND_REPEAT:
						getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.REPEAT);
						break;
					default:
						break;
					}

					// Tells any open player bar to redraw its shuffle and repeat state.
					sendBroadcast(new Intent(
							Constant.ACTION_UPDATE_PLAYER_BAR));

				} else if (action.equals(Constant.ACTION_REPEAT)) {
					Log.i(TAG, "ACTION_REPEAT");
					PlaylistPlaybackMode mode = getPlayerEngine()
							.getPlaybackMode();

					// Repeat is flipped and shuffle kept, for example SHUFFLE becomes
					// SHUFFLE_AND_REPEAT; the playlist's repeat flag is set first so it matches
					// the new mode.
					switch (mode) {
					case NORMAL:
						setRepeat(true);
						getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.REPEAT);
						break;
					case SHUFFLE:
						setRepeat(true);
						getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.SHUFFLE_AND_REPEAT);
						break;
					case REPEAT:
						setRepeat(false);
						getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.NORMAL);
						break;
					case SHUFFLE_AND_REPEAT:
						setRepeat(false);
						getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.SHUFFLE);
						break;
					default:
						break;
					}
					sendBroadcast(new Intent(
							Constant.ACTION_UPDATE_PLAYER_BAR));
				}

				// The true argument also broadcasts the playing-row update, on top of the
				// notification and widget refresh.
				Notification note = updateWidget(true);
				// Every action except stop ends here. If there is no engine, playlist or selected
				// track, updateWidget returns a notification with only the app icon and that is what
				// goes to startForeground.
				startForeground(PLAYING_NOTIFY_ID, note);

			}
		}

		// The system will not recreate the service after killing it, so playback resumes only on a
		// new start intent.
		return START_NOT_STICKY;

	}

	/**
	 * With false, or with no playlist, this does nothing; with true it reshuffles and selects the
	 * first track of the new order.
	 */
	private void shufflePlaylist(boolean newVal) {

		MyPlaylist pl = getPlayerEngine().getPlaylist();
		if (newVal && pl != null) {
			pl.shuffle();
			// reset position
			getPlayerEngine().skipToTrack(0);
		}
	}

	/**
	 * Expects the engine to have a playlist, since the flag is written on it without a check.
	 */
	private void setRepeat(boolean newVal) {
		
		MyPlaylist pl = getPlayerEngine().getPlaylist();
		pl.setRepeat(newVal);
	}

	/**
	 * The track is stopped and the refresh cancelled before the engine reference is cleared, so no
	 * queued refresh or callback runs against a half-released service.
	 */
	public void onDestroy() {
		sInstance = null;
		Log.i(TAG, "Player Service onDestroy");

		mPlayerEngine.stopTrack();
		mHandler.removeCallbacks(updateWidgetRunnable);
		// The engine goes back to the app's listener, which it had before onCreate.
		mPlayerEngine.setListener(mRemoteEngineListener);
		// With the field null, a late updateWidget returns its bare notification and the
		// call-state callback does nothing.
		mPlayerEngine = null;

		// LISTEN_NONE unregisters the call-state callback, so calls no longer reach this service.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

		Log.i(TAG, "onDestroy()");
		super.onDestroy();
	}

	/**
	 * Wraps the app's listener: each event is forwarded when that listener is set, and only track
	 * change and stop get extra handling here.
	 */
	private MyPlayerEngineListener mLocalEngineListener = new MyPlayerEngineListener() {

		@Override
		public void onTrackBuffering(int percent) {
			if (mRemoteEngineListener != null) {
				mRemoteEngineListener.onTrackBuffering(percent);
			}
		}

		@Override
		public void onTrackChanged(Track t) {

			// The new track is recorded both here and on the app object before the notification
			// and widget are rebuilt.
			mCurrentTrack = t;
			mApp.setmCurrentTrack(t);
			if (mRemoteEngineListener != null) {
				mRemoteEngineListener.onTrackChanged(t);
			}

			Log.i("onTrackChanged()", "");

			updateWidget(true);
		}

		@Override
		public void onTrackProgress(int seconds) {
			if (mRemoteEngineListener != null) {
				mRemoteEngineListener.onTrackProgress(seconds);
			}
		}

		@Override
		public void onTrackStop() {

			// Removes the notification whenever the engine reports a stop.
			mNotificationManager.cancel(PLAYING_NOTIFY_ID);

			if (mRemoteEngineListener != null) {
				mRemoteEngineListener.onTrackStop();
			}
		}

		@Override
		public boolean onTrackStart() {
			// Playback is allowed by default; when the app's listener is present, its answer
			// decides whether the track may start.
			boolean canplay = true;
			if (mRemoteEngineListener != null) {
				canplay = mRemoteEngineListener.onTrackStart();
			}
			if (canplay) {
				Log.i(TAG, "onTrackStart()");
			}

			return canplay;
		}

		@Override
		public void onTrackPause() {
			if (mRemoteEngineListener != null) {
				mRemoteEngineListener.onTrackPause();
			}
		}

		public void onTrackStreamError() {
			if (mRemoteEngineListener != null) {
				mRemoteEngineListener.onTrackStreamError();
			}
		}

	};

	/**
	 * Returns null after onDestroy.
	 */
	public MyPlayerEngine getPlayerEngine() {
		return mPlayerEngine;
	}

	/**
	 * Points to the running service between onCreate and onDestroy, and is null otherwise.
	 */
	public static MyPlayerService sInstance;

	/**
	 * Ignores the context and returns the static instance, which may be null.
	 */
	public static MyPlayerService get(Context context) {
		return sInstance;
	}

	public static boolean hasInstance() {
		return sInstance != null;
	}

	/**
	 * With a null track, only the button icons are set: the layout gets no title, time or click
	 * actions, and the thumbnail loader still receives the null track.
	 */
	public Notification createNotification(Track track) {

		Log.i("createNotification", "createNotification");

		RemoteViews bigViews = new RemoteViews(this.getPackageName(),
				R.layout.notify_player);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher) .setPriority(Notification.PRIORITY_HIGH).setContent(bigViews);

		// SetIcon

		bigViews.setImageViewResource(R.id.play, MyTheme.play);
		bigViews.setImageViewResource(R.id.next, MyTheme.next);
		bigViews.setImageViewResource(R.id.prev, MyTheme.prev);
		bigViews.setImageViewResource(R.id.playlist, MyTheme.playlist);
		bigViews.setImageViewResource(R.id.stop, MyTheme.stop);
		bigViews.setImageViewResource(R.id.shuffle, MyTheme.shuffle);
		bigViews.setImageViewResource(R.id.repeat, MyTheme.repeat);

		if (track != null) {
			bigViews.setTextViewText(R.id.title, track.getName());

			bigViews.setTextViewText(R.id.time,
					MyUtils.secondsToString(track.getDurationInt()));

			Intent shuffleIntent = new Intent(this, MyPlayerService.class);
			shuffleIntent.setAction(Constant.ACTION_SHUFFLE);
			// Every PendingIntent uses request code 0; the service buttons are still told apart
			// because their intents carry different actions.
			PendingIntent shufflePendingIntent = PendingIntent.getService(this,
					0, shuffleIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			bigViews.setOnClickPendingIntent(R.id.shuffle, shufflePendingIntent);

			Intent repeatIntent = new Intent(this, MyPlayerService.class);
			repeatIntent.setAction(Constant.ACTION_REPEAT);
			PendingIntent repeatPendingIntent = PendingIntent.getService(this,
					0, repeatIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			bigViews.setOnClickPendingIntent(R.id.repeat, repeatPendingIntent);

			Intent stopIntent = new Intent(this, MyPlayerService.class);
			stopIntent.setAction(Constant.ACTION_STOP);
			PendingIntent stopPendingIntent = PendingIntent.getService(this, 0,
					stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			bigViews.setOnClickPendingIntent(R.id.stop, stopPendingIntent);

			Intent prevIntent = new Intent(this, MyPlayerService.class);
			prevIntent.setAction(Constant.ACTION_PREV);
			PendingIntent prevPendingIntent = PendingIntent.getService(this, 0,
					prevIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			bigViews.setOnClickPendingIntent(R.id.prev, prevPendingIntent);

			Intent nextIntent = new Intent(this, MyPlayerService.class);
			nextIntent.setAction(Constant.ACTION_NEXT);
			PendingIntent nextPendingIntent = PendingIntent.getService(this, 0,
					nextIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			bigViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);

			// Play Pause
			nextIntent.setAction(Constant.ACTION_TOGGLE_PLAYBACK);
			// nextIntent now carries the toggle action, so the play button sends
			// ACTION_TOGGLE_PLAYBACK to this service.
			PendingIntent togglePendingIntent = PendingIntent.getService(this,
					0, nextIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			bigViews.setOnClickPendingIntent(R.id.play, togglePendingIntent);

			Intent playlistIntent = new Intent(this, TracksListActivity.class);
			playlistIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent playlistPendingIntent = PendingIntent.getActivity(this, 0,
					playlistIntent, 0);
			bigViews.setOnClickPendingIntent(R.id.playlist, playlistPendingIntent);

			Intent launchIntent = new Intent(this, MainActivity.class);
			launchIntent.setAction(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			PendingIntent launchPendingIntent = PendingIntent.getActivity(this,
					0, launchIntent, 0);
			bigViews.setOnClickPendingIntent(R.id.image, launchPendingIntent);

			// The play button shows the pause icon while playing, so the icon reflects what a tap
			// will do.
			if (getPlayerEngine().isPlaying()) {
				bigViews.setImageViewResource(R.id.play, MyTheme.pause);
			} else {
				bigViews.setImageViewResource(R.id.play, MyTheme.play);
			}
			
			PlaylistPlaybackMode mode = getPlayerEngine()
					.getPlaybackMode();
			// The active variants of the two icons mark which of shuffle and repeat are on in the
			// current mode.
			switch (mode) {
			case NORMAL:
				bigViews.setImageViewResource(R.id.shuffle, MyTheme.shuffle);
				bigViews.setImageViewResource(R.id.repeat, MyTheme.repeat);
				break;
			case SHUFFLE:
				bigViews.setImageViewResource(R.id.shuffle, MyTheme.shuffleAciveWhite);
				bigViews.setImageViewResource(R.id.repeat, MyTheme.repeat);
				break;
			case REPEAT:
				bigViews.setImageViewResource(R.id.shuffle, MyTheme.shuffle);
				bigViews.setImageViewResource(R.id.repeat, MyTheme.repeatAciveWhite);
				break;
			case SHUFFLE_AND_REPEAT:
				bigViews.setImageViewResource(R.id.shuffle, MyTheme.shuffleAciveWhite);
				bigViews.setImageViewResource(R.id.repeat, MyTheme.repeatAciveWhite);
				break;
			default:
				break;
			}

		}

		// The notification is built before the thumbnail loader is called, because the loader is
		// given the built notification, its views and the shared id.
		Notification notify = builder.build();
		mMyImageUtil.setThumbNotification(PLAYING_NOTIFY_ID, notify, bigViews, track);

		return notify;
	}

	/**
	 * Passes false so the periodic tick redraws the notification and widget without the row
	 * broadcast, then schedules itself again 10 seconds later.
	 */
	private Runnable updateWidgetRunnable = new Runnable() {

		@Override
		public void run() {
			updateWidget(false);
			Log.i("updateWidget()", "updateWidget()");
			mHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(10));
		}
	};

	/**
	 * Sends an APPWIDGET_UPDATE broadcast to the PlayerWidget receiver so it redraws.
	 */
	private void updateBigWidget() {
		Intent i = new Intent(this, PlayerWidget.class);
		i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids = new int[1];
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(i);

	}

	/**
	 * Posts the notification, refreshes the widget and, if asked, broadcasts a row update. If the
	 * engine, playlist or selected track is missing it posts nothing and returns a notification
	 * with only the app icon.
	 */
	private Notification updateWidget(boolean isUpdateRow) {

		Notification notification;

		MyPlayerEngine engine = getPlayerEngine();

		// Each of the three checks returns before notify, the widget refresh and the row
		// broadcast, so nothing is posted while there is no selected track.
		if (engine == null) {
			notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).build();
			return notification;
		}

		MyPlaylist list = engine.getPlaylist();
		if (list == null) {
			notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).build();
			return notification;
		}

		Track track = list.getSelectedTrack();
		if (track == null) {
			notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).build();
			return notification;
		}

		// Built from the playlist's selected track, not from mCurrentTrack.
		notification = createNotification(track);

		mNotificationManager.notify(PLAYING_NOTIFY_ID, notification);

		// The widget is refreshed only after the notification has been posted.
		updateBigWidget();

		// Only user actions and track changes pass true, which asks track lists to redraw their
		// playing row.
		if (isUpdateRow) {
			sendBroadcast(new Intent(Constant.ACTION_UPDATE_PLAYING_ROW));
		}

		return notification;
	}

}
