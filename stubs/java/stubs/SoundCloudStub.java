/*
 * Stand-in for the SoundCloud API server (api.soundcloud.com). Mounted by ApiServer at
 * "/soundcloud/", it answers the tracks, users and groups calls that SCAPI makes from the
 * catalogue stubs/data/soundcloud.json. Answers have SoundCloud's shape: a JSON array of items, or
 * an error status with {"errors":[{"error_message":...}]}.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundCloudStub implements HttpHandler {
	/** Track orders; each lists the highest (or newest) first. */
	private static final List<String> ORDERS = List.of("hotness", "created_at", "playback_count",
			"favoritings_count", "comment_count", "reposts_count", "download_count", "duration", "bpm");

	private final JSONObject mCatalogue;

	public SoundCloudStub() {
		try {
			mCatalogue = new JSONObject(ApiServer.catalogue("soundcloud.json"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An answer that is an error status. */
	private static class Failure extends Exception {
		final int status;

		Failure(int status, String message) {
			super(status + " - " + message);
			this.status = status;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int status = HttpURLConnection.HTTP_OK;
		String body;
		try {
			body = answer(ex.getRequestURI()).toString();
		} catch (Exception e) {
			// A malformed number or %-escape in the query is a bad request too.
			status = e instanceof Failure ? ((Failure) e).status : HttpURLConnection.HTTP_BAD_REQUEST;
			body = "{\"errors\":[{\"error_message\":" + JSONObject.quote(e.getMessage()) + "}]}";
		}
		ApiServer.send(ex, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	private JSONArray answer(URI uri) throws Exception {
		Map<String, String> q = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		if (q.getOrDefault("client_id", "").isEmpty())
			throw new Failure(HttpURLConnection.HTTP_UNAUTHORIZED, "Unauthorized");
		String order = q.get("order");
		if (order != null && !ORDERS.contains(order))
			throw new Failure(HttpURLConnection.HTTP_BAD_REQUEST, "Unknown order: " + order);
		String[] path = uri.getPath().replaceFirst("^/soundcloud/", "").replaceFirst("/$", "").split("/");
		String text = q.getOrDefault("q", "").toLowerCase();

		List<JSONObject> found = new ArrayList<>();
		if (path.length == 1 && (path[0].equals("users") || path[0].equals("groups"))) {
			String nameKey = path[0].equals("users") ? "username" : "name";
			for (JSONObject item : list(path[0])) {
				if (item.getString(nameKey).toLowerCase().contains(text))
					found.add(item);
			}
		} else if (path.length == 1 && path[0].equals("tracks")
				|| path.length == 3 && path[2].equals("tracks") && (path[0].equals("users") || path[0].equals("groups"))) {
			List<String> genres = q.containsKey("genres") ? Arrays.asList(q.get("genres").toLowerCase().split(","))
					: null;
			JSONObject owner = path.length == 3 ? find(path[0], path[1]) : null;
			for (JSONObject track : list("tracks")) {
				if ((owner == null || owns(owner, track)) && (genres == null || genres.contains(track.getString("genre").toLowerCase()))
						&& (track.getString("title").toLowerCase().contains(text)
								|| user(track).getString("username").toLowerCase().contains(text)))
					found.add(track);
			}
			if (order != null)
				found.sort((a, b) -> sortKey(b, order).compareTo(sortKey(a, order)));
		} else {
			throw new Failure(HttpURLConnection.HTTP_NOT_FOUND, "Not Found");
		}

		int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
		int limit = Integer.parseInt(q.getOrDefault("limit", "50"));
		if (offset < 0 || limit < 1 || limit > 200)
			throw new Failure(HttpURLConnection.HTTP_BAD_REQUEST, "Bad Request: offset " + offset + ", limit " + limit);
		JSONArray results = new JSONArray();
		for (int i = offset; i < Math.min(found.size(), offset + limit); i++)
			results.put(item(found.get(i)));
		return results;
	}

	/** Copies a catalogue entry into the shape the API hands out. */
	private JSONObject item(JSONObject entry) throws Exception {
		JSONObject item = new JSONObject(entry.toString());
		if (item.has("title")) {
			String files = ApiServer.base() + "files/soundcloud/";
			item.put("user", user(entry));
			item.put("artwork_url", files + "artwork-" + item.get("id") + "-large.jpg");
			item.put("stream_url", files + "stream-" + item.get("id") + ".mp3");
		} else {
			int count = 0;
			for (JSONObject track : list("tracks")) {
				if (owns(entry, track))
					count++;
			}
			item.remove("tracks");
			item.put("track_count", count);
		}
		return item;
	}

	private List<JSONObject> list(String name) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		JSONArray all = mCatalogue.getJSONArray(name);
		for (int i = 0; i < all.length(); i++)
			items.add(all.getJSONObject(i));
		return items;
	}

	private JSONObject find(String name, String id) throws Exception {
		for (JSONObject item : list(name)) {
			if (String.valueOf(item.getInt("id")).equals(id))
				return item;
		}
		throw new Failure(HttpURLConnection.HTTP_NOT_FOUND, "Not Found");
	}

	/** The track's user as the API embeds it: id and username. */
	private JSONObject user(JSONObject track) throws Exception {
		JSONObject user = find("users", String.valueOf(track.getInt("user_id")));
		return new JSONObject().put("id", user.getInt("id")).put("username", user.getString("username"));
	}

	/** A user owns the tracks it made, a group the tracks it lists. */
	private static boolean owns(JSONObject owner, JSONObject track) throws JSONException {
		if (owner.has("username"))
			return owner.getInt("id") == track.getInt("user_id");
		JSONArray ids = owner.getJSONArray("tracks");
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getInt(i) == track.getInt("id"))
				return true;
		}
		return false;
	}

	/** Hotness weighs likes above plays; created_at text sorts by date as written. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Comparable sortKey(JSONObject track, String order) {
		// Hotness is ranked in this stub by a fixed sum of the track's own counts: plays plus ten
		// per like. For example, 100 plays and 5 likes give 150, which ranks above 120 plays and 2
		// likes (140). A missing count is taken as 0.
		if (order.equals("hotness"))
			return (double) track.optInt("playback_count") + 10 * track.optInt("favoritings_count");
		Object v = track.opt(order);
		return v instanceof Number ? (Comparable) Double.valueOf(((Number) v).doubleValue()) : v.toString();
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
