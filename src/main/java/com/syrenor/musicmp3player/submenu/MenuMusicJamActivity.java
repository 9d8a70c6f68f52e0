package com.syrenor.musicmp3player.submenu;

import com.syrenor.musicmp3player.model.Constant;

/** Menu for a Jamendo track, passed whole as "EXTRA_TRACK_PARCELABLE". */
public class MenuMusicJamActivity extends MenuMusicBase {

	public MenuMusicJamActivity() {
		super(Constant.Pages.JAM_ARTIST, Constant.Pages.JAM_ALBUM);
	}
}
