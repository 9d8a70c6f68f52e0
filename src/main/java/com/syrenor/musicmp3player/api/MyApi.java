/*
 * Holds the request constants shared by the API classes: the base address with its version, client
 * id, reply format, and the query prefixes for paging, names and ids. JAMENDO_URL takes the
 * jamendo.url system property when set, and the version-based default otherwise. ITEMS_COUNT is
 * copied from MySettings when this class initialises, so later changes to the setting do not
 * change page sizes.
 */
package com.syrenor.musicmp3player.api;

import android.content.Context;

import com.syrenor.musicmp3player.app.MySettings;

public class MyApi {
	protected static String TAG = "MyApi";
	protected Context ctx;
	protected static String API_VERSION = "v3.0";
	protected static int ITEMS_COUNT = MySettings.ITEMS_COUNT;
	protected static String URL = "http://api.jamendo.com/"+API_VERSION+"/";
	protected static String FORMAT = "jsonpretty";
	protected final static String CLIENT_ID = "YOUR_JAMENDO_CLIENT_ID";
	protected static String OFFSET = "&offset=";
	protected static String LIMIT = "&limit=";
	protected final static String ENCODING_FORMAT = "mp3";
	
	protected  static String JAMENDO_URL = System.getProperty("jamendo.url", "http://api.jamendo.com/"+API_VERSION+"/");
	
	protected static String NAME ="&name=";
	protected static final String ID = "&id=";
	protected static final String ALBUM_ID = "&album_id=";
	protected static final String ARTIST_ID = "&artist_id=";
	protected static String POPULARITY_WEEK = "&order=popularity_week";
	protected static String POPULARITY_TOTAL = "&order=popularity_total";
	
	
}
