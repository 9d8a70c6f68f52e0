package com.syrenor.musicmp3player.soundcloud;

/**
 * Tracks of one SoundCloud user, loaded by SCRequestsLoader's own branch; it takes its user id
 * the way ByArtistSC does.
 */
public class ByUserSC extends ByArtistSC {
}
