/* The replacement server's sync endpoints: a logged-in user uploads the records kept on the phone
 * one type at a time (start, upload, finish), the server keeps each upload with its user and
 * answers where the last sync stopped. Pictures go first to the upload in FilesApi. */
package stubserver;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncApi implements ApiServer.Module {

	@Override
	public void register(ApiServer server) {
		Store store = server.store;
		// Where the user's sync stands: no data before the first step of a sync, otherwise the
		// type last worked on, with status 0 while that step is open and 1 once it is finished.
		server.route("app/sync/status", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return Store.doc(0, "请先登录", null);
			}
			return Store.doc(1, "ok", store.map("sync_state").optJSONObject(user.getString("UserId")));
		});
		server.route("app/sync/start", req -> {
			JSONObject user = req.user();
			int type = req.intParam("type", 0);
			if (user == null || type < 1 || type > 8 || req.param("signature", "").isEmpty()) {
				return Store.doc(0, "同步参数错误", null);
			}
			store.map("sync_state").put(user.getString("UserId"), new JSONObject().put("type", type)
					.put("status", 0).put("signature", req.param("signature")));
			return Store.doc(1, "ok", null);
		});
		server.route("app/sync/upload", req -> {
			JSONObject user = req.user();
			JSONObject state = user == null ? null : store.map("sync_state").optJSONObject(user.getString("UserId"));
			if (state == null || state.getInt("status") != 0 || state.getInt("type") != req.intParam("type", 0)) {
				return Store.doc(0, "请先开始同步", null);
			}
			JSONArray data;
			try {
				data = new JSONArray(req.param("data", ""));
			} catch (Exception e) {
				return Store.doc(0, "数据格式错误", null);
			}
			int id = store.newId();
			store.insert("sync_uploads", new JSONObject().put("data_id", String.valueOf(id))
					.put("UserId", user.get("UserId")).put("type", state.getInt("type"))
					.put("signature", state.getString("signature")).put("data", data).put("finished", false));
			return Store.doc(1, "ok", new JSONObject().put("data_id", String.valueOf(id)));
		});
		server.route("app/sync/finish", req -> {
			JSONObject user = req.user();
			JSONObject upload = store.find("sync_uploads", "data_id", req.param("id", ""));
			if (user == null || upload == null || !upload.optString("UserId").equals(user.optString("UserId"))) {
				return Store.doc(0, "没有这次上传", null);
			}
			upload.put("finished", true);
			int type = upload.getInt("type");
			String uid = user.getString("UserId");
			if (type == 8) {
				// The last type closes the sync; the next one starts again from the first type.
				store.map("sync_state").remove(uid);
			} else {
				store.map("sync_state").put(uid, new JSONObject().put("type", type).put("status", 1));
			}
			return Store.doc(1, "ok", null);
		});
		server.route("app/sync/finishall", req -> {
			JSONObject user = req.user();
			if (user == null) {
				return Store.doc(0, "请先登录", null);
			}
			store.map("sync_state").remove(user.getString("UserId"));
			return Store.doc(1, "ok", null);
		});
		// The photo server answers in XML; "[model]" in the address stands for the size asked for.
	}
}
