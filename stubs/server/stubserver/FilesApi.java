/* The replacement server's file store: uploaded pictures are kept and served back by name, beside
 * the pictures its seed data names (stubs/server/files). */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FilesApi implements ApiServer.Module {

	private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();

	/** Keeps an uploaded file and returns the URL it is served at. */
	public static String keep(ApiServer.Request req, ApiServer.Upload upload) {
		String ext = upload.fileName != null && upload.fileName.contains(".")
				? upload.fileName.substring(upload.fileName.lastIndexOf('.')) : ".jpg";
		String name = "f" + System.nanoTime() + ext;
		FILES.put(name, upload.bytes);
		return req.fileUrl(name);
	}

	@Override
	public void register(ApiServer server) {
		Store store = server.store;
		// The picture upload the screens post their photos to: the file is kept and its address is
		// answered as XML, with "[model]" where the client puts the size it wants.
		server.route("insertPic.do", req -> {
			ApiServer.Upload file = req.files.get("file");
			if (file == null || file.bytes.length == 0) {
				return new ApiServer.Reply(400, "text/plain", new byte[0]);
			}
			String url = FilesApi.keep(req, file);
			url = url.substring(0, url.lastIndexOf('/') + 1) + "[model]" + url.substring(url.lastIndexOf('/'));
			store.insert("pictures", new org.json.JSONObject().put("url", url).put("type", req.param("type", ""))
					.put("userid", req.param("userid", "")));
			String xml = "<root><pic><url>" + url + "</url></pic></root>";
			return new ApiServer.Reply(200, "text/xml; charset=utf-8", xml.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		});
	}

	/** Serves /files/<name>; routed by ApiServer for any path under /files/. */
	static ApiServer.Reply serve(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] b = FILES.get(name);
		java.io.File seeded = new java.io.File(System.getProperty("user.dir"), "stubs/server/files/" + name);
		if (b == null && seeded.isFile()) {
			try {
				b = java.nio.file.Files.readAllBytes(seeded.toPath());
			} catch (java.io.IOException e) {
				b = null;
			}
		}
		if (b == null) {
			return new ApiServer.Reply(404, "text/plain", new byte[0]);
		}
		String type = path.endsWith(".png") ? "image/png" : "image/jpeg";
		return new ApiServer.Reply(200, type, b);
	}
}
