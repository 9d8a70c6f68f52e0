package com.syrenor.musicmp3player.api;

import android.content.Context;
import android.text.TextUtils;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.MediaType;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.soundcloud.MainSC;
import com.syrenor.musicmp3player.util.HttpUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton for the SoundCloud API, set up like JamAPI: init must run before instance is used.
 * Every fetch returns null on failure and an empty list when the answer holds no items.
 */
public class SCAPI extends MyApi {
	public static void init(Context ctx) {
		instance = new SCAPI(ctx);
	}

	private SCAPI(Context ctx) {
		this.ctx = ctx;
	}

	public static SCAPI instance;

	private static final String SC_URL = System.getProperty("soundcloud.url", "https://api.soundcloud.com/");
	private static final String CLIENT_ID_SC = "YOUR_SOUNDCLOUD_CLIENT_ID";

	/**
	 * The order comes from entries_sc_sort's position in MainSC.sSortPosition, looked up in the
	 * parallel sc_sort values.
	 */
	public List<Track> getTracks(int offset) {
		String order = ctx.getResources().getStringArray(R.array.sc_sort)[MainSC.sSortPosition];
		return getTracks("tracks", offset, "&order=" + order);
	}

	public List<Track> getArtistTracks(int offset, String id) {
		return getTracks("users/" + id + "/tracks", offset, "");
	}

	public List<Track> getGroupTracks(int offset, String groupId) {
		return getTracks("groups/" + groupId + "/tracks", offset, "");
	}

	public List<Track> getGenreTracks(int offset, String genre) {
		return getTracks("tracks", offset, param("genres", genre));
	}

	/** An empty query or genre ("any") is left out, so it does not narrow the search. */
	public List<Track> getSearchTracks(int offset, String query, String genre) {
		return getTracks("tracks", offset, param("q", query) + param("genres", genre));
	}

	public List<Track> getUsers(int offset) {
		return getItems("users", offset, "", "username");
	}

	public List<Track> getGroups(int offset) {
		return getItems("groups", offset, "", Constant.Names.NAME);
	}

	public List<Track> getUsersSearch(int offset, String query) {
		return getItems("users", offset, param("q", query), "username");
	}

	public List<Track> getGroupsSearch(int offset, String query) {
		return getItems("groups", offset, param("q", query), Constant.Names.NAME);
	}

	private static String param(String name, String value) {
		try {
			return TextUtils.isEmpty(value) ? "" : "&" + name + "=" + URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** For example "tracks", 20 and "&q=rain" give SC_URL + "tracks?client_id=…&limit=…&offset=20&q=rain". */
	private String getUrl(String resource, int offset, String params) {
		return SC_URL + resource + "?client_id=" + CLIENT_ID_SC + LIMIT + ITEMS_COUNT + OFFSET + offset + params;
	}

	private List<Track> getTracks(String resource, int offset, String params) {
		List<Track> tracks = null;
		try {
			JSONArray results = new JSONArray(HttpUtil.doGet(getUrl(resource, offset, params)));
			tracks = new ArrayList<Track>();
			for (int i = 0; i < results.length(); i++) {
				JSONObject current = results.getJSONObject(i);
				JSONObject user = current.optJSONObject("user");
				Track track = new Track();
				track.setType(MediaType.SOUND_CLOUD.name());
				track.setId(current.optString(Constant.Names.ID));
				track.setName(current.optString(Constant.Names.TITLE));
				track.setGenre(current.optString(Constant.Names.GENRE));
				track.setArtistId(user.optString(Constant.Names.ID));
				track.setArtistName(user.optString("username"));
				track.setArtworkUrl(current.optString(Constant.Names.ARTWORK_URL));
				// The stream is only served to a registered client, so the id travels with it.
				track.setStreamUrl(current.optString(Constant.Names.STREAM_URL) + "?client_id=" + CLIENT_ID_SC);
				// SoundCloud gives milliseconds; Track keeps seconds.
				track.setDuration(String.valueOf(current.optLong(Constant.Names.DURATION) / 1000));
				tracks.add(track);
			}
		} catch (Exception e) {
			e.printStackTrace();
			tracks = null;
		}
		return tracks;
	}

	/** Users and groups travel as Tracks holding id, name and track count. */
	private List<Track> getItems(String resource, int offset, String params, String nameKey) {
		List<Track> items = null;
		try {
			JSONArray results = new JSONArray(HttpUtil.doGet(getUrl(resource, offset, params)));
			items = new ArrayList<Track>();
			for (int i = 0; i < results.length(); i++) {
				JSONObject current = results.getJSONObject(i);
				Track item = new Track();
				item.setId(current.optString(Constant.Names.ID));
				item.setName(current.optString(nameKey));
				item.setTrackCount(current.optInt("track_count"));
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}
}
