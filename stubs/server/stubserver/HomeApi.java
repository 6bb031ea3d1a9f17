/* The replacement server's home and content endpoints: the splash cover, the day page of the home
 * tab (its lists chosen by the day of pregnancy or of the baby's life the request stands for), the
 * daily tasks, reminders, feedback and poll with what each user did on each day, the daily
 * knowledge and encyclopedia lists, the hot topics, the handbook's photos, the article pages with
 * their catalog's columns, and the ad pictures. */
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeApi implements ApiServer.Module {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");
	private static final int HOTSPOT_PAGE = 5;
	/** Where a knowledge article's page is served. */
	static final String ARTICLE = "http://m.api.example/app/cms/today/article?code=";

	@Override
	public void register(ApiServer server) {
		Store store = server.store;
		// The splash cover: the newest covers of the asked type, or data null when there is none.
		server.route("cms/loading/lists", req -> {
			String type = req.param("type", "1");
			List<JSONObject> covers = store.where("covers", c -> type.equals(c.optString("type", "1")));
			if (covers.isEmpty()) {
				return Store.doc(1, "ok", null);
			}
			return Store.doc(1, "ok", Store.array(Store.page(covers, 0, req.intParam("size", 1))));
		});
		// The day page: the must-read list for the day, the tools, the featured posts, the first
		// hot topics and the day's tasks as the asking user left them.
		server.route("app/153/index", req -> {
			JSONObject data = tasks(store, req);
			String period = period(req);
			int day = day(req);
			JSONArray knowledge = knowledge(store, period, day);
			data.put("knowledge", knowledge.length() == 0 ? null : knowledge);
			data.put("tools", store.table("home_tools"));
			data.put("bbs", store.table("home_bbs"));
			JSONArray forum = new JSONArray();
			for (JSONObject h : Store.page(store.where("home_hotspot", h -> true), 0, 3)) {
				forum.put(h);
			}
			data.put("forum", forum);
			return Store.doc(1, "ok", data);
		});
		server.route("app/153/task", req -> Store.doc(1, "ok", tasks(store, req)));
		server.route("app/task/today", req -> Store.doc(1, "ok", tasks(store, req)));
		// One more time of a task done today (a cup of water, the folate); -1103 once it is done.
		server.route("app/task/impl", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return Store.doc(-1, "请先登录", null);
			}
			JSONObject task = store.find("home_tasks", "detailid", req.param("detailid", ""));
			if (task == null) {
				return Store.doc(-1, "没有这个任务", null);
			}
			JSONObject log = log(store, "home_task_log", user, LocalDate.now(), "detailid", task.getString("detailid"));
			int exec = task.getInt("exec_times");
			int impl = log.optInt("impl_times");
			JSONObject times = new JSONObject().put("exec_times", exec).put("exec_prompt", task.optString("exec_prompt"));
			if (impl >= exec) {
				return Store.doc(-1103, "今天的任务已经完成了", times.put("impl_times", impl));
			}
			log.put("impl_times", impl + 1);
			return Store.doc(1, "ok", times.put("impl_times", impl + 1));
		});
		server.route("app/153/remind", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return Store.doc(-1, "请先登录", null);
			}
			JSONObject log = log(store, "home_remind_log", user, LocalDate.now(), "health_pushid",
					req.param("health_pushid", ""));
			log.put("count", log.optInt("count") + 1);
			return Store.doc(1, "ok", null);
		});
		server.route("app/153/feedback", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return Store.doc(-1, "请先登录", null);
			}
			log(store, "home_feedback_log", user, LocalDate.now(), "ugid", req.param("ugid", ""))
					.put("optionid", req.intParam("optionid", 0));
			return Store.doc(1, "ok", null);
		});
		// A vote in the day's poll: one a user; the reply holds the options with the new counts.
		server.route("bbs/poll/send", req -> {
			JSONObject user = req.user();
			String tid = req.param("tid", "");
			JSONObject poll = store.find("home_polls", "tid", tid);
			if (user == null || poll == null) {
				return Store.doc(-1, user == null ? "请先登录" : "没有这个调查", null);
			}
			Object uid = user.get("UserId");
			if (!store.where("home_poll_votes", v -> tid.equals(v.optString("tid"))
					&& String.valueOf(uid).equals(v.optString("UserId"))).isEmpty()) {
				return Store.doc(-1, "您已经投过票了", null);
			}
			store.insert("home_poll_votes", new JSONObject().put("tid", tid).put("UserId", uid)
					.put("polloptionid", req.param("answerid", "")));
			return Store.doc(1, "ok", new JSONObject().put("list", pollItems(store, poll, uid)));
		});
		// The daily knowledge of one catalog, a tab a day.
		server.route("cms/today/lists2", req -> {
			String catalog = req.param("catalog", "");
			JSONArray list = new JSONArray();
			for (JSONObject a : store.where("home_articles", a -> catalog.equals(a.optString("catalog")))) {
				list.put(new JSONObject().put("code", a.get("code")).put("cycle", a.get("cycle"))
						.put("date", a.get("date")).put("url", a.get("url")));
			}
			return new JSONObject().put("code", list.length() > 0 ? "true" : "false").put("msg", "ok").put("data", list);
		});
		// A knowledge article's page; its catalog rides in the hidden "fl" block the article screen reads.
		server.route("cms/today/article", req -> {
			JSONObject a = store.find("home_articles", "code", req.param("code", ""));
			String html = a == null ? "<html><body>文章不存在</body></html>"
					: "<html><head><meta charset=\"utf-8\"></head><body><div class=\"title\">" + a.getString("cycle")
							+ "</div>\n<div style=\"display:none\" class=\"fl\">" + a.getString("catalog")
							+ "</div>\n<div class=\"earticle\">" + a.getString("date") + "</div></body></html>";
			return new ApiServer.Reply(a == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
		});
		// The articles of a catalog, a column each: its name and its page.
		server.route("cms/today/lists", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject a : store.where("home_articles", a -> a.optString("catalog").equals(req.param("fl")))) {
				list.put(new JSONObject().put("name", a.get("cycle")).put("value", ARTICLE + a.get("code")));
			}
			return Store.doc(1, "ok", list);
		});
		// The pictures of an ad place (3: the ask home).
		server.route("cms/loading/getadvertise", req -> Store.doc(1, "ok",
				Store.array(store.where("ads", a -> a.optString("type").equals(req.param("type"))))));
		server.route("cms/zhishi/lists", req -> Store.doc(1, "ok", store.table("home_encyclopedia")));
		server.route("v1/expert/hotspot", req -> {
			List<JSONObject> all = store.where("home_hotspot", h -> true);
			return Store.doc(1, "ok", new JSONObject().put("data",
					Store.array(Store.pageNo(all, req.intParam("page", 1), HOTSPOT_PAGE))));
		});
		// The handbook's photos, a week each.
		server.route("app/manual/add", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return Store.doc(-1, "请先登录", null);
			}
			JSONObject photo = store.insert("home_manual", new JSONObject().put("manual_id", store.newId())
					.put("UserId", user.get("UserId")).put("url", req.param("url", ""))
					.put("cycle", req.param("week", "0")));
			return Store.doc(1, "ok", new JSONObject().put("manual_id", photo.get("manual_id")));
		});
		server.route("app/manual/get", req -> {
			JSONObject user = req.user();
			JSONArray list = new JSONArray();
			if (user != null) {
				for (JSONObject m : mine(store, "home_manual", user)) {
					list.put(new JSONObject().put("manual_id", m.get("manual_id")).put("url", m.get("url"))
							.put("cycle", m.get("cycle")));
				}
			}
			return Store.doc(1, "ok", list);
		});
		server.route("app/manual/delete", req -> {
			JSONObject user = req.user();
			String id = req.param("manual_id", "");
			int n = user == null ? 0 : store.remove("home_manual", m -> id.equals(m.optString("manual_id"))
					&& user.optString("UserId").equals(m.optString("UserId")));
			return new JSONObject().put("code", n > 0).put("msg", n > 0 ? "删除成功" : "没有这张照片").put("data", JSONObject.NULL);
		});
		// The photo server answers in XML; "[model]" in the address stands for the size asked for.
	}

	/** The period the request is made in: "-1" pregnant, "0" baby born, "-2" trying. */
	private static String period(ApiServer.Request req) {
		return req.param("app_period", "-1");
	}

	/** The day the request stands for: of the pregnancy (1..280) or of the baby's life (1..); 0 none. */
	static int day(ApiServer.Request req) {
		if ("-2".equals(period(req))) {
			return 0;
		}
		try {
			LocalDate date = date(req);
			LocalDate mark = LocalDate.parse(req.param("app_birthday", ""), DAY);
			long between = ChronoUnit.DAYS.between(mark, date);
			return (int) ("0".equals(period(req)) ? between + 1 : 280 + between);
		} catch (Exception e) {
			return 0;
		}
	}

	/** The asked date ("time", as the client writes it, without leading zeros), else today. */
	private static LocalDate date(ApiServer.Request req) {
		String time = req.param("time", "");
		return time.isEmpty() ? LocalDate.now() : LocalDate.parse(time, DAY);
	}

	private static JSONArray knowledge(Store store, String period, int day) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject k : store.where("home_knowledge", k -> period.equals(k.optString("period"))
				&& (day == 0 || day >= k.optInt("from") && day <= k.optInt("to")))) {
			list.put(new JSONObject().put("title", k.get("title")).put("content", k.get("content"))
					.put("catalog", k.get("catalog")).put("catalogName", k.get("catalogName"))
					.put("function_name", "webcustom").put("function_value", k.get("url"))
					.put("daystart", String.valueOf(day)));
		}
		return list;
	}

	/** The day's tasks, reminders, feedback and poll of the period, with what the user did that day. */
	private static JSONObject tasks(Store store, ApiServer.Request req) throws Exception {
		String period = period(req);
		JSONObject user = req.user();
		LocalDate date = date(req);
		JSONObject data = new JSONObject();
		JSONArray tasks = new JSONArray();
		for (JSONObject t : store.where("home_tasks", t -> period.equals(t.optString("period")))) {
			JSONObject task = new JSONObject(t.toString());
			task.remove("period");
			JSONObject log = user == null ? null : find(store, "home_task_log", user, date, "detailid", t.getString("detailid"));
			tasks.put(task.put("impl_times", log == null ? 0 : log.optInt("impl_times")));
		}
		data.put("task", tasks);
		JSONArray reminds = new JSONArray();
		for (JSONObject r : store.where("home_reminds", r -> period.equals(r.optString("period")))) {
			JSONObject log = user == null ? null : find(store, "home_remind_log", user, date, "health_pushid", r.getString("health_pushid"));
			reminds.put(new JSONObject().put("name", r.get("name")).put("health_pushid", r.get("health_pushid"))
					.put("ugid", r.get("ugid")).put("remind_count", log == null ? 0 : log.optInt("count")));
		}
		data.put("remind", reminds);
		JSONArray feedback = new JSONArray();
		for (JSONObject f : store.where("home_feedback", f -> period.equals(f.optString("period")))) {
			JSONObject item = new JSONObject(f.toString());
			item.remove("period");
			JSONObject log = user == null ? null : find(store, "home_feedback_log", user, date, "ugid", f.getString("ugid"));
			feedback.put(item.put("user_optionid", log == null ? 0 : log.optInt("optionid")));
		}
		data.put("feedback", feedback);
		List<JSONObject> polls = store.where("home_polls", p -> period.equals(p.optString("period")));
		if (!polls.isEmpty()) {
			JSONObject poll = polls.get(0);
			Object uid = user == null ? null : user.get("UserId");
			JSONArray items = pollItems(store, poll, uid);
			boolean submit = false;
			for (int i = 0; i < items.length(); i++) {
				submit |= items.getJSONObject(i).getBoolean("choices");
			}
			data.put("poll_search", new JSONArray().put(new JSONObject().put("subject", poll.get("subject"))
					.put("submit", submit).put("poll", new JSONObject().put("list", items)
							.put("info", new JSONObject().put("tid", poll.get("tid"))))));
		}
		return data;
	}

	/** A poll's options with the votes so far, their share and which one the user chose. */
	private static JSONArray pollItems(Store store, JSONObject poll, Object uid) throws Exception {
		String tid = poll.getString("tid");
		List<JSONObject> votes = store.where("home_poll_votes", v -> tid.equals(v.optString("tid")));
		JSONArray options = poll.getJSONArray("list");
		int total = votes.size();
		for (int i = 0; i < options.length(); i++) {
			total += options.getJSONObject(i).optInt("votes");
		}
		JSONArray items = new JSONArray();
		for (int i = 0; i < options.length(); i++) {
			JSONObject o = options.getJSONObject(i);
			String id = o.getString("polloptionid");
			int n = o.optInt("votes");
			boolean chosen = false;
			for (JSONObject v : votes) {
				if (id.equals(v.optString("polloptionid"))) {
					n++;
					chosen |= uid != null && String.valueOf(uid).equals(v.optString("UserId"));
				}
			}
			items.put(new JSONObject().put("tid", tid).put("polloptionid", id).put("polloption", o.get("polloption"))
					.put("votes", String.valueOf(n)).put("percent", String.valueOf(total == 0 ? 0.0 : (double) n / total))
					.put("choices", chosen));
		}
		return items;
	}

	/** The user's record of one thing on one day, or null. */
	private static JSONObject find(Store store, String table, JSONObject user, LocalDate date, String key, String value) {
		String uid = user.optString("UserId");
		List<JSONObject> found = store.where(table, r -> uid.equals(r.optString("UserId"))
				&& date.toString().equals(r.optString("date")) && value.equals(r.optString(key)));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The user's record of one thing on one day, made when there is none yet. */
	private static JSONObject log(Store store, String table, JSONObject user, LocalDate date, String key, String value)
			throws Exception {
		JSONObject r = find(store, table, user, date, key, value);
		return r != null ? r : store.insert(table, new JSONObject().put("UserId", user.get("UserId"))
				.put("date", date.toString()).put(key, value));
	}

	private static List<JSONObject> mine(Store store, String table, JSONObject user) {
		List<JSONObject> list = new ArrayList<JSONObject>(store.where(table,
				r -> user.optString("UserId").equals(r.optString("UserId"))));
		list.sort((a, b) -> Integer.compare(a.optInt("cycle"), b.optInt("cycle")));
		return list;
	}
}
