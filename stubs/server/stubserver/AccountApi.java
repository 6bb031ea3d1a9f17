/* The replacement server's account endpoints: users get a text message, register, log in, are
 * looked up and change their profile and delivery address; a login hands out the token later
 * requests carry. Remind switches are kept per user (guests share one set), feedback is stored. */
package stubserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountApi implements ApiServer.Module {

	/** The profile fields user/update keeps as the client names them. */
	private static final String[] PROFILE = { "childBirthDate", "childGender", "period", "provinceid",
			"cityid" };
	/** The delivery address fields user/address/set keeps, as user/address/get names them. */
	private static final String[] ADDRESS = { "UserName", "Phone", "Address", "PostCode" };

	@Override
	public void register(ApiServer server) {
		Store store = server.store;
		// A registration code for a mobile not yet taken; the client never sends it back.
		server.route("user/sendsms", req -> {
			String mobile = req.param("mobile", "");
			if (!mobile.matches("1\\d{10}")) {
				return Store.doc(8501, "手机号格式不正确", null);
			}
			if (store.find("users", "Mobile", mobile) != null) {
				return Store.doc(8602, "该手机号已注册", null);
			}
			store.remove("sms", r -> mobile.equals(r.optString("mobile")));
			store.insert("sms", new JSONObject().put("mobile", mobile)
					.put("code", String.valueOf(1000 + store.newId() % 9000)));
			return Store.doc(8200, "验证码已发送", null);
		});
		// uemail carries the e-mail, or the mobile when the client registers by phone.
		server.route("user/reg", req -> {
			String name = req.param("uname", "");
			String mail = req.param("uemail", "");
			if (name.isEmpty() || req.param("psd", "").isEmpty()) {
				return Store.doc(8501, "请填写完整信息", null);
			}
			if (name.matches("\\d+")) {
				return Store.doc(8100, "用户名不能是纯数字", null);
			}
			if (store.find("users", "UserName", name) != null) {
				return Store.doc(8600, "用户名已经存在", null);
			}
			boolean phone = mail.matches("1\\d{10}");
			if (!mail.isEmpty() && store.find("users", phone ? "Mobile" : "Email", mail) != null) {
				return Store.doc(8601, "邮箱已经存在", null);
			}
			JSONObject user = newUser(store, name, req.param("psd"), phone ? "" : mail, phone ? mail : "");
			user.put("Invitation", req.param("invitation", ""));
			JSONObject reply = Store.doc(8200, "注册成功", new JSONObject().put("user_token",
					new JSONObject().put("user_token", store.newToken(user.get("UserId")))));
			reply.put("userInfo", baseInfo(user));
			return reply;
		});
		server.route("user/login", req -> {
			JSONObject user = store.find("users", "UserName", req.param("uname", ""));
			if (user == null) {
				return Store.doc(8502, "用户名不存在", null);
			}
			if (!user.optString("Password").equals(req.param("psd", ""))) {
				return Store.doc(8503, "密码不正确", null);
			}
			return Store.doc(8200, "登录成功", new JSONObject().put("UserBaseInfo", baseInfo(user))
					.put("user_token", new JSONObject().put("user_token", store.newToken(user.get("UserId")))));
		});
		server.route("user/get", req -> {
			if (req.param("email") != null || req.param("mobile") != null) {
				boolean byMail = req.param("email") != null;
				JSONObject user = byMail ? store.find("users", "Email", req.param("email"))
						: store.find("users", "Mobile", req.param("mobile"));
				if (user == null) {
					return Store.doc(byMail ? 8504 : 8502, "用户不存在", null);
				}
				return Store.doc(8200, "ok", new JSONObject().put("userInfo",
						new JSONObject().put("UserName", user.getString("UserName"))
								.put("NickName", user.optString("NickName"))));
			}
			JSONObject user = store.find("users", "UserId", req.param("uid", ""));
			if (user == null) {
				return Store.doc(8502, "用户不存在", null);
			}
			JSONObject info = new JSONObject(user.toString());
			info.remove("Password");
			return Store.doc(8200, "ok", new JSONObject().put("userInfo", info).put("childInfo", children(user)));
		});
		server.route("user/update", req -> {
			JSONObject user = store.find("users", "UserId", req.param("uid", ""));
			if (user == null) {
				return Store.doc(8502, "用户不存在", null);
			}
			String nick = req.param("nickname");
			if (nick != null) {
				if (nick.length() > 16) {
					return Store.doc(8503, "昵称超长", null);
				}
				for (JSONObject other : store.where("users", u -> nick.equals(u.optString("NickName")))) {
					if (other != user) {
						return Store.doc(8508, "昵称不能重复", null);
					}
				}
				user.put("NickName", nick);
			}
			for (String f : PROFILE) {
				if (req.param(f) != null) {
					user.put(f, req.param(f));
				}
			}
			ApiServer.Upload avatar = req.files.get("file");
			if (avatar != null) {
				user.put("AvatarUrl", FilesApi.keep(req, avatar));
			}
			return Store.doc(8200, "修改成功", new JSONObject().put("AvatarUrl", user.optString("AvatarUrl")));
		});
		// The user's default delivery address (data null while there is none).
		server.route("user/address/get", req -> {
			JSONObject address = store.find("addresses", "userId", req.param("userId", ""));
			return Store.doc(1, "ok", address == null ? null : address);
		});
		// Changes only the fields sent; addrId 0 makes the address.
		server.route("user/address/set", req -> {
			String uid = req.param("userId", "");
			if (store.find("users", "UserId", uid) == null) {
				return Store.doc(-1, "用户不存在", null);
			}
			JSONObject address = store.find("addresses", "AddrId", req.param("addrId", "0"));
			if (address == null) {
				address = store.insert("addresses", new JSONObject().put("AddrId", String.valueOf(store.newId()))
						.put("userId", uid));
			}
			for (String f : ADDRESS) {
				String v = req.param(Character.toLowerCase(f.charAt(0)) + f.substring(1));
				if (v != null) {
					address.put(f, v);
				}
			}
			return Store.doc(1, "保存成功", new JSONObject().put("AddrId", address.get("AddrId")));
		});
		// Height and weight the user's pages keep; code false while either is unknown.
		server.route("app/mominfo", req -> {
			JSONObject user = req.user();
			boolean known = user != null && user.has("height") && user.has("weight");
			return new JSONObject().put("code", known).put("data", known ? new JSONObject()
					.put("height", user.get("height")).put("weight", user.get("weight")) : JSONObject.NULL);
		});
		server.route("app/push/lists", req -> Store.doc(1, "ok", Store.array(switches(store, req))));
		server.route("app/push/setup", req -> {
			String id = req.param("pushid", "");
			for (JSONObject s : switches(store, req)) {
				if (id.equals(s.optString("pushid"))) {
					s.put("push", req.intParam("push", 0) == 1 ? 1 : 0);
					return Store.doc(1, "ok", s);
				}
			}
			return Store.doc(-1, "没有这项提醒", null);
		});
		server.route("app/feedback", req -> {
			String text = req.param("TextContent", "");
			if (text.trim().isEmpty()) {
				return new JSONObject().put("Type", 1).put("msg", "内容为空");
			}
			store.insert("feedback", new JSONObject().put("id", store.newId()).put("TextContent", text)
					.put("title", req.param("title", "")).put("app_userid", req.param("app_userid", ""))
					.put("username", req.param("username", "")));
			return new JSONObject().put("Type", 2).put("msg", "反馈成功");
		});
	}

	/** The remind switches of the request's user, copied from the seed's defaults on first use. */
	private static List<JSONObject> switches(Store store, ApiServer.Request req) throws Exception {
		JSONObject user = req.user();
		String owner = user == null ? "guest" : user.optString("UserId");
		if (store.where("push_settings", s -> owner.equals(s.optString("owner"))).isEmpty()) {
			for (JSONObject d : store.where("push_defaults", d -> true)) {
				store.insert("push_settings", new JSONObject(d.toString()).put("owner", owner));
			}
		}
		return store.where("push_settings", s -> owner.equals(s.optString("owner")));
	}

	/** Makes and keeps a user; the password is the hash the client sends. */
	public static JSONObject newUser(Store store, String name, String psd, String email, String mobile)
			throws Exception {
		JSONObject user = new JSONObject().put("UserId", store.newId()).put("UserName", name)
				.put("Password", psd).put("Email", email).put("Mobile", mobile).put("NickName", name)
				.put("Gender", "0").put("AvatarUrl", "").put("City", "");
		return store.insert("users", user);
	}

	private static JSONObject baseInfo(JSONObject user) throws Exception {
		JSONObject info = new JSONObject();
		for (String k : new String[] { "UserName", "UserId", "AvatarUrl", "NickName" }) {
			info.put(k, user.opt(k));
		}
		return info;
	}

	/** The user's baby, from the birth or due date the profile holds (none while it is unset). */
	private static JSONArray children(JSONObject user) throws Exception {
		JSONArray list = new JSONArray();
		String birth = user.optString("childBirthDate", "");
		if (!birth.isEmpty()) {
			list.put(new JSONObject().put("Name", "宝宝").put("Gender", user.optString("childGender", "2"))
					.put("BirthDate", birth));
		}
		return list;
	}
}
