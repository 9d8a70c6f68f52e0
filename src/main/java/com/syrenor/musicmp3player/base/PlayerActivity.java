/*
 * Abstract base activity that runs the shared player bar and volume panel for the screens built on
 * it. onCreate finds every bar view and wires it, so the layout holding these ids must already be
 * set when it runs. Button presses become intents to MyPlayerService. Engine events come back
 * through a MyPlayerEngineListener that onResume installs on the app and onPause removes, so the
 * bar only changes while the activity is in front. A broadcast receiver, alive from onCreate to
 * onDestroy, redraws the shuffle and repeat icons whenever the update action arrives.
 */
package com.syrenor.musicmp3player.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.app.MySettings;
import com.syrenor.musicmp3player.app.MyTheme;
import com.syrenor.musicmp3player.layout.PictureActivity;
import com.syrenor.musicmp3player.layout.TracksListActivity;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.MediaType;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.player_music.MyPlayerEngine;
import com.syrenor.musicmp3player.player_music.MyPlayerEngineListener;
import com.syrenor.musicmp3player.player_music.MyPlayerService;
import com.syrenor.musicmp3player.player_music.MyPlaylist;
import com.syrenor.musicmp3player.submenu.MenuMusicActivity;
import com.syrenor.musicmp3player.submenu.MenuMusicJamActivity;
import com.syrenor.musicmp3player.submenu.MenuMusicSCActivity;
import com.syrenor.musicmp3player.util.MyImageUtil;
import com.syrenor.musicmp3player.util.MyUtils;
import com.startapp.android.publish.StartAppAd;

import java.util.HashMap;

public abstract class PlayerActivity extends BaseActivity{
	
	/**
	 * Built anew in each onResume; onResume also calls it directly to fill the bar with the
	 * current track.
	 */
	private MyPlayerEngineListener mPlayerEngineListener;
	private IntentFilter mBroadcastFilterUpdate = new IntentFilter(Constant.ACTION_UPDATE_PLAYER_BAR);
	private ImageButton mPlay,mMenuPlayerButton,mNext,mPrev,mShuffle,mRepeat,mPlaylist,mSound;
	private TextView mCurrentTime,mFullTime,mTitleSong,mGenreSong,mArtistSong;
	private ImageView mImageSong;
	private SeekBar mProgressBar,mVolumeSeekBar;
	private RelativeLayout mSoundSec;
	private ToggleButton mSoundImage;
	private Handler mHandler;
	protected LinearLayout mPlayerBar;
	private MyImageUtil mMyImageUtil;
	private HashMap<String, String> mGenres;
	private MyApp mApp;
	/**
	 * Counter for click(); with it, calls 3, 6, 9 and so on show an ad, and other calls do
	 * nothing.
	 */
	int clickCount = 0;
	// Shows an ad on every third call.
	public void click(){
	     clickCount++;
	     if(clickCount%3==0){
	                startAppAd.showAd();
	                // Right after one ad is shown, the next one is loaded so it is ready for a
	                // later call.
	                startAppAd.loadAd();
	     }
	    }
    
    private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Registered in onCreate and unregistered in onDestroy, so icons update even while the
	 * activity is paused.
	 */
	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateButtons();
		}
	};
	
	private void share(Track track){
		   Intent share =new Intent(Intent.ACTION_SEND);
		   share.setType("audio/*");
		   share.putExtra(Intent.EXTRA_STREAM,Uri.parse("file:///" + track.getStreamUrl()));
		   startActivity(Intent.createChooser(share,getResources().getString(R.string.share_music)));
	}
	/**
	 * One listener is shared by all bar buttons and dispatches on view id; track may still be null
	 * when the playlist has no selection.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			if (getPlayerEngine().getPlaylist() == null) return; // the bar opens before any song is chosen
			Track track = getPlayerEngine().getPlaylist().getSelectedTrack();
			
			switch (view.getId()) {
			case R.id.play:
	           // Unlike click, this shows an ad on every play press.
	           startAppAd.showAd();
		       startAppAd.loadAd(); 
				// Playback is toggled by the service, not the engine here; the play icon changes
				// later, through onTrackStart, onTrackPause or onTrackStop.
				startService(new Intent(PlayerActivity.this, MyPlayerService.class).setAction(Constant.ACTION_TOGGLE_PLAYBACK));
				break;
			case R.id.next:
				startService(new Intent(PlayerActivity.this,MyPlayerService.class).setAction(Constant.ACTION_NEXT));
				break;
			case R.id.prev:
				startService(new Intent(PlayerActivity.this,MyPlayerService.class).setAction(Constant.ACTION_PREV));
				break;
			case R.id.shuffle:
				startService(new Intent(PlayerActivity.this,MyPlayerService.class).setAction(Constant.ACTION_SHUFFLE));
				
				// onStartCommand for the intent above runs on the main thread after this handler
				// returns, so the mode read here is still the old one and the icon shows the state
				// it is about to become: NORMAL turns shuffle on.
				switch (getPlayerEngine().getPlaybackMode()) {
					case NORMAL:
					case REPEAT:
						mShuffle.setImageResource(R.drawable.ic_shuffle_active);
						break;
					case SHUFFLE:
					case SHUFFLE_AND_REPEAT:
						mShuffle.setImageResource(MyTheme.shuffle);
						break;
					default:
						break;
				}
				break;

			case R.id.repeat:
				startService(new Intent(PlayerActivity.this,MyPlayerService.class).setAction(Constant.ACTION_REPEAT));
				// Same prediction as shuffle: the mode is read before the service toggles repeat,
				// so NORMAL or SHUFFLE lights the repeat icon.
				switch (getPlayerEngine().getPlaybackMode()) {
					case NORMAL:
					case SHUFFLE:
						mRepeat.setImageResource(R.drawable.ic_repeat_active);
						break;
					case REPEAT:
					case SHUFFLE_AND_REPEAT:
						mRepeat.setImageResource(MyTheme.repeat);
						break;
					default:
						break;
				}
				break;
			case R.id.playlist:
				Intent intent = new Intent(PlayerActivity.this,TracksListActivity.class);
				// CLEAR_TOP finishes any activities above an existing TracksListActivity instead
				// of stacking another copy.
				startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				break;
			case R.id.playerBar:
				// Clicks on the bar itself are caught here and ignored.
				break;
			case R.id.imageSong:
				if(track != null){
					String type = track.getType();
					// Any type other than SoundCloud or Jamendo, including null, opens the picture
					// screen as local MEDIA.
					MediaType mediaType = MediaType.MEDIA;

					if(MediaType.SOUND_CLOUD.name().equals(type)){
						mediaType = MediaType.SOUND_CLOUD;
					}else if(MediaType.JAMENDO.name().equals(type)){
						mediaType = MediaType.JAMENDO;
					}
					startActivity(new Intent(PlayerActivity.this,PictureActivity.class).putExtra(Constant.EXTRA_TRACK,(Parcelable) track).putExtra(Constant.EXTRA_TYPE, mediaType));
				}
				break;
			case R.id.menuPlayerButton:
				if(track == null){
					return;
				}
				
				String type = track.getType();
				// Online tracks pass the whole Parcelable track, while local MEDIA tracks pass
				// only their id; a track of any other type opens nothing.
				if(MediaType.JAMENDO.name().equals(type)){
					startActivity(new Intent(PlayerActivity.this,MenuMusicJamActivity.class)
					.putExtra(Constant.EXTRA_TRACK_PARCELABLE,(Parcelable) track).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}else if(MediaType.SOUND_CLOUD.name().equals(type)){
					startActivity(new Intent(PlayerActivity.this,MenuMusicSCActivity.class)
					.putExtra(Constant.EXTRA_TRACK_PARCELABLE,(Parcelable) track).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}else if(MediaType.MEDIA.name().equals(type)){
					startActivity(new Intent(PlayerActivity.this,MenuMusicActivity.class)
					.putExtra(Constant.EXTRA_TRACK, track.getId()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				
				break;
			default:	
				break;
			}
		}
	};
	/**
	 * Sets both icons from the engine's current mode, overriding the prediction made on click;
	 * called by the receiver, onTrackChanged and onResume.
	 */
	private void updateButtons() {
		switch (getPlayerEngine().getPlaybackMode()) {
			case NORMAL:
				mRepeat.setImageResource(MyTheme.repeat);
				mShuffle.setImageResource(MyTheme.shuffle);
				break;
			case SHUFFLE:
				mRepeat.setImageResource(MyTheme.repeat);
				mShuffle.setImageResource(R.drawable.ic_shuffle_active);
				break;
			case REPEAT:
				mRepeat.setImageResource(R.drawable.ic_repeat_active);
				mShuffle.setImageResource(MyTheme.shuffle);
				break;
			case SHUFFLE_AND_REPEAT:
				mShuffle.setImageResource(R.drawable.ic_shuffle_active);
				mRepeat.setImageResource(R.drawable.ic_repeat_active);
				break;
			default:
				break;
		}
	}
	
		
	@Override
	public void onDestroy() {
		unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = MyApp.getInstance();
		mGenres = mApp.getGenreMap();
		mMyImageUtil = mApp.getMyImageUtil();
		mPlayerBar = (LinearLayout) findViewById(R.id.playerBar);
		MyUtils.setFadeOut(mPlayerBar);
		mMenuPlayerButton = (ImageButton) findViewById(R.id.menuPlayerButton);
		mPlay = (ImageButton) findViewById(R.id.play);
		mNext = (ImageButton) findViewById(R.id.next);
		mPrev = (ImageButton) findViewById(R.id.prev);
		mShuffle = (ImageButton) findViewById(R.id.shuffle);
		mRepeat = (ImageButton) findViewById(R.id.repeat);
		mSound = (ImageButton) findViewById(R.id.sound);
		mCurrentTime = (TextView) findViewById(R.id.currentTime);
		mFullTime = (TextView) findViewById(R.id.fullTime);
		mTitleSong = (TextView) findViewById(R.id.titleSong);
		mGenreSong = (TextView) findViewById(R.id.genreSong);
		mArtistSong = (TextView) findViewById(R.id.artistSong);
		// The empty listener makes the player area clickable, so taps on it are consumed.
		findViewById(R.id.player).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mImageSong = (ImageView) findViewById(R.id.imageSong);
		mPlaylist =(ImageButton) findViewById(R.id.playlist);
		mPlay.setOnClickListener(onClickListener);
		mNext.setOnClickListener(onClickListener);
		mPrev.setOnClickListener(onClickListener);
		mShuffle.setOnClickListener(onClickListener);
		mRepeat.setOnClickListener(onClickListener);
		mPlaylist.setOnClickListener(onClickListener);
		mPlayerBar.setOnClickListener(onClickListener);
		mImageSong.setOnClickListener(onClickListener);
		mMenuPlayerButton.setOnClickListener(onClickListener);
		
		// Colors and icons come from MyTheme, and the shuffle and repeat icons start in their
		// inactive form until updateButtons runs.
		mTitleSong.setTextColor(MyTheme.currentColor);
		mPlay.setImageResource(MyTheme.play);
		mMenuPlayerButton.setImageResource(MyTheme.menu);
		mPlaylist.setImageResource(MyTheme.playlist);
		mSound.setImageResource(MyTheme.sound);
		mShuffle.setImageResource(MyTheme.shuffle);
		mRepeat.setImageResource(MyTheme.repeat);
		mNext.setImageResource(MyTheme.next);
		mPrev.setImageResource(MyTheme.prev);
	
		// initSound runs before mHandler is set, which works only because mHandler is read inside
		// its listeners, and those fire after onCreate ends.
		initSound();
		registerReceiver(mUpdateReceiver, mBroadcastFilterUpdate);
		mHandler = new Handler();
	}
	/**
	 * Sets up the volume panel, its auto-hide timer, the mute toggle and both seek bars, and
	 * applies the theme's progress and thumb drawables.
	 */
	private void initSound(){
		mSoundSec = (RelativeLayout) findViewById(R.id.soundSec);
		// Fades the panel from full alpha to transparent over 1000 ms; the end listener then hides
		// it.
		final ObjectAnimator anim = ObjectAnimator.ofFloat(mSoundSec, "alpha",  1f , 0f).setDuration(1000);
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				mSoundSec.setVisibility(View.GONE);
				mSoundSec.setAlpha(1f); // opaque again for the next time it is shown
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		
		// Hides the volume panel once it has been shown for a while.
		final Runnable fadeOutRunnable = new Runnable() {
			@Override
			public void run() {
				// If the panel was already hidden by a second tap, the fade is skipped.
				if(mSoundSec.getVisibility() == View.VISIBLE){
					anim.start();
				}
			}
		};
		
		mSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSoundSec.getVisibility() == View.GONE){
					mSoundSec.setVisibility(View.VISIBLE);
					int timeout = 5000;
					// Removing first keeps a single pending hide, so the panel closes 5000 ms
					// after the latest open, not an earlier one.
					mHandler.removeCallbacks(fadeOutRunnable);
					mHandler.postDelayed(fadeOutRunnable, timeout);
				}else{
					// A second tap hides at once; a hide still pending later finds the panel gone
					// and does nothing.
					mSoundSec.clearAnimation();
					mSoundSec.setVisibility(View.GONE);	
				}
			}
		});
		
		mVolumeSeekBar = (SeekBar) findViewById(R.id.volumSeekBar);
		// Volume runs from 0 to 100, the same scale stored by MySettings and passed to setVolume.
		mVolumeSeekBar.setMax(100);
		
		mVolumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the bar cancels the pending hide, and lifting the finger schedules
				// another one 5000 ms later, so the panel stays up while dragging.
				if(event.getAction() == MotionEvent.ACTION_UP ){
					int timeout = 5000;
					mHandler.postDelayed(fadeOutRunnable, timeout);
				}else if(event.getAction() == MotionEvent.ACTION_DOWN){
					mSoundSec.clearAnimation();
					mSoundSec.setVisibility(View.VISIBLE);
					mHandler.removeCallbacks(fadeOutRunnable);
				}
				// Returning false lets the SeekBar still handle the touch itself.
				return false;
			}
		});
		
		int volum = MySettings.getPlayerVolum();
		// The change listener is not set yet, so this initial value reaches only the bar, not the
		// engine.
		mVolumeSeekBar.setProgress(volum);
		mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				// The level is saved only when the drag ends; 0 switches the toggle off, and any
				// other value switches it on, which in turn applies the saved level.
				MySettings.instance.setPlayerVolum(PlayerActivity.this, value);
				if(value == 0){
					mSoundImage.setChecked(false);
				}else{
					mSoundImage.setChecked(true);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each change, by user or code, sets engine volume at once, so the sound follows
				// the drag.
				getPlayerEngine().setVolume(progress);
			}
		});
		
		mSoundImage = (ToggleButton) findViewById(R.id.soundImage);
		mSoundImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean value) {
				// Turning on restores the saved level, while turning off mutes the engine without
				// touching the saved value, so a later unmute returns to it.
				if(value){
					getPlayerEngine().setVolume(MySettings.getPlayerVolum());
					mSoundImage.setButtonDrawable(MyTheme.sound);
					mSound.setImageResource(MyTheme.sound);
				}else{
					getPlayerEngine().setVolume(0);
					mSound.setImageResource(MyTheme.soundOff);
					mSoundImage.setButtonDrawable(MyTheme.soundOff);
				}
			}
		});
		mSoundImage.setButtonDrawable(MyTheme.sound);
		
		mProgressBar = (SeekBar) findViewById(R.id.seekBar);
		mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is in seconds and the engine seeks in milliseconds, so progress 95
				// seeks to 95000.
				getPlayerEngine().seekToTrack(seekBar.getProgress() * 1000);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// While dragging, a seek happens only at multiples of 10 s (10, 20, 30); fromUser
				// keeps updates from onTrackProgress from seeking back.
				if (fromUser && progress % 10 == 0) {	
					getPlayerEngine().seekToTrack(progress * 1000);
				}
			}
		});
		
		int progressDrawable = MyTheme.progressDrawable;
		int thumb = MyTheme.progressThumb;
		Resources r = getResources();
		mProgressBar.setProgressDrawable(r.getDrawable(progressDrawable));
		mVolumeSeekBar.setProgressDrawable(r.getDrawable(progressDrawable));
		mProgressBar.setThumb(r.getDrawable(thumb));
		mVolumeSeekBar.setThumb(r.getDrawable(thumb));
	}
	
	/**
	 * The engine is fetched from the app on every call, never kept in a field.
	 */
	private MyPlayerEngine getPlayerEngine() {
		return mApp.getPlayerEngine();
	}
	
	@Override
	protected void onPause() {
		// Paired with activityResumed in onResume.
		MyApp.activityPaused();
		mApp.setPlayerEngineListener(null); // onResume sets it again
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MyApp.activityResumed();
		// Stored in the field as well, so onResume can call it directly further down.
		mApp.setPlayerEngineListener(mPlayerEngineListener = new MyPlayerEngineListener() {
			@Override
			public void onTrackStreamError() {
				String error = PlayerActivity.this.getString(R.string.error);
				boolean isInternet = MyUtils.isNetworkConnected(PlayerActivity.this);
				// The no-internet line is added only when no network is connected.
				if(!isInternet){
					error = error + "\n" + getString(R.string.no_internet);
				}
				Toast.makeText(PlayerActivity.this, error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTrackStop() {
				mPlay.setImageResource(MyTheme.play);
			}

			@Override
			public void onTrackPause() {
				mPlay.setImageResource(MyTheme.play);
			}

			@Override
			public void onTrackProgress(int progressSec) {
				// progressSec shares the unit of the bar's max, which onTrackChanged sets from
				// getDurationInt.
				mCurrentTime.setText(MyUtils.secondsToString(progressSec));
				mProgressBar.setProgress(progressSec);
			}

			@Override
			public void onTrackChanged(Track track) {
				// A null track leaves the whole bar as it was.
				if(track == null){
					return;
				}
				// Recorded on the app as its current track.
				MyApp.getInstance().setmCurrentTrack(track);
				mCurrentTime.setText(MyUtils.secondsToString(0));
				mFullTime.setText(MyUtils.secondsToString(track.getDuration()));
				// Progress resets to 0 before the new max is set, so the thumb starts at the
				// beginning of the new track.
				mProgressBar.setProgress(0);
				mProgressBar.setMax(track.getDurationInt());
				if(getPlayerEngine() != null){
					if (getPlayerEngine().isPlaying()){
						mPlay.setImageResource(MyTheme.pause);
					}else{
						mPlay.setImageResource(MyTheme.play);
					}
				}
				
				String type = track.getType();
				// Local tracks load art by album id, and online ones load it from the artwork URL.
				if(MediaType.MEDIA.name().equals(type)){
					mMyImageUtil.loadImageLocal(Long.valueOf(track.getAlbumId()), mImageSong);
				}else{
					mMyImageUtil.loadImage(track.getArtworkUrl(), mImageSong);
				}

				mTitleSong.setText(track.getName());
				mArtistSong.setText(track.getArtistName());
				if (MediaType.MEDIA.name().equals(track.getType())) {
					// For local tracks the genre comes from the app's map keyed by track id; a
					// missing or empty entry shows the app's unknown text.
					String genreStr = mApp.getGenreMap().get(track.getId());

					if (TextUtils.isEmpty(genreStr)) {
						genreStr = MyApp.getInstance().getmUnknown();
					}
					mGenreSong.setText(genreStr);
				} else {
					mGenreSong.setText(track.getGenre());
				}
				// Broadcast so that lists can mark the new playing row.
				Intent intent = new Intent(Constant.ACTION_UPDATE_PLAYING_ROW);
				sendBroadcast(intent);
				updateButtons();
			}
			@Override
			public void onTrackBuffering(int bufferPercent) {
				// Buffer percent is scaled to the bar's range: 40 percent of a 250 s track gives
				// secondary progress 100.
				int progressValue = (int) (((float)bufferPercent / 100) * mProgressBar.getMax());
				mProgressBar.setSecondaryProgress(progressValue);
			}
			@Override
			public boolean onTrackStart() {
				mPlay.setImageResource(MyTheme.pause);
				return true;
			}
		});
		
		// Replaying the selected track through the listener fills the bar on return, since events
		// from while the activity was paused never reached it.
		MyPlaylist pl = getPlayerEngine().getPlaylist();
		if (pl != null) {
			Track curTrack = pl.getSelectedTrack();
			mPlayerEngineListener.onTrackChanged(curTrack);
		}
		updateButtons();
	}
	
	/**
	 * Lets subclasses reach the bar, for example to show or hide it.
	 */
	public LinearLayout getPlayerBar(){
		return mPlayerBar;
	}
}
