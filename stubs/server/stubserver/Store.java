/* The replacement server's state: named tables of JSON records kept in memory, seeded from
 * seed.json (one section per area, each a map of table name to records) on every reset. */
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	private JSONObject tables = new JSONObject();
	private int nextId = 1000;

	/** Drops everything and loads the seed again. */
	public synchronized void reset() {
		try {
			File seed = new File(System.getProperty("user.dir"), "stubs/server/seed.json");
			JSONObject areas = new JSONObject(new String(Files.readAllBytes(seed.toPath()),
					StandardCharsets.UTF_8));
			tables = new JSONObject();
			nextId = 1000;
			for (Iterator<String> a = areas.keys(); a.hasNext();) {
				JSONObject area = areas.getJSONObject(a.next());
				for (Iterator<String> t = area.keys(); t.hasNext();) {
					String name = t.next();
					tables.put(name, area.get(name));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
	}

	/** The records of a table (created empty if missing); changes to it are kept. */
	public synchronized JSONArray table(String name) {
		JSONArray t = tables.optJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			put(name, t);
		}
		return t;
	}

	/** A keyed value of the state (created empty if missing), for what is not a list. */
	public synchronized JSONObject map(String name) {
		JSONObject m = tables.optJSONObject(name);
		if (m == null) {
			m = new JSONObject();
			put(name, m);
		}
		return m;
	}

	private void put(String name, Object value) {
		try {
			tables.put(name, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new id, unique across the server. */
	public synchronized int newId() {
		return ++nextId;
	}

	public synchronized JSONObject insert(String table, JSONObject record) {
		table(table).put(record);
		return record;
	}

	public synchronized List<JSONObject> where(String table, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			JSONObject r = t.optJSONObject(i);
			if (r != null && test.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	/** The first record whose field equals the value (compared as text), or null. */
	public synchronized JSONObject find(String table, String field, Object value) {
		List<JSONObject> found = where(table, r -> String.valueOf(value).equals(r.optString(field, null)));
		return found.isEmpty() ? null : found.get(0);
	}

	public synchronized int remove(String table, Predicate<JSONObject> test) {
		JSONArray t = table(table);
		int n = 0;
		for (int i = t.length() - 1; i >= 0; i--) {
			JSONObject r = t.optJSONObject(i);
			if (r != null && test.test(r)) {
				t.remove(i);
				n++;
			}
		}
		return n;
	}

	/** The page of a list: start is a row offset, limit a row count. */
	public static <T> List<T> page(List<T> all, int start, int limit) {
		int from = Math.max(0, Math.min(start, all.size()));
		int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
		return new ArrayList<T>(all.subList(from, to));
	}

	/** Page n (from 1) of a list, size rows a page. */
	public static <T> List<T> pageNo(List<T> all, int n, int size) {
		return page(all, (Math.max(n, 1) - 1) * size, size);
	}

	public static JSONArray array(List<JSONObject> records) {
		JSONArray a = new JSONArray();
		for (JSONObject r : records) {
			a.put(r);
		}
		return a;
	}

	/** The user a login token was handed to, or null (also for a token a newer login replaced). */
	public synchronized JSONObject userForToken(String token) {
		JSONObject session = find("tokens", "token", token);
		return session == null || session.optBoolean("replaced") ? null
				: find("users", "UserId", session.opt("UserId"));
	}

	/** Whether the token was handed out and then replaced by the same user's newer login. */
	public synchronized boolean tokenReplaced(String token) {
		JSONObject session = find("tokens", "token", token);
		return session != null && session.optBoolean("replaced");
	}

	/** Hands out a new token for the user; the user's older tokens stop working. */
	public synchronized String newToken(Object userId) {
		String token = Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 12);
		try {
			for (JSONObject old : where("tokens", r -> String.valueOf(userId).equals(r.optString("UserId")))) {
				old.put("replaced", true);
			}
			insert("tokens", new JSONObject().put("token", token).put("UserId", userId));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return token;
	}

	/** A short inner document: {code, msg, data}. */
	public static JSONObject doc(int code, String msg, Object data) {
		try {
			return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
