package com.syrenor.musicmp3player.player_music;

import com.syrenor.musicmp3player.model.Track;

/**
 * Events of the player engine. onTrackStart may veto the start by returning false.
 */
public interface MyPlayerEngineListener {
	void onTrackBuffering(int percent);

	void onTrackChanged(Track track);

	void onTrackProgress(int seconds);

	void onTrackStop();

	boolean onTrackStart();

	void onTrackPause();

	void onTrackStreamError();
}
