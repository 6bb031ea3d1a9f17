/* The replacement server's account endpoints: users register, log in, are looked up and change
 * their profile; a login hands out the token later requests carry. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountApi implements ApiServer.Module {

	/** The profile fields user/update keeps as the client names them. */
	private static final String[] PROFILE = { "nickname", "childBirthDate", "childGender", "period",
			"provinceid", "cityid" };

	@Override
	public void register(ApiServer server) {
		Store store = server.store;
		server.route("user/reg", req -> {
			String name = req.param("uname", "");
			if (name.isEmpty() || req.param("psd", "").isEmpty()) {
				return Store.doc(8501, "用户名或密码为空", null);
			}
			if (store.find("users", "UserName", name) != null) {
				return Store.doc(8507, "用户名已存在", null);
			}
			JSONObject user = newUser(store, name, req.param("psd"), req.param("uemail", ""),
					req.param("mobile", ""));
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
			for (String f : PROFILE) {
				if (req.param(f) != null) {
					user.put(f, req.param(f));
				}
			}
			if (req.param("nickname") != null) {
				user.put("NickName", req.param("nickname"));
			}
			ApiServer.Upload avatar = req.files.get("file");
			if (avatar != null) {
				user.put("AvatarUrl", FilesApi.keep(req, avatar));
			}
			return Store.doc(8200, "修改成功", new JSONObject().put("AvatarUrl", user.optString("AvatarUrl")));
		});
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
