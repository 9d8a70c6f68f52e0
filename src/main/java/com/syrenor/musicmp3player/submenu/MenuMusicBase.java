package com.syrenor.musicmp3player.submenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.base.BaseActivity;
import com.syrenor.musicmp3player.layout.MoveToPlaylistActivity;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;

/**
 * Dialog-style menu for one track: add it to a playlist, open its artist's page and, where the
 * source has album pages, its album's page. Each entry closes the menu.
 */
public abstract class MenuMusicBase extends BaseActivity implements View.OnClickListener {

	private final Constant.Pages mArtistPage;
	private final Constant.Pages mAlbumPage;
	private Track mTrack;

	/** A null album page hides the album entry. */
	protected MenuMusicBase(Constant.Pages artistPage, Constant.Pages albumPage) {
		mArtistPage = artistPage;
		mAlbumPage = albumPage;
	}

	/** The track the menu is for; null closes the menu. */
	protected Track readTrack() {
		return getIntent().getParcelableExtra(Constant.EXTRA_TRACK_PARCELABLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTrack = readTrack();
		if (mTrack == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_menu_music);
		((TextView) findViewById(R.id.title)).setText(mTrack.getName());
		findViewById(R.id.addToPlaylist).setOnClickListener(this);
		TextView artist = (TextView) findViewById(R.id.artist);
		artist.setText(getString(R.string.menu_artist, mTrack.getArtistName()));
		artist.setOnClickListener(this);
		TextView album = (TextView) findViewById(R.id.album);
		if (mAlbumPage == null) {
			album.setVisibility(View.GONE);
		} else {
			album.setText(getString(R.string.menu_album, mTrack.getAlbumName()));
			album.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addToPlaylist:
			startActivity(new Intent(this, MoveToPlaylistActivity.class)
					.putExtra(Constant.EXTRA_TRACK, (Parcelable) mTrack));
			break;
		case R.id.artist:
			startPage(mArtistPage, mTrack);
			break;
		case R.id.album:
			startPage(mAlbumPage, mTrack);
			break;
		}
		finish();
	}
}
