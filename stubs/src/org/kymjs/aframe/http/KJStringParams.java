/* Stand-in for the org.kymjs.aframe KJStringParams class used by this app: text parameters sent as an application/x-www-form-urlencoded body or a query string. Not the library's code. */
package org.kymjs.aframe.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Keys keep insertion order; putting a key again replaces its value; a null key or value is ignored. */
public class KJStringParams implements I_HttpParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public KJStringParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	/** "k1=v1&k2=v2" with keys and values URL-encoded in UTF-8. */
	public String toQueryString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	@Override
	public String getContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(toQueryString().getBytes("UTF-8"));
	}

	@Override
	public String toString() {
		return toQueryString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
