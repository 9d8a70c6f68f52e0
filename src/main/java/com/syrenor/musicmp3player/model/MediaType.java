/*
 * Tags where a track comes from; Track stores its name().
 */
package com.syrenor.musicmp3player.model;

public enum MediaType {
	
	MEDIA(),
	SOUND_CLOUD(),
	JAMENDO();

}
