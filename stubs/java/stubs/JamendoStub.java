/*
 * Stand-in for the Jamendo API server (api.jamendo.com, version 3.0). Mounted by ApiServer at
 * "/jamendo/", it answers the tracks, artists and albums calls that JamAPI makes from the
 * catalogue stubs/data/jamendo.json. It applies their parameters and answers in the shape JamAPI
 * parses: {"headers":{"status","code","error_message","warnings","results_count"},"results":[...]}.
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

public class JamendoStub implements HttpHandler {
	/** The orders each call accepts; each may also end in "_asc" or "_desc". */
	private static final Map<String, List<String>> ORDERS = Map.of(
			"tracks", List.of("name", "id", "releasedate", "duration", "artist_name", "album_name",
					"popularity_total", "popularity_month", "popularity_week", "listens_total"),
			"artists", List.of("name", "id", "joindate", "popularity_total", "popularity_month",
					"popularity_week"),
			"albums", List.of("name", "id", "releasedate", "artist_name", "popularity_total",
					"popularity_month", "popularity_week"));
	private static final List<String> IMAGE_SIZES = List.of("25", "35", "50", "55", "60", "65",
			"70", "75", "85", "100", "130", "150", "200", "300", "400", "500", "600");
	/** Parameters that keep results whose field of that name is one of the given ids. */
	private static final String[] ID_FIELDS = { "id", "artist_id", "album_id" };
	/** Parameters that keep results whose field of that name equals the value, ignoring case. */
	private static final String[] NAME_FIELDS = { "name", "artist_name" };

	private final JSONObject mCatalogue;

	public JamendoStub() {
		try {
			mCatalogue = new JSONObject(ApiServer.catalogue("jamendo.json"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String body;
		try {
			body = answer(ex.getRequestURI());
		} catch (Exception e) {
			// A malformed number or %-escape in the query is a bad request too.
			body = failed(1, e.toString());
		}
		ApiServer.send(ex, HttpURLConnection.HTTP_OK, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	private String answer(URI uri) throws JSONException {
		Map<String, String> q = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		String call = uri.getPath().replaceFirst("^/jamendo/v3\\.0/", "").replaceFirst("/$", "");
		String format = q.getOrDefault("format", "json");
		String order = q.get("order");
		String field = order == null ? null : order.replaceFirst("_(asc|desc)$", "");
		String size = q.getOrDefault("imagesize", "100");
		if (!ORDERS.containsKey(call))
			return failed(7, "Unknown method: " + call);
		if (q.get("client_id") == null || q.get("client_id").isEmpty())
			return failed(5, "client_id is required");
		if (!format.equals("json") && !format.equals("jsonpretty"))
			return failed(9, "Unsupported format: " + format);
		if (order != null && !ORDERS.get(call).contains(field))
			return failed(8, "Unknown order: " + order);
		if (!IMAGE_SIZES.contains(size))
			return failed(8, "Unknown imagesize: " + size);

		List<JSONObject> found = new ArrayList<>();
		JSONArray all = mCatalogue.getJSONArray(call);
		for (int i = 0; i < all.length(); i++) {
			if (matches(all.getJSONObject(i), q))
				found.add(all.getJSONObject(i));
		}
		if (order != null) {
			// Popularity and listens go from most to least unless "_asc" is given; other
			// fields go up unless "_desc" is given.
			boolean down = order.endsWith("_desc")
					|| !order.endsWith("_asc") && field.matches("popularity_.*|listens_.*");
			found.sort((a, b) -> down ? sortKey(b, field).compareTo(sortKey(a, field))
					: sortKey(a, field).compareTo(sortKey(b, field)));
		}

		int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
		int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
		String include = q.getOrDefault("include", "");
		JSONArray results = new JSONArray();
		for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
			JSONObject item = new JSONObject(found.get(i).toString());
			item.remove("stats");
			if (!include.contains("musicinfo"))
				item.remove("musicinfo");
			for (String key : new String[] { "image", "album_image" }) {
				if (item.has(key))
					item.put(key, ApiServer.base() + "files/" + item.getString(key) + "_" + size + ".jpg");
			}
			if (item.has("audio"))
				item.put("audio", ApiServer.base() + "files/" + item.getString("audio") + ".mp3");
			results.put(item);
		}
		JSONObject res = new JSONObject().put("headers", headers("success", 0, "", results.length()))
				.put("results", results);
		return format.equals("jsonpretty") ? res.toString(2) : res.toString();
	}

	private static boolean matches(JSONObject item, Map<String, String> q) {
		for (String f : ID_FIELDS) {
			if (q.containsKey(f) && !Arrays.asList(q.get(f).trim().split("[ +]+")).contains(item.optString(f)))
				return false;
		}
		for (String f : NAME_FIELDS) {
			if (q.containsKey(f) && !q.get(f).equalsIgnoreCase(item.optString(f)))
				return false;
		}
		if (q.containsKey("namesearch")
				&& !item.optString("name").toLowerCase().contains(q.get("namesearch").toLowerCase()))
			return false;
		List<String> genres = new ArrayList<>();
		JSONArray tags = item.has("musicinfo")
				? item.optJSONObject("musicinfo").optJSONObject("tags").optJSONArray("genres") : new JSONArray();
		for (int i = 0; i < tags.length(); i++)
			genres.add(tags.optString(i));
		// tags needs every given tag, fuzzytags any of them.
		if (q.containsKey("tags") && !genres.containsAll(Arrays.asList(q.get("tags").trim().split("[ +]+"))))
			return false;
		return !q.containsKey("fuzzytags")
				|| Arrays.stream(q.get("fuzzytags").trim().split("[ +]+")).anyMatch(genres::contains);
	}

	/** Numbers compare as numbers, text ignoring case; popularity and listens come from stats. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Comparable sortKey(JSONObject item, String field) {
		Object v = item.has(field) ? item.opt(field) : item.optJSONObject("stats").opt(field);
		return v instanceof Number ? (Comparable) Double.valueOf(((Number) v).doubleValue())
				: v.toString().toLowerCase();
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static JSONObject headers(String status, int code, String error, int count) throws JSONException {
		return new JSONObject().put("status", status).put("code", code).put("error_message", error)
				.put("warnings", "").put("results_count", count);
	}

	private static String failed(int code, String error) {
		try {
			return new JSONObject().put("headers", headers("failed", code, error, 0))
					.put("results", new JSONArray()).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
