package com.syrenor.musicmp3player.player_music;

/**
 * The player the UI and MyPlayerService share; MyApp holds the one instance.
 */
public interface MyPlayerEngine {
	MyPlaylist.PlaylistPlaybackMode getPlaybackMode();

	void setPlaybackMode(MyPlaylist.PlaylistPlaybackMode mode);

	/** May return null while no playlist is open. */
	MyPlaylist getPlaylist();

	void openPlaylist(MyPlaylist playlist);

	boolean isPlaying();

	void playTrack();

	void pauseTrack();

	void stopTrack();

	void nextTrack(boolean ignoreRepeat);

	void prevTrack(boolean ignoreRepeat);

	/** index is a playlist index. */
	void skipToTrack(int index);

	/** Position in milliseconds. */
	void seekToTrack(int ms);

	/** Volume from 0 to 100. */
	void setVolume(int volume);

	void setListener(MyPlayerEngineListener listener);
}
