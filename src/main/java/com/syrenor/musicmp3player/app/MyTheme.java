package com.syrenor.musicmp3player.app;

import com.syrenor.musicmp3player.R;

/**
 * The player's icons and accent colour. currentColor is a colour value that MyApp sets at
 * start-up from R.color.theme_color; the others are drawable ids.
 */
public class MyTheme {
	public static int currentColor;

	public static int play = R.drawable.ic_play;
	public static int pause = R.drawable.ic_pause;
	public static int next = R.drawable.ic_next;
	public static int prev = R.drawable.ic_prev;
	public static int stop = R.drawable.ic_stop;
	public static int shuffle = R.drawable.ic_shuffle;
	public static int repeat = R.drawable.ic_repeat;
	/** Active states in the notification and the widget. */
	public static int shuffleAciveWhite = R.drawable.ic_shuffle_active_white;
	public static int repeatAciveWhite = R.drawable.ic_repeat_active_white;
	public static int playlist = R.drawable.ic_playlist;
	public static int menu = R.drawable.ic_menu;
	public static int sound = R.drawable.ic_sound;
	public static int soundOff = R.drawable.ic_sound_off;
	/** A layer-list with background, secondaryProgress and progress. */
	public static int progressDrawable = R.drawable.progress_drawable;
	public static int progressThumb = R.drawable.progress_thumb;
}
