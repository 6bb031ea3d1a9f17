/* The replacement server's live endpoints: the lecture hall's lives (live now, replays and
 * previews) and expert lectures and forum lectures, paged; anchors the server allows open a live
 * (listed for everyone at once) and end it; viewers enter, leave, watch replays and send likes,
 * which the live keeps. */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the lecture-hall live routes from the shared Store and changes its rows in place, so
 * later requests see each change. Live rights come from a live_anchors row matched by the user's
 * UserName. anchorenter reuses the user's on-air live or inserts one with status "1" and zero
 * counts, and anchorquit sets status "0" and adds a playback address. Viewers are kept as an id
 * array per roomid in the live_fans map, so online_count rises only for a new id while
 * viewer_count rises on every enter. An unknown roomid throws ApiServer.ApiError, and the lists
 * come five rows a page.
 */
public class LiveApi implements ApiServer.Module {

	/** Rows a page of any list here. */
	static final int PAGE = 5;

	@Override
	public void register(ApiServer server) {
		Store store = server.store;
		server.route("live/fetchlist", req -> {
			List<JSONObject> lives = store.where("lives", r -> true);
			// Lives on air first, then the newest.
			lives.sort(Comparator.comparing((JSONObject r) -> !"1".equals(r.optString("status")))
					.thenComparing(r -> r.optString("create_time"), Comparator.reverseOrder()));
			return Store.doc(1, "ok", Store.array(page(lives, req)));
		});
		server.route("live/anchorinfo", req -> Store.doc(1, "ok", live(store, req)));
		server.route("live/anchorright", req -> {
			JSONObject anchor = anchor(store, req.param("userid", ""));
			return anchor == null ? Store.doc(0, "没有直播权限", null) : Store.doc(1, "有直播权限", null);
		});
		server.route("live/anchorenter", req -> {
			JSONObject user = store.find("users", "UserId", req.param("userid", ""));
			JSONObject anchor = anchor(store, req.param("userid", ""));
			if (anchor == null) {
				return Store.doc(0, "没有直播权限", null);
			}
			JSONObject room = new JSONObject().put("status", anchor.optString("status"))
					.put("title", anchor.optString("title")).put("frontcover", anchor.optString("frontcover"))
					.put("chatroom_id", anchor.optString("chatroom_id"))
					.put("screen_direction", anchor.optString("screen_direction"));
			if (!"1".equals(anchor.optString("status"))) {
				return Store.doc(1, "直播间未开通", room);
			}
			JSONObject live = onAir(store, user.get("UserId"));
			if (live == null) {
				String roomid = String.valueOf(store.newId());
				live = store.insert("lives", new JSONObject().put("roomid", roomid).put("status", "1")
						.put("userid", String.valueOf(user.get("UserId"))).put("account_type", "0")
						.put("userInfo", new JSONObject().put("avatarUrl", user.optString("AvatarUrl"))
								.put("nickName", user.optString("NickName")))
						.put("title", anchor.optString("title")).put("desc", anchor.optString("desc"))
						.put("frontcover", anchor.optString("frontcover"))
						.put("chatroom_id", anchor.optString("chatroom_id"))
						.put("screen_direction", anchor.optString("screen_direction"))
						.put("play_url", "rtmp://pili-live-rtmp.live.example/expect/" + roomid)
						.put("history_url", "").put("create_time", now()).put("online_count", 0)
						.put("viewer_count", 0).put("virtual_viewer_count", 0).put("like_count", 0)
						.put("virtual_like_count", 0).put("tags", new JSONArray()));
			}
			room.put("roomid", live.getString("roomid"))
					.put("publish_url", "rtmp://pili-publish.live.example/expect/" + live.getString("roomid"));
			return Store.doc(1, "ok", room);
		});
		server.route("live/anchorquit", req -> {
			JSONObject live = store.find("lives", "roomid", req.param("roomid", ""));
			if (live == null || !live.optString("userid").equals(req.param("userid", ""))) {
				return Store.doc(0, "直播间不存在", null);
			}
			live.put("status", "0").put("online_count", 0).put("history_url",
					"http://pili-playback.live.example/expect/" + live.getString("roomid") + ".m3u8");
			return Store.doc(1, "直播已结束", null);
		});
		server.route("live/fansenter", req -> {
			JSONObject live = live(store, req);
			JSONArray fans = fans(store, live);
			String uid = req.param("userid", "");
			if (!contains(fans, uid)) {
				fans.put(uid);
				live.put("online_count", live.optInt("online_count") + 1);
			}
			live.put("viewer_count", live.optInt("viewer_count") + 1);
			int gag = store.where("live_gags", r -> r.optString("roomid").equals(live.optString("roomid"))
					&& r.optString("userid").equals(uid)).isEmpty() ? 0 : 1;
			return Store.doc(1, "ok", new JSONObject().put("gag", gag));
		});
		server.route("live/fansquit", req -> {
			JSONObject live = live(store, req);
			JSONArray fans = fans(store, live);
			for (int i = fans.length() - 1; i >= 0; i--) {
				if (fans.optString(i).equals(req.param("userid", ""))) {
					fans.remove(i);
					live.put("online_count", Math.max(0, live.optInt("online_count") - 1));
				}
			}
			return Store.doc(1, "ok", null);
		});
		server.route("live/viewcount", req -> {
			JSONObject live = live(store, req);
			live.put("viewer_count", live.optInt("viewer_count") + 1);
			return Store.doc(1, "ok", null);
		});
		server.route("live/changelikecount", req -> {
			JSONObject live = live(store, req);
			live.put("like_count", live.optInt("like_count") + Math.max(0, req.intParam("like_count", 0)));
			return Store.doc(1, "ok", new JSONObject().put("like_count", live.optInt("like_count")));
		});
		server.route("live/messagelist", req -> {
			List<JSONObject> lines = store.where("live_messages",
					r -> r.optString("roomid").equals(req.param("roomid", "")));
			lines.sort(Comparator.comparingInt(r -> r.optInt("delayed")));
			JSONArray data = new JSONArray();
			for (JSONObject line : lines) {
				data.put(new JSONObject().put("delayed", line.optInt("delayed")).put("payload", new JSONObject()
						.put("bodies", new JSONArray().put(new JSONObject().put("msg", line.optString("msg"))))
						.put("ext", new JSONObject().put("toNickName", line.optString("toNickName")))));
			}
			return Store.doc(1, "ok", data);
		});
		server.route("v1/expert/lecture", req -> {
			String period = req.param("app_period", "");
			List<JSONObject> lectures = store.where("lectures", r -> period.isEmpty()
					|| r.optString("app_period").isEmpty() || r.optString("app_period").equals(period));
			return Store.doc(1, "ok", new JSONObject().put("lectures",
					new JSONObject().put("data", Store.array(page(lectures, req)))));
		});
		server.route("v1/expert/forum", req -> Store.doc(1, "ok",
				new JSONObject().put("data", Store.array(page(store.where("forum_lectures", r -> true), req)))));
	}

	private static List<JSONObject> page(List<JSONObject> all, ApiServer.Request req) {
		return Store.pageNo(all, req.intParam("page", 1), PAGE);
	}

	/** The anchor record of a user the server keeps, by user name, or null. */
	private static JSONObject anchor(Store store, String userId) {
		JSONObject user = store.find("users", "UserId", userId);
		return user == null ? null : store.find("live_anchors", "UserName", user.optString("UserName"));
	}

	/** The user's live that is on air, or null. */
	private static JSONObject onAir(Store store, Object userId) {
		List<JSONObject> on = store.where("lives", r -> "1".equals(r.optString("status"))
				&& r.optString("userid").equals(String.valueOf(userId)));
		return on.isEmpty() ? null : on.get(0);
	}

	private static JSONObject live(Store store, ApiServer.Request req) {
		JSONObject live = store.find("lives", "roomid", req.param("roomid", ""));
		if (live == null) {
			throw new ApiServer.ApiError(0, "直播间不存在");
		}
		return live;
	}

	/** The user ids in a live now. */
	private static JSONArray fans(Store store, JSONObject live) throws Exception {
		JSONObject all = store.map("live_fans");
		if (!all.has(live.getString("roomid"))) {
			all.put(live.getString("roomid"), new JSONArray());
		}
		return all.getJSONArray(live.getString("roomid"));
	}

	private static boolean contains(JSONArray a, String value) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
