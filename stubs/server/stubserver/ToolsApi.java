/* The replacement server's tools endpoints: the found page (found list and tool grids), the
 * fetal-education music list, the walking task (today's steps reported and kept per user, with
 * the coins they earn) and the download list. */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolsApi implements ApiServer.Module {

	/** Steps that earn one coin. */
	static final int STEPS_PER_COIN = 1000;

	@Override
	public void register(ApiServer server) {
		Store store = server.store;
		server.route("app/found", req -> {
			JSONObject tools = new JSONObject();
			for (String group : new String[] { "pregnant", "infant", "face" }) {
				JSONArray list = new JSONArray();
				for (JSONObject t : store.where("tools", r -> group.equals(r.optString("group")))) {
					JSONObject item = new JSONObject(t.toString());
					item.remove("group");
					list.put(item);
				}
				tools.put(group, list);
			}
			return Store.doc(1, "ok", new JSONObject().put("found", store.table("found_items"))
					.put("tools", tools));
		});
		server.route("app/home/music", req -> Store.doc(1, "ok", store.table("music")));
		server.route("health/v1/expand", req -> Store.doc(1, "ok", store.table("expand")));
		server.route("jifen/v1/task/getwalk", req -> {
			JSONObject task = new JSONObject(store.map("walk_task").toString());
			JSONObject today = today(store, req.param("userid", ""));
			task.put("walk_count", today == null ? 0 : today.optInt("walk_count"));
			task.put("coin", coins(store, req.param("userid", "")));
			return Store.doc(1, "ok", task);
		});
		server.route("jifen/v1/task/walk", req -> {
			JSONObject args = new JSONObject(Des.decryptHex("app", req.param("args", "")));
			String uid = args.optString("userid");
			int steps = args.optInt("walk_count");
			if (uid.isEmpty() || "0".equals(uid) || steps <= 0) {
				return Store.doc(-1, "参数错误", null);
			}
			JSONObject today = today(store, uid);
			if (today == null) {
				today = store.insert("walks", new JSONObject().put("id", store.newId()).put("userid", uid)
						.put("date", date()).put("walk_count", 0));
			}
			today.put("walk_count", Math.max(steps, today.optInt("walk_count")));
			return Store.doc(1, "ok", new JSONObject().put("tip", "今日已走" + today.optInt("walk_count")
					+ "步，累积" + coins(store, uid) + "金豆"));
		});
	}

	private static String date() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static JSONObject today(Store store, String uid) {
		List<JSONObject> rows = store.where("walks",
				r -> uid.equals(r.optString("userid")) && date().equals(r.optString("date")));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** A coin for every full thousand steps of each day the user reported. */
	private static int coins(Store store, String uid) {
		int coins = 0;
		for (JSONObject r : store.where("walks", w -> uid.equals(w.optString("userid")))) {
			coins += r.optInt("walk_count") / STEPS_PER_COIN;
		}
		return coins;
	}
}
