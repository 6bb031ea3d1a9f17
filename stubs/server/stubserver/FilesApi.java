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
