/* The replacement server's ask-an-expert endpoints: the question store (categories, hot keywords,
 * search, asking, the question pages with their best answers), the experts, the consultations and the
 * chat service the easemob stand-in is a client of.
 *
 * Consultations: a question to the doctors is stored and given to the stored expert with the fewest
 * open consultations who still has room (max_open); the user is told by the command message
 * expectSubQuectionResult (consultinfo, expertinfo), the expert by expertGrabQuestionResult. With no
 * expert free the consultation waits (expectDoctorNoReply) until a rating closes one. An expert's
 * message to a user with an open consultation also sends the user expectDoctorReply.
 *
 * Chat: the app's users (app accounts and the forum's seeded members alike) sign in with their user
 * id and the chat password the app server gives every user; experts with their expert_id and their
 * own password. Messages wait in the receiver's mailbox until the receiver's client fetches them
 * (im/poll); room messages go to every other member.
 *
 * The ask home: the core questions of each week, the experts' columns, the question categories of
 * two levels (a second level holds the questions of its first level that are about it) and the
 * answered questions. */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskApi implements ApiServer.Module {

	/** The chat password of every app user (their chat name is their user id). */
	static final String CHAT_PASSWORD = "expect_app";
	/** Where a question's page is served (the app's H5 question page). */
	static final String PAGE = "http://apps.askhost.example/ask/ask_detail.html?";
	/** Seconds after which a waiting consultation counts as not answered in time. */
	static final int NO_REPLY_SECONDS = 1800;
	/** Fields of an expert record the clients never see. */
	private static final String[] PRIVATE = { "im_password", "max_open", "comments", "good" };

	private Store store;

	@Override
	public void register(ApiServer server) {
		store = server.store;
		questions(server);
		experts(server);
		consultations(server);
		chat(server);
		askHome(server);
	}

	// ---------------------------------------------------------------- questions

	private void questions(ApiServer server) {
		server.route("3g/label/get", req -> Store.doc(1, "ok", Store.array(store.where("ask_labels", r -> true))));
		// Hot keywords for the stage the due date gives: pregnant while it is ahead, baby after it.
		server.route("ask/getkeywordbybirth", req -> {
			String stage = stage(req.param("brithday", ""));
			JSONArray out = new JSONArray();
			for (JSONObject k : store.where("ask_keywords", r -> stage == null || stage.equals(r.optString("stage")))) {
				if (out.length() < req.intParam("count", 20)) {
					out.put(new JSONObject().put("keyword", k.getString("keyword")));
				}
			}
			return Store.doc(1, "ok", out);
		});
		// Questions whose title or description holds the keyword, newest first; blank finds all.
		server.route("ask/list/search", req -> {
			String key = req.param("keyword", "").trim();
			List<JSONObject> hits = newestFirst(store.where("ask_questions", q -> key.isEmpty()
					|| q.optString("QuestionTitle").contains(key) || q.optString("QuestionDesc").contains(key)));
			JSONArray out = new JSONArray();
			for (JSONObject q : Store.pageNo(hits, req.intParam("page", 1), req.intParam("pagesize", 10))) {
				out.put(new JSONObject().put("questionID", q.getString("QuestionID"))
						.put("questionTitle", q.getString("QuestionTitle")).put("userName", q.optString("UserName"))
						.put("ageyear", q.optString("Ageyear")).put("showCreateTime", q.optString("ShowCreateTime"))
						.put("siteurl", PAGE + q.getString("QuestionID")));
			}
			return Store.doc(1, "ok", out);
		});
		// A category's questions with their best answers.
		server.route("ask/label/list", req -> {
			String label = req.param("label", "0");
			List<JSONObject> hits = newestFirst(store.where("ask_questions", q -> label.equals(q.optString("CatalogID"))));
			JSONArray out = new JSONArray();
			for (JSONObject q : Store.pageNo(hits, req.intParam("page", 1), req.intParam("size", 10))) {
				out.put(new JSONObject(q.toString()).put("Siteurl", PAGE + q.getString("QuestionID")));
			}
			return Store.doc(1, "ok", out);
		});
		// A signed-in user's question; userid is the user id DES-encrypted with "app", as hex.
		server.route("ask/add", req -> {
			JSONObject user = signedIn(req);
			String content = req.param("content", "").trim();
			if (content.isEmpty()) {
				return Store.doc(0, "问题内容不能为空", null);
			}
			String uid = "";
			try {
				uid = Des.decryptHex("app", req.param("userid", ""));
			} catch (Exception e) {
				// checked below
			}
			if (!uid.equals(user.optString("UserId"))) {
				return Store.doc(0, "用户信息有误", null);
			}
			boolean anonym = "1".equals(req.param("anonym"));
			String name = anonym ? "匿名用户" : user.optString("NickName", user.optString("UserName"));
			String id = String.valueOf(store.newId());
			Date now = new Date();
			JSONObject q = new JSONObject().put("QuestionID", id).put("QuestionTitle", content)
					.put("QuestionDesc", content).put("CatalogID", "0").put("UserID", user.optString("UserId"))
					.put("UserName", name).put("Ageyear", "").put("Pv", 0)
					.put("CreateTime", format("yyyy-MM-dd HH:mm:ss", now)).put("ShowCreateTime", format("yyyy-MM-dd", now))
					.put("UserInfo", new JSONObject().put("NickName", name)
							.put("AvatarUrl", anonym ? "" : user.optString("AvatarUrl")));
			if (req.param("expertid") != null) {
				q.put("ExpertID", req.param("expertid")).put("ExpertName", req.param("expertname", ""));
			}
			store.insert("ask_questions", q);
			return Store.doc(1, "提问成功", new JSONObject().put("questionID", id));
		});
		// A question with its asker's stage and, for getbest, its best answer; ispv=1 counts a view.
		server.route("ask/getbyid", req -> {
			JSONObject q = store.find("ask_questions", "QuestionID", req.param("qid", ""));
			if (q == null) {
				throw new ApiServer.ApiError(0, "问题不存在");
			}
			if ("1".equals(req.param("ispv"))) {
				q.put("Pv", q.optInt("Pv") + 1);
			}
			JSONObject row = questionRows(java.util.Collections.singletonList(q)).getJSONObject(0);
			JSONObject best = q.optJSONObject("BestInfo");
			JSONObject out = new JSONObject().put("questionID", q.getString("QuestionID"))
					.put("questionTitle", q.getString("QuestionTitle")).put("questionDesc", q.optString("QuestionDesc"))
					.put("userName", q.optString("UserName")).put("age", row.getString("Age"))
					.put("month", row.getString("Month")).put("pv", String.valueOf(q.optInt("Pv")))
					.put("commentCount", best == null ? "0" : "1").put("createTime", q.optString("CreateTime"))
					.put("userInfo", new JSONObject().put("avatarUrl", q.optJSONObject("UserInfo") == null ? ""
							: q.getJSONObject("UserInfo").optString("AvatarUrl")));
			if (best != null && "true".equals(req.param("getbest"))) {
				JSONObject expert = best.getJSONObject("BestUserInfo");
				out.put("bestInfo", new JSONObject().put("expertName", expert.optString("ExpertName"))
						.put("pic", expert.optString("Pic")).put("field", expert.optString("Field"))
						.put("comment", best.optString("AnswerContent")));
			}
			return Store.doc(1, "ok", out);
		});
		// The question's page: the question and its best answer.
		server.route("ask/ask_detail.html", req -> {
			String id = req.query == null ? "" : req.query.split("&")[0].replaceFirst("^qid=", "");
			JSONObject q = store.find("ask_questions", "QuestionID", id);
			if (q == null) {
				return new ApiServer.Reply(404, "text/html; charset=utf-8", "<html><body>问题不存在</body></html>"
						.getBytes("UTF-8"));
			}
			q.put("Pv", q.optInt("Pv") + 1);
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
					.append(esc(q.getString("QuestionTitle"))).append("</title><meta name=\"description\" content=\"")
					.append(esc(q.optString("QuestionDesc"))).append("\"></head><body><h1>")
					.append(esc(q.getString("QuestionTitle"))).append("</h1><p>").append(esc(q.optString("QuestionDesc")))
					.append("</p><p>").append(esc(q.optString("UserName"))).append(' ')
					.append(esc(q.optString("ShowCreateTime"))).append("</p>");
			JSONObject best = q.optJSONObject("BestInfo");
			if (best != null) {
				html.append("<h2>最佳答案</h2><p>")
						.append(esc(best.optJSONObject("BestUserInfo").optString("ExpertName"))).append(" 答：")
						.append(esc(best.optString("AnswerContent"))).append("</p>");
			} else {
				html.append("<p>还没有专家回答</p>");
			}
			return new ApiServer.Reply(200, "text/html; charset=utf-8",
					html.append("</body></html>").toString().getBytes("UTF-8"));
		});
	}

	/** "pregnant" while the due date is ahead, "baby" after it; null for no date. */
	private static String stage(String due) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(due);
			return d.after(new Date()) ? "pregnant" : "baby";
		} catch (Exception e) {
			return null;
		}
	}

	private static List<JSONObject> newestFirst(List<JSONObject> list) {
		list.sort((a, b) -> b.optString("CreateTime").compareTo(a.optString("CreateTime")));
		return list;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- experts

	private void experts(ApiServer server) {
		server.route("health/expert/list", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject e : Store.pageNo(store.where("experts", r -> true), req.intParam("page", 1),
					req.intParam("length", 10))) {
				out.put(expertInfo(e));
			}
			return Store.doc(1, "ok", out);
		});
		// A profile; each look counts as a visit.
		server.route("health/expert/getdetail", req -> {
			JSONObject e = store.find("experts", "expert_id", req.param("expert_id", ""));
			if (e == null) {
				return Store.doc(0, "专家不存在", null);
			}
			e.put("pv", e.optInt("pv") + 1);
			return Store.doc(1, "ok", expertInfo(e));
		});
		// The experts the user consulted, the latest first.
		server.route("health/list/latest", req -> {
			String uid = user(req).optString("UserId");
			List<JSONObject> seen = new ArrayList<JSONObject>();
			List<String> ids = new ArrayList<String>();
			List<JSONObject> mine = store.where("consults", c -> uid.equals(c.optString("userid"))
					&& !c.optString("expert_id").isEmpty());
			for (int i = mine.size() - 1; i >= 0; i--) {
				String id = mine.get(i).optString("expert_id");
				JSONObject e = store.find("experts", "expert_id", id);
				if (e != null && !ids.contains(id)) {
					ids.add(id);
					seen.add(e);
				}
			}
			JSONArray out = new JSONArray();
			for (JSONObject e : Store.pageNo(seen, req.intParam("page", 1), req.intParam("size", 5))) {
				out.put(expertInfo(e));
			}
			return Store.doc(1, "ok", new JSONObject().put("list", out).put("count", String.valueOf(seen.size())));
		});
	}

	/** An expert as the screens read one: the stored fields, the rate of good ratings, both id spellings. */
	private static JSONObject expertInfo(JSONObject e) throws Exception {
		JSONObject out = new JSONObject(e.toString());
		for (String k : PRIVATE) {
			out.remove(k);
		}
		int comments = e.optInt("comments");
		out.put("goodComment", comments == 0 ? "" : Math.round(100.0 * e.optInt("good") / comments) + "%");
		return out.put("expertid", e.getString("expert_id"));
	}

	// ---------------------------------------------------------------- consultations

	private void consultations(ApiServer server) {
		server.route("health/consumer/question/type", req -> Store.doc(1, "ok", Store.array(store.where("ask_catalogs", r -> true))));
		server.route("health/doctor/question", req -> submit(req, "doctor", null));
		server.route("health/conlust/quick", req -> submit(req, "quick", null));
		server.route("health/conlust/direct", req -> {
			JSONObject e = store.find("experts", "expert_id", req.param("expert_id", ""));
			return e == null ? Store.doc(0, "专家不存在", null) : submit(req, "direct", e);
		});
		// The user's consultations, the newest first.
		server.route("health/doctor/lists", req -> {
			String uid = user(req).optString("UserId");
			List<JSONObject> mine = store.where("consults", c -> uid.equals(c.optString("userid")));
			JSONArray out = new JSONArray();
			for (int i = mine.size() - 1; i >= 0; i--) {
				JSONObject c = mine.get(i);
				JSONObject item = new JSONObject().put("consultid", String.valueOf(c.getInt("consultid")))
						.put("content", c.getString("content")).put("show_time", c.getString("show_time"))
						.put("create_time", c.getString("create_time")).put("status", c.getString("status"));
				JSONObject e = store.find("experts", "expert_id", c.optString("expert_id"));
				if (e != null) {
					item.put("expert_id", e.getString("expert_id")).put("name", e.getString("name"))
							.put("image", e.optString("image")).put("title", e.optString("title"))
							.put("clinic", e.optString("clinic"));
				}
				out.put(item);
			}
			return Store.doc(1, "ok", new JSONObject().put("list", out));
		});
		// Where a consultation stands: 1 waits for an expert, 3 is under way, 4 is rated and closed.
		server.route("health/doctor/status", req -> {
			JSONObject c = consult(req);
			JSONObject data = new JSONObject().put("status", c.getString("status"))
					.put("no_reply_time", NO_REPLY_SECONDS).put("image", c.getJSONArray("images"));
			JSONObject e = store.find("experts", "expert_id", c.optString("expert_id"));
			if (e != null) {
				data.put("expert", new JSONObject().put("expert_id", e.getString("expert_id"))
						.put("name", e.getString("name")).put("image", e.optString("image"))
						.put("title", e.optString("title")));
			}
			JSONObject reply = Store.doc(1, "ok", data);
			return reply.put("currtime", System.currentTimeMillis() / 1000);
		});
		// A rating closes the consultation and frees the expert for one that waits.
		server.route("health/doctor/comment", req -> {
			JSONObject c = consult(req);
			if (c.optJSONObject("comment") != null) {
				return Store.doc(0, "已经评价过了", null);
			}
			JSONObject e = store.find("experts", "expert_id", c.optString("expert_id"));
			int level = req.intParam("level", 0);
			if (e == null || level < 1 || level > 4) {
				return Store.doc(0, "评价有误", null);
			}
			c.put("comment", new JSONObject().put("level", level).put("content", req.param("content", ""))
					.put("user_nick_name", req.param("user_nick_name", "")));
			c.put("status", "4");
			e.put("comments", e.optInt("comments") + 1).put("good", e.optInt("good") + (level >= 3 ? 1 : 0));
			for (JSONObject waiting : store.where("consults", w -> "1".equals(w.optString("status")))) {
				if (!assign(waiting, null)) {
					break;
				}
			}
			return Store.doc(1, "评价成功", null);
		});
		// Whether the user can chat with this expert now: 1 while a consultation with them is open,
		// -1302 when the last one is closed (data.comment: ratings given), -1104 with none.
		server.route("health/consumer/chat/reply", req -> {
			String uid = user(req).optString("UserId");
			String expert = req.param("expert_id", "");
			List<JSONObject> with = store.where("consults", c -> uid.equals(c.optString("userid"))
					&& expert.equals(c.optString("expert_id")));
			if (with.isEmpty()) {
				return Store.doc(-1104, "还没有向这位专家咨询过", null);
			}
			JSONObject last = with.get(with.size() - 1);
			if ("3".equals(last.optString("status"))) {
				return Store.doc(1, "ok", new JSONObject().put("comment", 0));
			}
			return Store.doc(-1302, "咨询已结束", new JSONObject().put("comment", last.optJSONObject("comment") == null ? 0 : 1));
		});
		server.route("health/consumer/chat/wait_race_result", req -> {
			JSONObject c = consult(req);
			JSONObject e = store.find("experts", "expert_id", c.optString("expert_id"));
			if (e == null) {
				return Store.doc(0, "还没有专家接诊", null);
			}
			return Store.doc(1, "ok", new JSONObject().put("expertinfo", expertInfo(e)));
		});
	}

	/** The signed-in user (by the token), who must be the one the userid parameter names. */
	private static JSONObject user(ApiServer.Request req) {
		JSONObject u = signedIn(req);
		String uid = req.param("userid");
		if (uid != null && !uid.equals(u.optString("UserId"))) {
			throw new ApiServer.ApiError(0, "用户信息有误");
		}
		return u;
	}

	private static JSONObject signedIn(ApiServer.Request req) {
		JSONObject u = req.user();
		if (u == null) {
			throw new ApiServer.ApiError(-40, "请先登录");
		}
		return u;
	}

	/** The user's consultation the request names. */
	private JSONObject consult(ApiServer.Request req) {
		String uid = user(req).optString("UserId");
		JSONObject c = store.find("consults", "consultid", req.param("consultid", ""));
		if (c == null || !uid.equals(c.optString("userid"))) {
			throw new ApiServer.ApiError(0, "咨询不存在");
		}
		return c;
	}

	/** Stores a consultation (content comes URL-encoded by the client) and gives it to an expert. */
	private JSONObject submit(ApiServer.Request req, String kind, JSONObject expert) throws Exception {
		JSONObject u = user(req);
		String content = ApiServer.Request.decode(req.param("content", "")).trim();
		if (content.isEmpty()) {
			return Store.doc(0, "问题描述不能为空", null);
		}
		JSONArray images = new JSONArray();
		for (String url : req.param("images", "").split(",")) {
			if (!url.trim().isEmpty()) {
				images.put(url.trim());
			}
		}
		Date now = new Date();
		JSONObject c = new JSONObject().put("consultid", store.newId()).put("userid", u.optString("UserId"))
				.put("kind", kind).put("content", content).put("images", images)
				.put("catalogid", req.param("catalogid", "")).put("expert_id", "").put("status", "1")
				.put("create_time", format("yyyy-MM-dd HH:mm:ss", now)).put("show_time", format("HH:mm", now));
		store.insert("consults", c);
		if (!assign(c, expert)) {
			mail(c.getString("userid"), command("expectDoctorNoReply", c.getString("userid"),
					new JSONObject().put("consultinfo", consultInfo(c))));
		}
		return Store.doc(1, "提交成功", new JSONObject().put("consultId", c.getInt("consultid")));
	}

	/** Gives a waiting consultation to the expert (or the freest one with room) and tells both sides. */
	private boolean assign(JSONObject c, JSONObject expert) throws Exception {
		if (expert == null) {
			int fewest = Integer.MAX_VALUE;
			for (JSONObject e : store.where("experts", r -> true)) {
				int open = open(e);
				if (open < e.optInt("max_open", 3) && open < fewest) {
					fewest = open;
					expert = e;
				}
			}
		}
		if (expert == null) {
			return false;
		}
		c.put("expert_id", expert.getString("expert_id")).put("status", "3");
		JSONObject info = consultInfo(c);
		mail(c.getString("userid"), command("expectSubQuectionResult", c.getString("userid"),
				new JSONObject().put("consultinfo", info).put("expertinfo", expertInfo(expert))));
		mail(expert.getString("expert_id"), command("expertGrabQuestionResult", expert.getString("expert_id"),
				new JSONObject().put("consultinfo", info)));
		return true;
	}

	private int open(JSONObject expert) {
		String id = expert.optString("expert_id");
		return store.where("consults", c -> id.equals(c.optString("expert_id")) && "3".equals(c.optString("status"))).size();
	}

	private static JSONObject consultInfo(JSONObject c) throws Exception {
		return new JSONObject().put("consultid", c.getInt("consultid")).put("userid", c.getString("userid"))
				.put("content", c.getString("content")).put("images", c.getJSONArray("images"))
				.put("create_time", c.getString("create_time"));
	}

	private static String format(String pattern, Date d) {
		return new SimpleDateFormat(pattern).format(d);
	}

	// ---------------------------------------------------------------- chat

	private void chat(ApiServer server) {
		server.route("im/login", req -> {
			String name = req.param("username", "");
			String password = req.param("password", "");
			JSONObject expert = store.find("experts", "expert_id", name);
			boolean ok = expert != null ? password.equals(expert.optString("im_password"))
					: !name.isEmpty() && CHAT_PASSWORD.equals(password);
			if (!ok) {
				return Store.doc(0, "用户名或密码错误", null);
			}
			String session = Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 12);
			store.remove("im_sessions", s -> name.equals(s.optString("user")));
			store.insert("im_sessions", new JSONObject().put("session", session).put("user", name));
			return Store.doc(1, "ok", new JSONObject().put("session", session));
		});
		server.route("im/logout", req -> {
			String session = req.param("session", "");
			store.remove("im_sessions", s -> session.equals(s.optString("session")));
			return Store.doc(1, "ok", null);
		});
		// A message from the session's user: to its user, or to every other member of its room.
		server.route("im/send", req -> {
			String from = chatUser(req);
			JSONObject m = new JSONObject(req.param("message", "{}")).put("from", from);
			String to = m.optString("to", "");
			String type = m.optString("chatType", "Chat");
			List<String> receivers = new ArrayList<String>();
			if (to.isEmpty()) {
				return Store.doc(0, "没有收信人", null);
			}
			if (type.equals("Chat")) {
				receivers.add(to);
			} else {
				JSONObject room = store.find("im_rooms", "room", to);
				JSONArray members = room == null ? new JSONArray() : room.getJSONArray("members");
				for (int i = 0; i < members.length(); i++) {
					if (!from.equals(members.getString(i))) {
						receivers.add(members.getString(i));
					}
				}
			}
			store.insert("im_messages", new JSONObject(m.toString()));
			for (String r : receivers) {
				mail(r, m);
			}
			if (type.equals("Chat") && store.find("experts", "expert_id", from) != null) {
				for (JSONObject c : store.where("consults", c -> to.equals(c.optString("userid"))
						&& from.equals(c.optString("expert_id")) && "3".equals(c.optString("status")))) {
					mail(to, command("expectDoctorReply", to, new JSONObject().put("consultinfo", consultInfo(c))));
				}
			}
			return Store.doc(1, "ok", new JSONObject().put("msgId", m.optString("msgId")));
		});
		// What waits for the session's user, oldest first; each message is handed over once.
		server.route("im/poll", req -> {
			String user = chatUser(req);
			JSONArray out = new JSONArray();
			for (JSONObject mail : store.where("im_mail", r -> user.equals(r.optString("user")))) {
				out.put(mail.getJSONObject("message"));
			}
			store.remove("im_mail", r -> user.equals(r.optString("user")));
			return Store.doc(1, "ok", new JSONObject().put("messages", out));
		});
		server.route("im/join", req -> {
			String user = chatUser(req);
			String id = req.param("room", "");
			JSONObject room = store.find("im_rooms", "room", id);
			if (room == null) {
				room = store.insert("im_rooms", new JSONObject().put("room", id).put("members", new JSONArray()));
			}
			JSONArray members = room.getJSONArray("members");
			boolean in = false;
			for (int i = 0; i < members.length(); i++) {
				in |= user.equals(members.getString(i));
			}
			if (!in) {
				members.put(user);
			}
			return Store.doc(1, "ok", null);
		});
		server.route("im/leave", req -> {
			String user = chatUser(req);
			JSONObject room = store.find("im_rooms", "room", req.param("room", ""));
			JSONArray members = room == null ? new JSONArray() : room.getJSONArray("members");
			for (int i = members.length() - 1; i >= 0; i--) {
				if (user.equals(members.getString(i))) {
					members.remove(i);
				}
			}
			return Store.doc(1, "ok", null);
		});
	}

	private String chatUser(ApiServer.Request req) {
		JSONObject s = store.find("im_sessions", "session", req.param("session", ""));
		if (s == null) {
			throw new ApiServer.ApiError(0, "未登录聊天服务");
		}
		return s.optString("user");
	}

	/** Leaves a message in the user's mailbox. */
	private void mail(String user, JSONObject message) throws Exception {
		store.insert("im_mail", new JSONObject().put("user", user).put("message", message));
	}

	/** A command message from the service to the user. */
	private JSONObject command(String action, String to, JSONObject attributes) throws Exception {
		return new JSONObject().put("msgId", "cmd" + store.newId()).put("type", "CMD").put("chatType", "Chat")
				.put("from", "admin").put("to", to).put("time", System.currentTimeMillis())
				.put("body", new JSONObject().put("kind", "cmd").put("action", action)).put("attributes", attributes);
	}

	// ---------------------------------------------------------------- the ask home and its lists

	private void askHome(ApiServer server) {
		// The core questions of a week of pregnancy (1-40) or of the baby's life (41-88).
		server.route("health/topic/latesttopic", req -> {
			int week = req.intParam("week", 1);
			List<JSONObject> topics = store.where("ask_topics", t -> t.optInt("week_from") <= week && week <= t.optInt("week_to"));
			JSONArray out = new JSONArray();
			for (JSONObject t : topics) {
				JSONObject item = new JSONObject(t.toString());
				item.remove("week_from");
				item.remove("week_to");
				out.put(item);
			}
			return Store.doc(1, "ok", out);
		});
		// The experts' columns, each with its expert.
		server.route("health/expert/getcolumnlist", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : Store.pageNo(store.where("ask_columns", r -> true), req.intParam("page", 1), req.intParam("size", 10))) {
				JSONObject e = store.find("experts", "expert_id", c.optString("expert_id"));
				JSONObject item = new JSONObject(c.toString());
				if (e != null) {
					item.put("expertInfo", new JSONObject().put("expert_id", e.getString("expert_id")).put("name", e.getString("name"))
							.put("image", e.optString("image")).put("company_name", e.optString("company_name")));
				}
				out.put(item);
			}
			return Store.doc(1, "ok", new JSONObject().put("list", out));
		});
		// The second-level categories of a first-level one (the categories of the search page).
		server.route("expert/ask/getlevel", req -> {
			String first = req.param("firstLevel", "");
			JSONArray out = new JSONArray();
			for (JSONObject l : store.where("ask_levels", l -> first.equals(l.optString("firstId")))) {
				out.put(new JSONObject().put("id", l.getInt("id")).put("name", l.getString("name")));
			}
			return Store.doc(1, "ok", out);
		});
		// A category's questions: all of the first level, or those about the second level's topic.
		server.route("expert/ask/getquestion", req -> {
			String first = req.param("firstLevel", "");
			JSONObject level = store.find("ask_levels", "id", req.param("secondLevel", "all"));
			String topic = level == null ? "" : level.getString("name");
			List<JSONObject> hits = newestFirst(store.where("ask_questions", q -> first.equals(q.optString("CatalogID"))
					&& (q.optString("QuestionTitle").contains(topic) || q.optString("QuestionDesc").contains(topic))));
			return Store.doc(1, "ok", questionRows(Store.pageNo(hits, req.intParam("page", 1), req.intParam("size", 10))));
		});
		// The answered questions of the stage the birthday gives, newest first.
		server.route("expert/ask/goodquestion", req -> {
			String stage = stage(req.param("babyBirthday", ""));
			List<JSONObject> hits = newestFirst(store.where("ask_questions", q -> q.optJSONObject("BestInfo") != null
					&& (stage == null || stage.equals(q.optString("Ageyear").startsWith("孕") ? "pregnant" : "baby"))));
			return Store.doc(1, "ok", questionRows(Store.pageNo(hits, req.intParam("page", 1), req.intParam("size", 10))));
		});
		// The profile of the doctor who took the user's consultation (id: the consultid).
		server.route("healt/doctor/expertinfo", req -> {
			String uid = user(req).optString("UserId");
			JSONObject c = store.find("consults", "consultid", req.param("id", ""));
			JSONObject e = c == null || !uid.equals(c.optString("userid")) ? null
					: store.find("experts", "expert_id", c.optString("expert_id"));
			if (e == null) {
				return Store.doc(0, "还没有医生接诊", null);
			}
			JSONArray fields = e.optJSONArray("field");
			StringBuilder goodAt = new StringBuilder();
			for (int i = 0; fields != null && i < fields.length(); i++) {
				goodAt.append(i > 0 ? "、" : "").append(fields.getJSONObject(i).optString("field_name"));
			}
			return Store.doc(1, "ok", new JSONObject().put("name", e.getString("name")).put("image", e.optString("image"))
					.put("clinic", e.optString("clinic")).put("title", e.optString("title"))
					.put("hospital", e.optString("company_name")).put("recommend_rate", expertInfo(e).optString("goodComment"))
					.put("good_at", goodAt.toString()).put("desc", e.optString("introduction")));
		});
	}

	/** Questions as the category lists read them: the asker's stage as Age (-1 pregnant, else years) and Month. */
	private static JSONArray questionRows(List<JSONObject> questions) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject q : questions) {
			String stage = q.optString("Ageyear");
			int n = Integer.parseInt("0" + stage.replaceAll("\\D", ""));
			boolean pregnant = stage.startsWith("孕");
			int month = pregnant ? (n + 3) / 4 : stage.endsWith("个月") ? n : 0;
			out.put(new JSONObject(q.toString()).put("Age", pregnant ? "-1" : "0").put("Month", String.valueOf(month)));
		}
		return out;
	}
}
