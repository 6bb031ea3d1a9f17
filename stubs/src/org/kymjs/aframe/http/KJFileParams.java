/* Stand-in for the org.kymjs.aframe KJFileParams class used by this app: text fields and files sent as a multipart/form-data body. Not the library's code. */
package org.kymjs.aframe.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Text fields are written first, then the file parts in the order added. Each file stream is
 * read once, when the body is written, and closed afterwards.
 */
public class KJFileParams implements I_HttpParams {

	private static final String CRLF = "\r\n";

	private static final class FilePart {
		final String name;
		final String fileName;
		final InputStream in;

		FilePart(String name, String fileName, InputStream in) {
			this.name = name;
			this.fileName = fileName;
			this.in = in;
		}
	}

	private final String boundary = "----KJFileParams" + Long.toHexString(System.nanoTime());
	private final Map<String, String> strings = new LinkedHashMap<String, String>();
	private final List<FilePart> files = new ArrayList<FilePart>();

	public KJFileParams() {
	}

	/** A text field; a null key or value is ignored. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			strings.put(key, value);
		}
	}

	/** A file field named key whose content is read from value and sent as fileName. */
	public void put(String key, InputStream value, String fileName) {
		if (key != null && value != null) {
			files.add(new FilePart(key, fileName == null ? key : fileName, value));
		}
	}

	/** The file as a field named "file" with its own name. */
	public void put(File file) throws FileNotFoundException {
		files.add(new FilePart("file", file.getName(), new FileInputStream(file)));
	}

	@Override
	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		for (Map.Entry<String, String> e : strings.entrySet()) {
			write(out, "--" + boundary + CRLF);
			write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF);
			write(out, "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF);
			write(out, e.getValue());
			write(out, CRLF);
		}
		for (FilePart f : files) {
			String type = URLConnection.guessContentTypeFromName(f.fileName);
			write(out, "--" + boundary + CRLF);
			write(out, "Content-Disposition: form-data; name=\"" + f.name + "\"; filename=\""
					+ f.fileName + "\"" + CRLF);
			write(out, "Content-Type: " + (type == null ? "application/octet-stream" : type)
					+ CRLF + CRLF);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = f.in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				f.in.close();
			}
			write(out, CRLF);
		}
		write(out, "--" + boundary + "--" + CRLF);
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}
}
