/* Stand-in for the org.kymjs.aframe KJHttp class used by this app: GET and POST over HttpURLConnection on background threads, with the outcome delivered to a StringCallBack on the main thread. Not the library's code. */
package org.kymjs.aframe.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Requests run on a shared pool of daemon threads (at least HttpConfig.getDownThreadCount()
 * threads). Responses are read as UTF-8. http URLs follow the JVM proxy settings by themselves; an
 * https URL is sent as plain http through http.proxyHost/http.proxyPort when http.proxyHost is set.
 */
public class KJHttp {

	private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(3, 3, 30,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				private final AtomicInteger count = new AtomicInteger();

				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "KJHttp-" + count.incrementAndGet());
					t.setDaemon(true);
					return t;
				}
			});

	static {
		POOL.allowCoreThreadTimeOut(true);
	}

	/** One request: its callback, cancel flag and task. */
	private static final class Call {
		final StringCallBack callBack;
		volatile boolean cancelled;
		volatile Future<?> future;

		Call(StringCallBack callBack) {
			this.callBack = callBack;
		}
	}

	private final HttpConfig config;
	private final List<Call> pending = new ArrayList<Call>();

	public KJHttp() {
		this(new HttpConfig());
	}

	public KJHttp(HttpConfig config) {
		this.config = config == null ? new HttpConfig() : config;
		growPool(this.config.getDownThreadCount());
	}

	private static synchronized void growPool(int threads) {
		if (threads > POOL.getMaximumPoolSize()) {
			POOL.setMaximumPoolSize(threads);
			POOL.setCorePoolSize(threads);
		}
	}

	public void urlGet(String url, StringCallBack callBack) {
		execute("GET", url, null, callBack);
	}

	/** GET with the params appended to the URL as a query string. */
	public void urlGet(String url, KJStringParams params, StringCallBack callBack) {
		String query = params == null ? "" : params.toQueryString();
		if (query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&")) + query;
		}
		execute("GET", url, null, callBack);
	}

	public void get(String url, StringCallBack callBack) {
		urlGet(url, callBack);
	}

	/** POST with params as the body (KJStringParams: form-urlencoded, KJFileParams: multipart); null sends an empty form. */
	public void urlPost(String url, I_HttpParams params, StringCallBack callBack) {
		execute("POST", url, params, callBack);
	}

	public void post(String url, I_HttpParams params, StringCallBack callBack) {
		urlPost(url, params, callBack);
	}

	/**
	 * Cancels every request of this KJHttp that has not finished: none of their callbacks is
	 * delivered any more. The context is not used.
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		synchronized (pending) {
			for (Call call : pending) {
				call.cancelled = true;
				Future<?> f = call.future;
				if (f != null) {
					f.cancel(mayInterruptIfRunning);
				}
			}
			pending.clear();
		}
	}

	/**
	 * Opens a connection for the URL (non-ASCII characters and spaces percent-encoded in UTF-8).
	 * With http.proxyHost set, an https URL is opened as http through that proxy.
	 */
	public static HttpURLConnection openConnection(String url) throws IOException {
		String encoded = encodeUrl(url.trim());
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0
				&& encoded.regionMatches(true, 0, "https:", 0, 6)) {
			int port = 80;
			try {
				port = Integer.parseInt(System.getProperty("http.proxyPort", "80").trim());
			} catch (NumberFormatException ignored) {
				// keep 80
			}
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, port));
			return (HttpURLConnection) new URL("http" + encoded.substring(5)).openConnection(proxy);
		}
		return (HttpURLConnection) new URL(encoded).openConnection();
	}

	private static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char ch = url.charAt(i);
			if (ch > 0x20 && ch < 0x7f) {
				sb.append(ch);
				continue;
			}
			int cp = url.codePointAt(i);
			if (Character.charCount(cp) == 2) {
				i++;
			}
			for (byte b : new String(Character.toChars(cp)).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
				sb.append('%').append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	private void execute(final String method, final String url, final I_HttpParams params,
			final StringCallBack callBack) {
		final Call call = new Call(callBack);
		synchronized (pending) {
			pending.add(call);
		}
		deliver(call, new Runnable() {
			@Override
			public void run() {
				callBack.onPreStart();
			}
		});
		call.future = POOL.submit(new Runnable() {
			@Override
			public void run() {
				perform(call, method, url, params);
			}
		});
	}

	private void perform(final Call call, String method, String url, I_HttpParams params) {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url);
			conn.setConnectTimeout(config.getConnectTimeOut());
			conn.setReadTimeout(config.getReadTimeout());
			conn.setUseCaches(config.isUseCache());
			conn.setRequestMethod(method);
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			if ("POST".equals(method)) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				String type = "application/x-www-form-urlencoded; charset=UTF-8";
				if (params != null) {
					type = params.getContentType();
					params.writeTo(body);
				}
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", type);
				conn.setFixedLengthStreamingMode(body.size());
				OutputStream out = conn.getOutputStream();
				try {
					body.writeTo(out);
				} finally {
					out.close();
				}
			}
			final int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			final String text = in == null ? "" : read(call, in, conn.getContentLengthLong());
			if (code >= 400) {
				final String msg = "HTTP " + code + " " + conn.getResponseMessage();
				finish(call, new Runnable() {
					@Override
					public void run() {
						call.callBack.onFailure(new IOException(msg), code, msg);
					}
				});
			} else {
				finish(call, new Runnable() {
					@Override
					public void run() {
						call.callBack.onSuccess(text);
					}
				});
			}
		} catch (final Exception e) {
			finish(call, new Runnable() {
				@Override
				public void run() {
					call.callBack.onFailure(e, -1, String.valueOf(e.getMessage()));
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String read(final Call call, InputStream in, final long count) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			byte[] chunk = new byte[8192];
			long lastReport = 0;
			int n;
			while ((n = in.read(chunk)) != -1) {
				if (call.cancelled) {
					throw new IOException("cancelled");
				}
				buf.write(chunk, 0, n);
				long now = System.currentTimeMillis();
				if (now - lastReport >= 100) {
					lastReport = now;
					final long current = buf.size();
					deliver(call, new Runnable() {
						@Override
						public void run() {
							call.callBack.onLoading(count, current);
						}
					});
				}
			}
		} finally {
			in.close();
		}
		final long total = buf.size();
		deliver(call, new Runnable() {
			@Override
			public void run() {
				call.callBack.onLoading(count, total);
			}
		});
		return new String(buf.toByteArray(), "UTF-8");
	}

	/** Delivers the final callback r like deliver, and drops the request from the pending list. */
	private void finish(final Call call, final Runnable r) {
		if (call.callBack == null || call.cancelled) {
			forget(call);
			return;
		}
		call.callBack.handler.post(new Runnable() {
			@Override
			public void run() {
				forget(call);
				if (!call.cancelled) {
					r.run();
				}
			}
		});
	}

	private void forget(Call call) {
		synchronized (pending) {
			pending.remove(call);
		}
	}

	/** Runs r on the main thread unless the request was cancelled by then. */
	private static void deliver(final Call call, final Runnable r) {
		if (call.callBack == null || call.cancelled) {
			return;
		}
		call.callBack.handler.post(new Runnable() {
			@Override
			public void run() {
				if (!call.cancelled) {
					r.run();
				}
			}
		});
	}
}
