/* The replacement server's forum endpoints: forums (groups and their boards), threads with their
 * posts, events, followed forums and collected threads, moderators, a user's threads and replies,
 * and the collection lists; pictures go up through FilesApi's insertPic.do. What is posted,
 * replied and followed is stored (seed section "bbs") and listed back. */
package stubserver;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbsApi implements ApiServer.Module {

	static final String FORUMS = "bbs_forums", THREADS = "bbs_threads", POSTS = "bbs_posts",
			FAVS = "bbs_favorites", USERS = "bbs_users";

	private Store store;

	@Override
	public void register(ApiServer server) {
		store = server.store;
		// The default tabs for the user's stage (app_period) and the forums the user follows.
		server.route("bbs/favorite", req -> {
			JSONArray tab = new JSONArray(), myself = new JSONArray();
			String period = req.param("app_period", "");
			for (JSONObject f : store.where(FORUMS, f -> period.equals(f.optString("period", null)))) {
				tab.put(forum(f));
			}
			JSONObject user = user(req, "uid");
			if (user != null) {
				for (JSONObject fav : favs(user, "fid")) {
					JSONObject f = store.find(FORUMS, "fid", fav.opt("id"));
					if (f != null) {
						myself.put(forum(f).put("favid", fav.opt("favid")));
					}
				}
			}
			return Store.doc(1, "ok", new JSONObject().put("tab", tab).put("myself", myself));
		});
		server.route("bbs/forumlist", req -> {
			List<JSONObject> list;
			if (req.param("show_type") != null) {
				return Store.doc(1, "ok", ageSections());
			} else if (req.param("type") != null) {
				list = store.where(FORUMS, f -> req.param("type").equals(f.optString("type")));
			} else if (req.param("fup") != null) {
				list = store.where(FORUMS, f -> req.param("fup").equals(f.optString("fup")));
			} else if (req.param("fid") != null) {
				list = store.where(FORUMS, f -> req.param("fid").equals(f.optString("fid")));
			} else if (user(req, "uid") != null) {
				list = new ArrayList<JSONObject>();
				for (JSONObject fav : favs(user(req, "uid"), "fid")) {
					JSONObject f = store.find(FORUMS, "fid", fav.opt("id"));
					if (f != null) {
						list.add(f);
					}
				}
			} else {
				list = store.where(FORUMS, f -> "forum".equals(f.optString("type")));
			}
			return Store.doc(1, "ok", forums(Store.page(list, req.intParam("start", 0), req.intParam("limit", 0))));
		});
		server.route("bbs/recforum", req -> Store.doc(1, "ok",
				forums(store.where(FORUMS, f -> f.has("period")))));
		server.route("bbs/addfav", req -> {
			JSONObject user = user(req, "uid");
			if (user == null) {
				return Store.doc(-1, "请先登录", null);
			}
			String id = req.param("id", ""), idtype = req.param("idtype", "fid");
			JSONObject fav = null;
			for (JSONObject f : favs(user, idtype)) {
				fav = id.equals(f.optString("id")) ? f : fav;
			}
			if (fav == null) {
				fav = store.insert(FAVS, new JSONObject().put("favid", store.newId())
						.put("uid", user.opt("UserId")).put("id", id).put("idtype", idtype)
						.put("title", req.param("title", "")).put("dateline", now()));
			}
			return Store.doc(1, "success", new JSONObject().put("favid", fav.getInt("favid")));
		});
		server.route("bbs/delfav", req -> {
			JSONObject user = user(req, "uid");
			if (user == null) {
				return Store.doc(-1, "请先登录", null);
			}
			String uid = user.optString("UserId"), favid = req.param("favid", "");
			String id = req.param("id", ""), idtype = req.param("idtype", "fid");
			int n = store.remove(FAVS, f -> uid.equals(f.optString("uid")) && (favid.equals(f.optString("favid"))
					|| id.equals(f.optString("id")) && idtype.equals(f.optString("idtype"))));
			return n > 0 ? Store.doc(1, "success", null) : Store.doc(-1, "没有这条收藏", null);
		});
		server.route("bbs/favorite/list", req -> {
			JSONObject user = user(req, "uid");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject fav : user == null ? new ArrayList<JSONObject>() : favs(user, "tid")) {
				JSONObject t = store.find(THREADS, "tid", fav.opt("id"));
				if (t != null) {
					list.add(summary(t));
				}
			}
			int limit = req.intParam("limit", 20);
			return Store.doc(1, "ok", new JSONObject().put("list",
					Store.array(Store.pageNo(list, req.intParam("page", 1), limit))));
		});
		server.route("bbs/hot_thread", req -> {
			List<JSONObject> list = store.where(THREADS, t -> true);
			list.sort(Comparator.comparingInt((JSONObject t) -> t.optInt("views")).reversed());
			return threadPage(req, list);
		});
		// A forum's threads (fids, digest, order 0 by last reply / 1 by posting, sticky first) or a
		// user's (uid); "my threads" sends uid=null with is_my=1, and the token names the user.
		server.route("bbs/thread", req -> {
			String fids = "," + req.param("fids", "") + ",";
			JSONObject author = user(req, "uid");
			if (author == null && "1".equals(req.param("is_my"))) {
				author = req.user();
			}
			String authorid = author == null ? null : author.optString("UserId");
			boolean byUser = req.param("uid") != null;
			boolean digest = "1".equals(req.param("digest"));
			List<JSONObject> list = store.where(THREADS, t -> (req.param("fids", "").isEmpty()
					|| fids.contains("," + t.optString("fid") + ","))
					&& (!byUser || t.optString("authorid").equals(authorid))
					&& (!digest || t.optInt("digest") > 0));
			String key = "1".equals(req.param("order")) || byUser ? "dateline" : "lastpost";
			Comparator<JSONObject> order = Comparator.comparingLong((JSONObject t) -> t.optLong(key)).reversed();
			if ("1".equals(req.param("show_stick"))) {
				order = Comparator.comparingInt((JSONObject t) -> -t.optInt("displayorder")).thenComparing(order);
			}
			list.sort(order);
			return threadPage(req, list);
		});
		server.route("bbs/active/list", req -> {
			List<JSONObject> list = store.where(THREADS, t -> t.has("active"));
			list.sort(Comparator.comparingLong((JSONObject t) -> t.optLong("dateline")).reversed());
			JSONArray data = new JSONArray();
			for (JSONObject t : Store.page(list, req.intParam("start", 0), req.intParam("limit", 10))) {
				JSONObject active = t.getJSONObject("active");
				JSONArray posters = new JSONArray();
				for (String uid : posters(t)) {
					posters.put(new JSONObject().put("img_url", userinfo(uid).optString("img_url")));
				}
				data.put(new JSONObject().put("tid", t.optString("tid")).put("subject", t.optString("subject"))
						.put("join_num", posters.length()).put("posterlist", posters)
						.put("active", new JSONObject().put("img", active.optString("img"))
								.put("is_end", active.optLong("starttimeto", Long.MAX_VALUE) < now())));
			}
			return Store.doc(1, "ok", data);
		});
		// The featured threads (digest) for the home page, with how many threads came in today.
		server.route("bbs/apprec", req -> {
			List<JSONObject> list = store.where(THREADS, t -> t.optInt("digest") > 0);
			list.sort(Comparator.comparingLong((JSONObject t) -> t.optLong("dateline")).reversed());
			long today = now() - now() % 86400;
			JSONArray data = new JSONArray();
			for (JSONObject t : Store.page(list, req.intParam("start", 0), req.intParam("limit", 4))) {
				JSONObject s = summary(t);
				JSONArray imgs = s.getJSONArray("imglist");
				data.put(new JSONObject().put("picurl", imgs.length() > 0 ? imgs.getString(0) : "")
						.put("title", s.get("subject")).put("summary", s.get("simple_message"))
						.put("resource", s.get("tid")));
			}
			JSONObject reply = Store.doc(1, "ok", data);
			return reply.put("inc", store.where(THREADS, t -> t.optLong("dateline") >= today).size());
		});
		server.route("bbs/post", this::thread);
		server.route("bbs/thread_text", req -> {
			JSONObject t = store.find(THREADS, "tid", req.param("tid", ""));
			JSONObject first = t == null ? null : posts(t).get(0);
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
			if (first != null) {
				html.append("<p>").append(escape(first.optString("message"))).append("</p>");
				JSONArray imgs = first.optJSONArray("imglist");
				for (int i = 0; imgs != null && i < imgs.length(); i++) {
					html.append("<img src=\"").append(imgs.getString(i)).append("\"/>");
				}
			}
			byte[] body = html.append("</body></html>").toString().getBytes("UTF-8");
			return new ApiServer.Reply(first == null ? 404 : 200, "text/html; charset=utf-8", body);
		});
		server.route("bbs/sendthread", req -> {
			JSONObject user = user(req, "uid");
			if (user == null) {
				return Store.doc(-1, "请先登录", null);
			}
			String subject = decoded(req, "subject"), message = decoded(req, "message");
			if (subject.trim().isEmpty() || message.trim().isEmpty()) {
				return Store.doc(-1, "标题和内容不能为空", null);
			}
			String fid = req.param("fid", "");
			JSONObject forum = fid.isEmpty() ? store.find(FORUMS, "period", req.param("app_period", ""))
					: store.find(FORUMS, "fid", fid);
			if (forum == null || !"forum".equals(forum.optString("type"))) {
				return Store.doc(-1, "圈子不存在", null);
			}
			long now = now();
			JSONObject t = store.insert(THREADS, new JSONObject().put("tid", store.newId())
					.put("fid", forum.opt("fid")).put("authorid", user.opt("UserId")).put("subject", subject)
					.put("dateline", now).put("lastpost", now).put("views", 0).put("displayorder", 0)
					.put("digest", 0).put("highlight", 0));
			addPost(req, t, user, message, true);
			return Store.doc(1, "发帖成功", new JSONObject().put("tid", t.optString("tid")))
					.put("textArray", new JSONArray().put("发帖成功"));
		});
		server.route("bbs/sendpost", req -> {
			JSONObject user = user(req, "uid");
			if (user == null) {
				return Store.doc(-1, "请先登录", null).put("textArray", new JSONArray());
			}
			JSONObject t = store.find(THREADS, "tid", req.param("tid", ""));
			String message = decoded(req, "message");
			if (t == null || message.trim().isEmpty()) {
				return Store.doc(-1, t == null ? "帖子不存在" : "请输入内容", null).put("textArray", new JSONArray());
			}
			JSONObject post = addPost(req, t, user, message, false);
			if (req.param("quote_msg_user") != null && req.param("quote_msg_text") != null) {
				post.put("quote_msg_user", req.param("quote_msg_user")).put("quote_msg_text", req.param("quote_msg_text"));
			}
			t.put("lastpost", post.getLong("dateline"));
			return Store.doc(1, "回帖成功", new JSONObject().put("pid", post.opt("pid")))
					.put("textArray", new JSONArray().put("回帖成功"));
		});
		// A user's replies (type=post): the threads replied to, newest reply first, each with
		// that user's replies in it; page counts from 1.
		server.route("bbs/space", req -> {
			JSONObject owner = user(req, "onwerid");
			owner = owner == null ? user(req, "uid") : owner;
			if (owner == null) {
				return Store.doc(-1, "用户不存在", null);
			}
			String uid = owner.optString("UserId");
			Map<String, JSONArray> byThread = new LinkedHashMap<String, JSONArray>();
			List<JSONObject> replies = store.where(POSTS, p -> uid.equals(p.optString("authorid")) && !p.optBoolean("first"));
			replies.sort(Comparator.comparingLong((JSONObject p) -> p.optLong("dateline")).reversed());
			for (JSONObject p : replies) {
				byThread.computeIfAbsent(p.optString("tid"), k -> new JSONArray()).put(new JSONObject()
						.put("pid", p.optString("pid")).put("tid", p.optString("tid"))
						.put("message", p.optString("message")).put("dateline", p.optString("dateline")));
			}
			JSONArray list = new JSONArray();
			List<String> tids = Store.pageNo(new ArrayList<String>(byThread.keySet()), req.intParam("page", 1), 20);
			for (String tid : tids) {
				JSONObject t = store.find(THREADS, "tid", tid);
				JSONObject author = userinfo(t.optString("authorid"));
				list.put(new JSONObject().put("tid", tid).put("subject", t.optString("subject"))
						.put("userinfo", new JSONObject().put("NickName", author.optString("NickName"))
								.put("BabyBirthTime", author.optString("BabyBirthTimeStr"))
								.put("img_url", author.optString("img_url")))
						.put("postlist", byThread.get(tid)));
			}
			JSONObject me = userinfo(uid);
			return Store.doc(1, "ok", new JSONObject().put("list", list).put("onwer", new JSONObject()
					.put("NickName", me.optString("NickName")).put("UserName", me.optString("UserName"))));
		});
		server.route("bbs/list/manager", req -> {
			JSONArray data = new JSONArray();
			for (String fid : req.param("fids", "").split(",")) {
				JSONObject f = store.find(FORUMS, "fid", fid);
				JSONArray uids = f == null ? null : f.optJSONArray("manager_uids");
				for (int i = 0; uids != null && i < uids.length(); i++) {
					JSONObject u = userinfo(uids.getString(i));
					data.put(new JSONObject().put("uid", uids.getString(i)).put("NickName", u.optString("NickName"))
							.put("img_url", u.optString("img_url")));
				}
			}
			return Store.doc(1, "ok", data);
		});
		// The user's collected articles and questions (A_Collect), kept by user name.
		server.route("relation/collect/list", req -> collected(req, "bbs_collect_articles", "limit"));
		server.route("ask/collect/lists", req -> collected(req, "bbs_collect_questions", "pagesize"));
	}

	/** bbs/post: one page (start, limit) of a thread's floors, the opening post first. */
	private Object thread(ApiServer.Request req) throws Exception {
		JSONObject t = store.find(THREADS, "tid", req.param("tid", ""));
		if (t == null) {
			return Store.doc(-1, "帖子不存在", null);
		}
		int start = req.intParam("start", 0);
		if (start == 0) {
			t.put("views", t.optInt("views") + 1);
		}
		List<JSONObject> posts = posts(t);
		JSONObject forum = store.find(FORUMS, "fid", t.opt("fid"));
		JSONObject author = userinfo(t.optString("authorid"));
		JSONObject info = new JSONObject().put("tid", t.optString("tid")).put("fid", t.optString("fid"))
				.put("subject", t.optString("subject")).put("replies", String.valueOf(posts.size() - 1))
				.put("views", t.optString("views")).put("count", String.valueOf(posts.size()))
				.put("forum_name", forum == null ? "" : forum.optString("name"))
				.put("author", author.optString("NickName")).put("authorid", t.optString("authorid"))
				.put("displayorder", t.optString("displayorder", "0")).put("highlight", t.optString("highlight", "0"))
				.put("digest", t.optString("digest", "0")).put("dateline", t.optString("dateline"))
				.put("dateline_str", date(t.optLong("dateline"))).put("lastpost", t.optString("lastpost"))
				.put("text_url", "http://bbs.babycare.example/app/bbs/thread_text?tid=" + t.optString("tid"))
				.put("userinfo", new JSONObject().put("City", author.optString("City")).put("img_url", author.optString("img_url")));
		JSONArray list = new JSONArray();
		int limit = req.intParam("limit", 20);
		for (JSONObject p : Store.page(posts, start, limit)) {
			JSONObject item = new JSONObject().put("pid", p.optString("pid"))
					.put("first", p.optBoolean("first") ? "1" : "0")
					.put("footer", String.valueOf(posts.indexOf(p) + 1)).put("message", p.optString("message"))
					.put("is_louzhu", p.optString("authorid").equals(t.optString("authorid")) ? "1" : "0")
					.put("is_manager", manager(forum, p.optString("authorid")))
					.put("dateline", p.optString("dateline")).put("dateline_str", date(p.optLong("dateline")))
					.put("author", userinfo(p.optString("authorid")).optString("NickName"))
					.put("authorid", p.optInt("authorid")).put("userinfo", userinfo(p.optString("authorid")))
					.put("imglist", p.optJSONArray("imglist") == null ? new JSONArray() : p.getJSONArray("imglist"));
			if (p.has("quote_msg_user")) {
				item.put("quote_msg_user", p.opt("quote_msg_user")).put("quote_msg_text", p.opt("quote_msg_text"));
			}
			list.put(item);
		}
		JSONObject data = new JSONObject().put("thread_info", info).put("list", list);
		if (t.has("active")) {
			JSONObject a = t.getJSONObject("active");
			data.put("active", new JSONObject().put("class", a.optString("class")).put("place", a.optString("place"))
					.put("starttimefrom", a.optString("starttimefrom")).put("gender", a.optString("gender", "0"))
					.put("starttimeto", a.has("starttimeto") ? a.opt("starttimeto") : JSONObject.NULL));
		}
		return Store.doc(1, "ok", data);
	}

	/** A thread's posts in floor order. */
	private List<JSONObject> posts(JSONObject t) {
		List<JSONObject> posts = store.where(POSTS, p -> t.optString("tid").equals(p.optString("tid")));
		posts.sort(Comparator.comparingInt((JSONObject p) -> p.optBoolean("first") ? 0 : 1)
				.thenComparingLong(p -> p.optLong("dateline")).thenComparingInt(p -> p.optInt("pid")));
		return posts;
	}

	private JSONObject addPost(ApiServer.Request req, JSONObject t, JSONObject user, String message, boolean first)
			throws Exception {
		JSONArray imgs = new JSONArray();
		for (String url : req.param("img_list", "").split(",")) {
			if (!url.trim().isEmpty()) {
				imgs.put(url.trim());
			}
		}
		return store.insert(POSTS, new JSONObject().put("pid", store.newId()).put("tid", t.opt("tid"))
				.put("authorid", user.opt("UserId")).put("first", first).put("message", message)
				.put("dateline", now()).put("imglist", imgs).put("geoloc", req.param("geoloc", "")));
	}

	/** A page of threads (start is an offset) as the lists read them: {list[]}. */
	private JSONObject threadPage(ApiServer.Request req, List<JSONObject> threads) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject t : Store.page(threads, req.intParam("start", 0), req.intParam("limit", 20))) {
			list.put(summary(t));
		}
		return Store.doc(1, "ok", new JSONObject().put("list", list));
	}

	/** A thread as the list screens read it. */
	private JSONObject summary(JSONObject t) throws Exception {
		List<JSONObject> posts = posts(t);
		JSONObject first = posts.isEmpty() ? new JSONObject() : posts.get(0);
		JSONObject forum = store.find(FORUMS, "fid", t.opt("fid"));
		JSONObject user = userinfo(t.optString("authorid"));
		String message = first.optString("message");
		return new JSONObject().put("tid", t.optString("tid")).put("fid", t.optString("fid"))
				.put("forum_name", forum == null ? "" : forum.optString("name"))
				.put("subject", t.optString("subject")).put("author", user.optString("NickName"))
				.put("authorid", t.optString("authorid"))
				.put("simple_message", message.length() > 60 ? message.substring(0, 60) + "…" : message)
				.put("dateline", t.optString("dateline")).put("dateline_str", date(t.optLong("dateline")))
				.put("lastpost", t.optString("lastpost")).put("views", t.optString("views", "0"))
				.put("replies", String.valueOf(Math.max(0, posts.size() - 1)))
				.put("displayorder", t.optString("displayorder", "0")).put("digest", t.optString("digest", "0"))
				.put("highlight", t.optString("highlight", "0")).put("is_manager", manager(forum, t.optString("authorid")))
				.put("imglist", first.optJSONArray("imglist") == null ? new JSONArray() : first.getJSONArray("imglist"))
				.put("userinfo", user);
	}

	/** The distinct users who posted in a thread, the author first. */
	private List<String> posters(JSONObject t) {
		List<String> uids = new ArrayList<String>();
		for (JSONObject p : posts(t)) {
			if (!uids.contains(p.optString("authorid"))) {
				uids.add(p.optString("authorid"));
			}
		}
		return uids;
	}

	private JSONArray forums(List<JSONObject> list) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject f : list) {
			out.put(forum(f));
		}
		return out;
	}

	/** A forum with its counts: threads, posts, today's posts, followers. */
	private JSONObject forum(JSONObject f) throws Exception {
		String fid = f.optString("fid");
		long today = now() - now() % 86400;
		List<JSONObject> threads = store.where(THREADS, t -> fid.equals(t.optString("fid")));
		int posts = 0, todayposts = 0;
		long lastpost = 0;
		for (JSONObject t : threads) {
			for (JSONObject p : posts(t)) {
				posts++;
				todayposts += p.optLong("dateline") >= today ? 1 : 0;
			}
			lastpost = Math.max(lastpost, t.optLong("lastpost"));
		}
		int favs = store.where(FAVS, v -> "fid".equals(v.optString("idtype")) && fid.equals(v.optString("id"))).size();
		StringBuilder moderators = new StringBuilder();
		JSONArray uids = f.optJSONArray("manager_uids");
		for (int i = 0; uids != null && i < uids.length(); i++) {
			moderators.append(i > 0 ? "," : "").append(userinfo(uids.getString(i)).optString("NickName"));
		}
		JSONObject out = new JSONObject(f.toString());
		out.remove("manager_uids");
		out.remove("period");
		out.remove("section");
		out.remove("base_favtimes");
		return out.put("icon", f.optString("app_icon")).put("threads", String.valueOf(threads.size()))
				.put("posts", String.valueOf(posts)).put("todayposts", String.valueOf(todayposts))
				.put("lastpost", String.valueOf(lastpost)).put("moderators", moderators.toString())
				.put("favtimes", String.valueOf(f.optInt("base_favtimes") + favs));
	}

	/** The age forums (under 同龄圈, fid 203) in their sections: [{forum{name,app_icon}, ch[]}]. */
	private JSONArray ageSections() throws Exception {
		Map<String, JSONArray> sections = new LinkedHashMap<String, JSONArray>();
		for (JSONObject f : store.where(FORUMS, f -> "203".equals(f.optString("fup")))) {
			sections.computeIfAbsent(f.optString("section"), k -> new JSONArray()).put(forum(f));
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, JSONArray> s : sections.entrySet()) {
			String icon = s.getValue().getJSONObject(0).optString("app_icon");
			out.put(new JSONObject().put("forum", new JSONObject().put("name", s.getKey()).put("app_icon", icon))
					.put("ch", s.getValue()));
		}
		return out;
	}

	private static boolean manager(JSONObject forum, String uid) {
		JSONArray uids = forum == null ? null : forum.optJSONArray("manager_uids");
		for (int i = 0; uids != null && i < uids.length(); i++) {
			if (uids.optString(i).equals(uid)) {
				return true;
			}
		}
		return false;
	}

	/** The user a parameter names by id (account users or the forum's own), else the token's. */
	private JSONObject user(ApiServer.Request req, String param) {
		String uid = req.param(param, "");
		JSONObject u = store.find("users", "UserId", uid);
		if (u == null && store.find(USERS, "uid", uid) != null) {
			u = new JSONObject(Map.of("UserId", uid));
		}
		return u;
	}

	private List<JSONObject> favs(JSONObject user, String idtype) {
		String uid = user.optString("UserId");
		List<JSONObject> list = store.where(FAVS, f -> idtype.equals(f.optString("idtype"))
				&& (uid.equals(f.optString("uid")) || f.optString("username").equals(user.optString("UserName", null))));
		list.sort(Comparator.comparingLong((JSONObject f) -> f.optLong("dateline")).reversed());
		return list;
	}

	/** The keys the screens read about a poster. */
	private JSONObject userinfo(String uid) {
		try {
			JSONObject seeded = store.find(USERS, "uid", uid);
			if (seeded != null) {
				JSONObject info = new JSONObject(seeded.toString());
				info.remove("uid");
				return info;
			}
			JSONObject u = store.find("users", "UserId", uid);
			u = u == null ? new JSONObject() : u;
			return new JSONObject().put("img_url", u.optString("AvatarUrl")).put("NickName", u.optString("NickName"))
					.put("UserName", u.optString("UserName")).put("City", u.optString("City")).put("stars", "1")
					.put("Mark", "").put("Name", "").put("BabyNickName", "")
					.put("BabyBirthDate", u.optString("childBirthDate")).put("BabyBirthTimeStr", "")
					.put("Gender", u.optString("Gender", "0")).put("BabySex", u.optString("childGender"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A page (page from 1, the size in sizeParam) of a collection table kept by user name. */
	private JSONObject collected(ApiServer.Request req, String table, String sizeParam) throws Exception {
		JSONObject user = user(req, "uid");
		String name = user == null ? null : user.optString("UserName");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : store.where(table, r -> r.optString("username").equals(name))) {
			JSONObject item = new JSONObject(r.toString());
			item.remove("username");
			rows.add(item);
		}
		int size = req.intParam(sizeParam, 20);
		return Store.doc(1, "ok", new JSONObject().put("list",
				Store.array(Store.pageNo(rows, req.intParam("page", 1), size))));
	}

	/** Subject, message and user name come URL-encoded by the client, inside the form. */
	private static String decoded(ApiServer.Request req, String name) {
		try {
			return URLDecoder.decode(req.param(name, ""), "UTF-8");
		} catch (Exception e) {
			return req.param(name, "");
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String date(long seconds) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(seconds * 1000));
	}
}
