/*
 * Queries the Jamendo web API and turns its JSON replies into Track lists. Each public method
 * builds a URL from a URLs endpoint base with filter parameters and usually the shared tail from
 * getEndUrl. It fetches the reply with HttpUtil.doGet and parses it with a new JsonToObject. init
 * must run before instance is used, since the stored Context is what getSortString reads its
 * labels from. Every failure, whether network, parsing or a non-success status, is printed and
 * returned as null instead of thrown, so callers must check for null.
 */
package com.syrenor.musicmp3player.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MySettings;
import com.syrenor.musicmp3player.jamendo.MainJam;
import com.syrenor.musicmp3player.model.MediaType;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JamAPI extends MyApi {
	/**
	 * Each call replaces the shared instance with one bound to the new context.
	 */
	public static void init(Context ctx) {
		instance = new JamAPI(ctx);
	}

	private JamAPI(Context ctx) {
		this.ctx = ctx;
	}

	public static JamAPI instance;

	/**
	 * The id goes into the albums endpoint, and the first result's image at size 600 is returned,
	 * or null when the request fails or there are no results.
	 */
	public String getCoverTrack(String id) {
		String val = null;
		try {
			String url = URLs.ALBUMS.getUrl() + ID + id + "&imagesize=600";
			String res = doGet(url);
			val = new JsonToObject().getCover(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}

	private String doGet(String url) throws Exception {
		return HttpUtil.doGet(url);
	}

	/**
	 * Filters are added only when non-empty; song and artist are URI-encoded and genre is not. For
	 * example, song "a b", genre "rock" and offset 20 give
	 * "&name=a%20b&tags=rock&limit=N&offset=20&include=musicinfo". This does not use getEndUrl, so
	 * no sort order is applied, and the genre is passed to the parser as every track's genre.
	 */
	public List<Track> search(int offset, String song, String genre,
			String artist) {
		List<Track> tracks = null;
		String term = "";
		String start = OFFSET + offset, itemCount = LIMIT + ITEMS_COUNT;
		if (!TextUtils.isEmpty(song))
			term += NAME + Uri.encode(song);

		if (!TextUtils.isEmpty(genre))
			term += "&tags=" + genre;

		if (!TextUtils.isEmpty(artist))
			term += "&artist_name=" + Uri.encode(artist);

		try {
			String url = URLs.SONGS.getUrl() + term + itemCount + start
					+ "&include=musicinfo";
			Log.i("search Jam", url);
			String res = doGet(url);
			tracks = new JsonToObject().getSongs(res, genre);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return tracks;
	}

	public List<Track> getArtistTrack(int offset, String artistId) {
		List<Track> tracks = null;

		try {
			String url = URLs.SONGS.getUrl() + ARTIST_ID + artistId
					+ getEndUrl(offset);
			String res = doGet(url);
			tracks = new JsonToObject().getSongs(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tracks;
	}

	public List<Track> getAlbumTrack(int offset, String albumId) {
		List<Track> tracks = null;

		try {
			String url = URLs.SONGS.getUrl() + ALBUM_ID + albumId
					+ getEndUrl(offset);
			String res = doGet(url);
			tracks = new JsonToObject().getSongs(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tracks;
	}

	/**
	 * Position 0 of the sort spinner means no order parameter. Any other position takes that entry
	 * of the jamendo_sort array and turns spaces into underscores, so an entry "popularity week"
	 * becomes "&order=popularity_week". Any exception, such as an index beyond the array, is
	 * swallowed and leaves an empty string.
	 */
	private String getSortString() {
		String sort = "";
		if (MainJam.sSortPosition != 0) {
			try {
				sort = ctx.getResources().getStringArray(R.array.jamendo_sort)[MainJam.sSortPosition]
						.replace(" ", "_");
				if (!TextUtils.isEmpty(sort)) {
					sort = sort.trim().replaceAll(" ", "_");
					Log.i("JAM SORT", sort);
					sort = "&order=" + sort;
				}
			} catch (Exception e) {
			}
		}
		return sort;
	}

	/**
	 * With offset 40 this yields "&limit=N&offset=40&include=musicinfo" plus the sort suffix,
	 * where N is ITEMS_COUNT; MainJam.sSortPosition is read at each call.
	 */
	private String getEndUrl(int offset) {
		String start = OFFSET + offset, itemCount = LIMIT + ITEMS_COUNT;
		return itemCount + start + "&include=musicinfo"
				+ getSortString();
	}

	public List<Track> getSongs(int offset) {
		List<Track> tracks = null;
		try {
			String url = URLs.SONGS.getUrl() + getEndUrl(offset);
			String res = doGet(url);
			tracks = new JsonToObject().getSongs(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tracks;
	}

	/**
	 * fuzzytags takes the genre unencoded, and the parser stamps that same genre on every returned
	 * track instead of reading it from musicinfo.
	 */
	public List<Track> getGenreTracks(int offset, String genre) {
		List<Track> tracks = null;
		try {
			String url = URLs.SONGS.getUrl() + "&fuzzytags=" + genre
					+ getEndUrl(offset);
			String res = doGet(url);
			tracks = new JsonToObject().getSongs(res, genre);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tracks;
	}

	/**
	 * Artist results reuse Track objects, with only the artist id, artist name and artwork filled
	 * in.
	 */
	public List<Track> getArtists(int offset) {
		List<Track> tracks = null;
		try {
			String url = URLs.ARTIST.getUrl() + getEndUrl(offset);
			String res = doGet(url);
			tracks = new JsonToObject().getArtist(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tracks;
	}
	
	public List<Track> getArtistsSearch(int offset, String name) {
		List<Track> tracks = null;
		try {
			String url = URLs.ARTIST.getUrl() + "&namesearch="+Uri.encode(name) + getEndUrl(offset);
			String res = doGet(url);
			tracks = new JsonToObject().getArtist(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tracks;
	}

	public List<Track> getAlbums(int offset) {
		List<Track> tracks = null;
		try {
			String size = "&imagesize=";
			// The image-size setting maps 0, 1, 2 and 3 to 50, 100, 300 and 500 pixels; any other
			// value falls back to 100.
			switch (MySettings.layoutImage) {
			case 0:
				size += "50";
				break;
			case 1:
				size += "100";
				break;
			case 2:
				size += "300";
				break;
			case 3:
				size += "500";
				break;
			default:
				size += "100";
				break;
			}
			Log.i("imagesize", size);
			String url = URLs.ALBUMS.getUrl() + size + getEndUrl(offset);
			String res = doGet(url);
			tracks = new JsonToObject().getAlbums(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tracks;
	}
	/**
	 * Same as getAlbums, with a URI-encoded name filter added before the size.
	 */
	public List<Track> getAlbumsSearch(int offset, String search) {
		List<Track> tracks = null;
		try {
			String size = "&imagesize=";
			switch (MySettings.layoutImage) {
			case 0:
				size += "50";
				break;
			case 1:
				size += "100";
				break;
			case 2:
				size += "300";
				break;
			case 3:
				size += "500";
				break;
			default:
				size += "100";
				break;
			}
			String url = URLs.ALBUMS.getUrl() + "&namesearch="+Uri.encode(search) + size + getEndUrl(offset);
			
			String res = doGet(url);
			tracks = new JsonToObject().getAlbums(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tracks;
	}

	/**
	 * Holds the results array from the last isSuccessRequest call, so each response is parsed with
	 * its own instance, and the get methods read results only after isSuccessRequest has filled
	 * them.
	 */
	private class JsonToObject {
		private JSONArray results;
		private boolean isSuccess;
		private String errorMessage = "";
		private String TYPE = MediaType.JAMENDO.name();
		private static final String TAG = "JsonToObject";

		public String getErrorMessage() {
			return errorMessage;
		}

		public boolean isSuccess() {
			return isSuccess;
		}

		/**
		 * The loop returns during its first pass, so only the first result's image is used; no
		 * results gives null.
		 */
		public String getCover(String res) {

			if (isSuccessRequest(res) && results != null) {
				for (int i = 0; i < results.length(); i++) {
					JSONObject current = results.optJSONObject(i);
					return current.optString("image");
				}
			}
			return null;
		}

		public List<Track> getSongs(String res) {
			return getSongs(res, "");
		}

		/**
		 * A non-empty genre overrides every track's genre. Otherwise the first entry of
		 * musicinfo.tags.genres is used, and if any level is missing the resulting exception is
		 * swallowed and the genre is left unset. A missing duration reads as 0 and is stored as
		 * "0". A result element that is not an object throws to the caller, which then returns
		 * null for the whole page.
		 */
		public List<Track> getSongs(String res, String genre) {
			List<Track> tracks = null;
			if (isSuccessRequest(res) && results != null) {
				tracks = new ArrayList<Track>();
				for (int i = 0; i < results.length(); i++) {
					JSONObject current = results.optJSONObject(i);
					Track track = new Track();
					track.setType(TYPE);
					track.setId(current.optString("id"));
					track.setName(current.optString("name"));
					track.setArtistId(current.optString("artist_id"));
					track.setArtistName(current.optString("artist_name"));
					track.setAlbumId(current.optString("album_id"));
					track.setAlbumName(current.optString("album_name"));
					track.setArtworkUrl(current.optString("album_image"));
					track.setStreamUrl(current.optString("audio"));
					track.setLink(current.optString("shareurl"));
					int duration = current.optInt("duration");
					track.setDuration(String.valueOf(duration) );
					if (TextUtils.isEmpty(genre)) {

						try {
							JSONObject musicinfo = current
									.optJSONObject("musicinfo");
							JSONObject tags = musicinfo.optJSONObject("tags");
							JSONArray genres = tags.optJSONArray("genres");
							track.setGenre(genres.optString(0));
						} catch (Exception e) {
						}

					} else
						track.setGenre(genre);
					tracks.add(track);
				}
			}
			return tracks;
		}

		public List<Track> getArtist(String res) {
			List<Track> tracks = null;
			if (isSuccessRequest(res) && results != null) {
				tracks = new ArrayList<Track>();
				for (int i = 0; i < results.length(); i++) {
					JSONObject current = results.optJSONObject(i);
					Track track = new Track();
					track.setArtistId(current.optString("id"));
					track.setArtistName(current.optString("name"));
					track.setArtworkUrl(current.optString("image"));
					tracks.add(track);
				}
			}
			return tracks;
		}

		public List<Track> getAlbums(String res) {
			List<Track> tracks = null;
			if (isSuccessRequest(res) && results != null) {
				tracks = new ArrayList<Track>();
				for (int i = 0; i < results.length(); i++) {
					JSONObject current = results.optJSONObject(i);
					Track track = new Track();
					track.setArtistId(current.optString("artist_id"));
					track.setArtistName(current.optString("artist_name"));
					track.setAlbumName(current.optString("name"));
					track.setAlbumId(current.optString("id"));
					track.setArtworkUrl(current.optString("image"));
					tracks.add(track);
				}
			}
			return tracks;
		}

		/**
		 * Returns true only when headers.status equals "success" in any case, and stores results,
		 * which may still be null if absent. A missing headers object, unparsable text, or a
		 * failure without error_message throws and is caught as false. The finally block logs the
		 * outcome either way.
		 */
		private boolean isSuccessRequest(String res) {
			try {
				JSONObject json = new JSONObject(res);
				JSONObject headers = json.optJSONObject("headers");
				if (headers.optString("status").equalsIgnoreCase("success")) {
					results = json.optJSONArray("results");
					isSuccess = true;
					return true;
				} else
					errorMessage = headers.getString("error_message");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				Log.i(TAG, "is success " + isSuccess);
				Log.i(TAG, "error message " + errorMessage);
			}
			return false;
		}
	}

	/**
	 * Each constant is an endpoint path. getUrl appends it to JAMENDO_URL with a trailing slash
	 * before the client id and format query, while getUrlWithoutSlash omits that slash; JAMENDO's
	 * empty path yields the bare base.
	 */
	public enum URLs {
		PLAYLIST("playlist"), ARTIST("artists"), SONGS("tracks"), ALBUMS(
				"albums"), FULL_ALBUM("albums/tracks"), FULL_ARTIST(
				"artists/tracks"), JAMENDO("");
		private final String url;

		private URLs(String url) {
			this.url = url;
		}

		public String getUrl() {
			return JAMENDO_URL + url + "/?client_id=" + CLIENT_ID + "&format="
					+ FORMAT;
		}

		public String getUrlWithoutSlash() {
			return JAMENDO_URL + url + "?client_id=" + CLIENT_ID + "&format="
					+ FORMAT;
		}
	}
}
