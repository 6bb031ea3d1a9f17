/* The replacement server's home and content endpoints. */
package stubserver;

import java.util.List;

import org.json.JSONObject;

public class HomeApi implements ApiServer.Module {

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
	}
}
