/*
 * Shows one list page (an artist, album, genre, user or group) in a secondary screen that keeps
 * the inherited player bar. onCreate reads a Track and a page kind from the launching Intent and
 * picks a fragment, a title and an id from that pair. It then swaps the fragment into the
 * container. The page, title and id then drive a bookmark check posted to the main-thread handler.
 * A confirmed bookmark is stored on a background thread and hides the button on success.
 */
package com.syrenor.musicmp3player.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.db.MySql;
import com.syrenor.musicmp3player.jamendo.ByAlbumJam;
import com.syrenor.musicmp3player.jamendo.ByArtistJam;
import com.syrenor.musicmp3player.jamendo.GenreJam;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.music.ByAlbumMedia;
import com.syrenor.musicmp3player.music.ByArtistMedia;
import com.syrenor.musicmp3player.music.ByGenreMedia;
import com.syrenor.musicmp3player.soundcloud.ByArtistSC;
import com.syrenor.musicmp3player.soundcloud.ByGroupSC;
import com.syrenor.musicmp3player.soundcloud.GenreSC;
import com.syrenor.musicmp3player.util.MyUtils;

public class NewWindowActivity extends PlayerActivity {

	private ImageButton mSwitchPlayerBar;
	private TextView mLogo;
	private Track mTrack;
	private Constant.Pages mPage;
	private String mTitle;
	private String mId;

	private ImageButton mBookmarkButton;

	/**
	 * Toggles the inherited player bar with a fade. The icon then shows the next action: the open
	 * icon while the bar is hidden, the close icon while it is visible.
	 */
	protected void switchPlayerBar() {
		if (mPlayerBar.getVisibility() == View.VISIBLE) {
			MyUtils.setFadeOut(mPlayerBar);
			mSwitchPlayerBar.setImageResource(R.drawable.ic_open_bar);
		} else {
			MyUtils.setFadeIn(mPlayerBar);
			mSwitchPlayerBar.setImageResource(R.drawable.ic_close_bar);
		}
	}

	/**
	 * Only ever closes the bar. It returns true when it hid a visible bar, so onBackPressed can
	 * use that press up. Example: bar visible, so it fades out and returns true; bar already
	 * hidden, so it does nothing and returns false.
	 */
	protected boolean isClosePlayerBar() {
		boolean result = false;
		if (mPlayerBar.getVisibility() == View.VISIBLE) {
			MyUtils.setFadeOut(mPlayerBar);
			mSwitchPlayerBar.setImageResource(R.drawable.ic_open_bar);
			result = true;
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content is set, or Android throws. The layout
		// is inflated before the superclass's onCreate runs, so its views exist by then.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_window);

		super.onCreate(savedInstanceState);

		initAds();

		mSwitchPlayerBar = (ImageButton) findViewById(R.id.switchPlayerBar);

		mSwitchPlayerBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchPlayerBar();
			}
		});

		ImageView menuButton = (ImageView) findViewById(R.id.menuButton);
		mLogo = (TextView) findViewById(R.id.logo);

		RelativeLayout logoSection = (RelativeLayout) findViewById(R.id.logoSection);
		// Tapping the logo area closes this screen and returns to the one beneath it.
		logoSection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		// The launching Intent must carry both extras. The switch below reads mPage directly, and
		// every listed case reads fields of mTrack.
		mTrack = intent.getParcelableExtra(Constant.EXTRA_TRACK);
		mPage = (Constant.Pages) intent.getSerializableExtra(Constant.EXTRA_PAGE);

		FragmentManager fm = getFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.main);
		// Each case sets the menu icon, the fragment, and the title and id used as the bookmark
		// key. SC_USER and SC_GROUP take the track's own id and name rather than its artist or
		// album fields. MEDIA_GENRE uses the track name as both title and id.
		switch (mPage) {
		case MEDIA_ARTIST:
			menuButton.setImageResource(R.drawable.ic_artist);
			fragment = ByArtistMedia.newInstance(mTrack.getArtistId(),
					mTrack.getArtistName());
			mTitle = mTrack.getArtistName();
			mId = mTrack.getArtistId();
			break;
		case MEDIA_ALBUM:
			menuButton.setImageResource(R.drawable.ic_album);
			fragment = ByAlbumMedia.newInstance(mTrack.getAlbumId(),
					mTrack.getAlbumName());
			mTitle = mTrack.getAlbumName();
			mId = mTrack.getAlbumId();
			break;
		case MEDIA_GENRE:
			menuButton.setImageResource(R.drawable.ic_genre);
			fragment = ByGenreMedia.createInstance(mTrack.getName());
			mTitle = mTrack.getName();
			mId = mTrack.getName();
			break;
		case JAM_GENRE:
			menuButton.setImageResource(R.drawable.ic_genre);
			fragment = GenreJam.newInstance(mTrack.getGenre());
			mTitle = mTrack.getGenre();
			mId = mTrack.getGenre();
			break;
		case JAM_ARTIST:
			menuButton.setImageResource(R.drawable.ic_artist);
			fragment = ByArtistJam.newInstance(mTrack.getArtistId());
			mTitle = mTrack.getArtistName();
			mId = mTrack.getArtistId();
			break;
		case JAM_ALBUM:
			menuButton.setImageResource(R.drawable.ic_album);
			fragment = ByAlbumJam.newInstance(mTrack.getAlbumId());
			mTitle = mTrack.getAlbumName();
			mId = mTrack.getAlbumId();
			break;
		case SC_GENRE:
			menuButton.setImageResource(R.drawable.ic_genre);
			fragment = GenreSC.newInstance(mTrack.getGenre());
			mTitle = mTrack.getGenre();
			mId = mTrack.getGenre();
			break;
		case SC_ARTIST:
			menuButton.setImageResource(R.drawable.ic_artist);
			fragment = ByArtistSC.newInstance(mTrack.getArtistId());
			mTitle = mTrack.getArtistName();
			mId = mTrack.getArtistId();
			break;
		case SC_USER:
			menuButton.setImageResource(R.drawable.ic_artist);
			fragment = ByArtistSC.newInstance(mTrack.getId());
			mTitle = mTrack.getName();
			mId = mTrack.getId();
			break;
		case SC_GROUP:
			menuButton.setImageResource(R.drawable.ic_album);
			fragment = ByGroupSC.newInstance(mTrack.getId());
			mTitle = mTrack.getName();
			mId = mTrack.getId();
			break;
		default:
			break;
		}

		// A missing title falls back to the app name. This fallback is also what the bookmark
		// check and insert receive as the title.
		if (TextUtils.isEmpty(mTitle)) {
			mTitle = getString(R.string.app_name);
		}
		if (fragment != null) {
			setMyTitle(mTitle);
			fm.beginTransaction().replace(R.id.containerNewWindow, fragment)
					.commit();
		}

		mBookmarkButton = (ImageButton) findViewById(R.id.bookmarkButton);
		// The check is posted rather than called, so it runs on the main thread after onCreate
		// returns. mBookmarkButton is already found by then.
		mHandler.post(mBookmarkRunnable);
	}

	/**
	 * Created during construction on the main thread. Both the bookmark check and the post-insert
	 * update therefore run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	// Shows the bookmark button only when the current page is not bookmarked yet
	private Runnable mBookmarkRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// The same page, title and id triple identifies a bookmark in this check and in
				// addToBookmark below.
				boolean result = MySql.checkIfBookmarkExist(
						NewWindowActivity.this, mPage, mTitle, mId);
				if (!result && mBookmarkButton != null) {
					mBookmarkButton.setVisibility(View.VISIBLE);
					mBookmarkButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final Activity context = NewWindowActivity.this;
							if (context != null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);

								String msg = context
										.getString(R.string.add_to_bookmark_msg)
										+ mTitle + " ?";
								builder.setTitle(R.string.add_to_bookmark_title);
								builder.setMessage(msg);

								builder.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The insert runs off the main thread. Its result is
												// posted back through mHandler so the button is only
												// touched on the UI thread.
												new Thread(new Runnable() {

													@Override
													public void run() {
														final boolean result = MySql
																.addToBookmark(
																		context,
																		mPage,
																		mTitle,
																		mId);
														mHandler.post(new Runnable() {

															@Override
															public void run() {
																// If the insert reports false, the button stays
																// visible and the user can try again.
																if (result
																		&& mBookmarkButton != null) {
																	mBookmarkButton
																			.setVisibility(View.GONE);
																}
															}
														});
													}
												}).start();
											}
										});
								builder.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});

								Dialog dialog = builder.create();
								dialog.show();
							}
						}
					});
				}
			} catch (Exception ex) {
				// Any failure in the check is only printed, and the button keeps the visibility
				// set in the layout.
				ex.printStackTrace();
			}
		}
	};

	private void setMyTitle(String title) {
		mLogo.setText(title);
	}

	@Override
	public void onBackPressed() {
		// The first back press hides a visible player bar. A press with the bar hidden falls
		// through to the default, which finishes the activity.
		if (!isClosePlayerBar()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		// Drops the bookmark check if it has not run yet, so it does not touch views after the
		// activity is destroyed.
		mHandler.removeCallbacks(mBookmarkRunnable);

		super.onDestroy();
	}
}
