package com.syrenor.musicmp3player.submenu;

import com.syrenor.musicmp3player.model.Constant;

/** Menu for a SoundCloud track, passed whole as "EXTRA_TRACK_PARCELABLE". SoundCloud has no album page. */
public class MenuMusicSCActivity extends MenuMusicBase {

	public MenuMusicSCActivity() {
		super(Constant.Pages.SC_ARTIST, null);
	}
}
