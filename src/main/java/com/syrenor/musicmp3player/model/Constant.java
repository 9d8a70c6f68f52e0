/*
 * Holds the app's shared string keys, int codes and enum values so every reader and writer of a
 * value uses the same constant. Names groups field-name keys, Pages lists the screens, and the top
 * level holds extra keys, spinner and search keys, action strings and int codes. A lookup by
 * string succeeds only when both sides pass the identical text, so changing a value here changes
 * it for every user of the constant at once.
 */
package com.syrenor.musicmp3player.model;

public class Constant {

	/**
	 * Field-name keys, each a lowercase string matched by exact text.
	 */
	public static class Names {

		public static final String TITLE = "title";
		public static final String DURATION = "duration";
		public static final String ERROR_MESSAGE = "error_message";
		public static final String SHARE_URL = "shareurl";
		public static final String TRACK_FILE = "track_file";
		public static final String TRACK_IMAGE_FILE = "track_image_file";
		public static final String ARTIST_ID = "artist_id";
		public static final String ARTIST_NAME = "artist_name";
		public static final String ALBUM_ID = "album_id";
		public static final String ALBUM_NAME = "album_name";
		public static final String NAME = "name";
		public static final String PERMALINK_URL = "permalink_url";
		public static final String ARTWORK_URL = "artwork_url";
		public static final String ID = "id";
		public static final String STREAM_URL = "stream_url";
		public static final String GENRE = "genre";
		public static final String TRACKS = "tracks";
		public static final String GENRE_TITLE = "genre_title";
		public static final String GENRE_ID = "genre_id";
		public static final String RESULTS = "results";
		public static final String HEADERS = "headers";
		public static final String STATUS = "status";
		public static final String TRACK_URL = "track_url";
		public static final String TRACK_GENRES = "track_genres";
		public static final String TRACK_ID = "track_id";
		public static final String TRACK_DURATION = "track_duration";
		public static final String TRACK_TITLE = "track_title";
		public static final String ORIGINAL_FORMAT = "original_format";
		public static final String IMAGE ="image";
		public static final String ALBUM_IMAGE = "album_image";

		public static final String AUDIO = "audio";
	}

	/**
	 * Each constant's name() and ordinal() come from its spelling and position, so renaming or
	 * reordering changes what those return.
	 */
	public static enum Pages {
		MEDIA_ARTIST, MEDIA_ALBUM, MEDIA_GENRE, FAVORITE, FAVORITE_ALL, SEARCH_MEDIA, IMAGES_ALBUM,
		JAM_GENRE, JAM_ARTIST, JAM_ALBUM,
		SC_GENRE, SC_ARTIST, SC_USER, SC_GROUP

	};

	/**
	 * The int codes in this class are all distinct (0, 10, 5432 and 23234), so a returned code
	 * tells which request it was.
	 */
	public static final int REQUEST_SEARCH = 0;
	public static final int REQUEST_VOICE_SEARCH = 10;
	/**
	 * Each EXTRA_ key's value repeats its own field name, except EXTRA_QUERY, whose value ends in
	 * a space that any lookup must match exactly.
	 */
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final String EXTRA_MUSIC_TYPE = "EXTRA_MUSIC_TYPE";
	public static final String EXTRA_ARTIST_ID = "EXTRA_ARTIST_ID";
	public static final String EXTRA_ARTIST_NAME = "EXTRA_ARTIST_NAME";
	public static final String EXTRA_GENRE = "EXTRA_GENRE";
	public static final String EXTRA_GENRE_ID = "EXTRA_GENRE_ID";
	public static final String EXTRA_PLAYLIST = "EXTRA_PLAYLIST";
	public static final String EXTRA_PLAYLIST_ID = "EXTRA_PLAYLIST_ID";
	public static final String EXTRA_PLAYLIST_NAME = "EXTRA_PLAYLIST_NAME";
	public static final String EXTRA_ALBUM_TITLE = "EXTRA_ALBUM_TITLE";
	public static final String EXTRA_PAGE= "EXTRA_PAGE";

	public static final String EXTRA_QUERY = "EXTRA_QUERY ";
	public static final String EXTRA_TRACK = "EXTRA_TRACK";
	public static final String EXTRA_TRACK_PARCELABLE = "EXTRA_TRACK_PARCELABLE";
	public static final String EXTRA_INDEX = "EXTRA_INDEX";
	public static final String EXTRA_SORT = "EXTRA_SORT";
	public static final String EXTRA_IS_FAVORITE = "EXTRA_IS_FAVORITE";
	public static final String EXTRA_URL = "EXTRA_URL";
	public static final String EXTRA_TRACK_IMAGE = "EXTRA_TRACK_IMAGE";
	public static final String EXTRA_ACTION = "EXTRA_ACTION";
	public static final String EXTRA_PHOTOS = "EXTRA_PHOTOS";
	public static final String EXTRA_POSITION = "EXTRA_POSITION";
	public static final int REQUEST_MOVE_TO_PLAYLIST = 5432;

	public static final String PREF_IS_SHOW_ADS = "PREF_IS_SHOW_ADS";
	public static final String SELECTED_PAGE = "SELECTED_PAGE";

	/**
	 * Spinner and search keys, each value equal to its field name.
	 */
	public static final String SPINNER_POSITION_TYPE_MUSIC = "SPINNER_POSITION_TYPE_MUSIC";
	public static final String SPINNER_POSITION_TYPE_MUSIC_JAM = "SPINNER_POSITION_TYPE_MUSIC_JAM";
	public static final String SPINNER_POSITION_TYPE_MUSIC_SC = "SPINNER_POSITION_TYPE_MUSIC_SC";
	public static final String SPINNER_POSITION_TYPE_JAM = "SPINNER_POSITION_TYPE_JAM";
	public static final String SPINNER_POSITION_TYPE_SC = "SPINNER_POSITION_TYPE_SC";
	public static final String SPINNER_POSITION_TYPE_VIDEO = "SPINNER_POSITION_TYPE_VIDEO";
	public static final String SPINNER_POSITION_TYPE_VIDEO_STRING="SPINNER_POSITION_TYPE_VIDEO_STRING";
	public static final String SPINNER_POSITION_TYPE_VIDEO_INT = "SPINNER_POSITION_TYPE_VIDEO_INT";
	public static final String SPINNER_POSITION_TYPE_BOOKMARK_INT ="SPINNER_POSITION_TYPE_BOOKMARK_INT";
	public static final String SPINNER_POSITION_TYPE_FAVORITE_INT ="SPINNER_POSITION_TYPE_FAVORITE_INT";
	public static final String SPINNER_POSITION_BOOKMARK = "SPINNER_POSITION_BOOKMARK";
	public static final String SPINNER_POSITION_BOOK = "SPINNER_POSITION_BOOK";
	public static final String SPINNER_POSITION_FAVORITE ="SPINNER_POSITION_FAVORITE";
	public static final String SPINNER_POSITION_SEARCH = "SPINNER_POSITION_SEARCH";
	public static final String SPINNER_POSITION_TYPE_IMAGE_STRING = "SPINNER_POSITION_TYPE_IMAGE_STRING";
	public static final String SPINNER_POSITION_TYPE_IMAGE_INT = "SPINNER_POSITION_TYPE_IMAGE_INT";

	public static final String SPINNER_SEARCH_GENRE_MEDIA = "SPINNER_SEARCH_GENRE_MEDIA";
	public static final String SPINNER_SEARCH_GENRE_JAM = "SPINNER_SEARCH_GENRE_JAM";
	public static final String SPINNER_SEARCH_GENRE_SC = "SPINNER_SEARCH_GENRE_SC";
	public static final String SEARCH_LAST_QUERY = "SEARCH_LAST_QUERY";
	public static final String SEARCH_TYPE = "search_type";
	/**
	 * Action strings share a dotted com.syrenor.musicmp3player prefix; a sender and a receiver
	 * connect only when they use the identical string.
	 */
	public static final String ACTION_PLAY  ="com.syrenor.musicmp3player.player.play";
	public static final String ACTION_PAUSE  ="com.syrenor.musicmp3player.player.pause";
	public static final String ACTION_NEXT  ="com.syrenor.musicmp3player.player.next";
	public static final String ACTION_PREV  ="com.syrenor.musicmp3player.player.prev";
	public static final String ACTION_REPEAT  ="com.syrenor.musicmp3player.player.repeat";
	public static final String ACTION_STOP ="com.syrenor.musicmp3player.player.stop";
	public static final String ACTION_SKIP_TO ="com.syrenor.musicmp3player.player.skip_to";
	public static final String ACTION_TOGGLE_PLAYBACK ="com.syrenor.musicmp3player.player.toggle_play";
	public static final String ACTION_SHUFFLE ="com.syrenor.musicmp3player.player.shuffle";
	public static final String ACTION_NEXT_SONG_AUTOPLAY="com.syrenor.musicmp3player.player.NEXT_SONG_AUTOPLAY";
	public static final String ACTION_SWITCH_TABS="com.syrenor.musicmp3player.ACTION_SWITCH_TABS";
	public static final String ACTION_CLOSE_NOTIFICATION="com.syrenor.musicmp3player.player.CLOSE_NOTIFICATION";
	/**
	 * These two action values are bare names with no dotted prefix.
	 */
	public static final String ACTION_UPDATE_MAIN_FAVORITE="ACTION_UPDATE_MAIN_FAVORITE";
	public static final String ACTION_UPDATE_PLAYING_ROW="ACTION_UPDATE_PLAYING_ROW";
	
	/**
	 * The only field in this class without final, so it can be reassigned while the app runs.
	 */
	public static String CLIENT_SECRET_SC = "YOUR_SOUNDCLOUD_CLIENT_SECRET";
	
	public static final int REQUEST_CHOOSE_CONTACT=23234;
	/**
	 * These top-level keys carry the same text as the like-named Names fields, so either copy
	 * gives the same lookup.
	 */
	public static final String NAME = "name";
	public static final String ARTIST_ID ="artist_id";
	public static final String ID ="id";
	public static final String ARTIST_NAME ="artist_name";
	public static final String RELEASEDATE ="releasedate";
	public static final String JOINDATE ="joindate";
	public static final String IMAGE ="image";
	public static final String ALBUM_ID ="album_id";
	public static final String ALBUM_NAME ="album_name";
	public static final String CHECKBOX_FILENAME = "CHECKBOX_FILENAME";
	public static final String ACTION_UPDATE_PLAYER_BAR = "ACTION_UPDATE_PLAYER_BAR";
}
