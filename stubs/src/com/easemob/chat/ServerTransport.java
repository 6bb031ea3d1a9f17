/* Part of the easemob chat SDK stand-in (not the library's code): the chat service as a client of the app's
 * replacement server, over HTTP through the JVM's proxy setting like every other request of the app.
 * Signing in opens a session (im/login); messages go out with im/send; rooms are joined with im/join; what the
 * server keeps for the user is fetched with im/poll right after the login (handed over as offline messages)
 * and then every POLL_MS on the main thread's clock, and handed to the receiver on the main thread.
 * Replies have the server's form: an outer {code,msg,data} whose data is the text of an inner {code,msg,data}. */
package com.easemob.chat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

class ServerTransport implements EMTransport {

	/** Where the chat service answers; the proxy setting takes every host to the replacement server. */
	static final String BASE = "http://im.chat.example/im/";
	/** How often the signed-in user's messages are fetched. */
	static final long POLL_MS = 2000;

	private final Handler main = new Handler(Looper.getMainLooper());
	private Receiver receiver;
	private String session;
	private boolean polling;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			poll(false);
		}
	};

	@Override
	public synchronized void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void login(final String user, final String password, final EMCallBack callBack) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject data = call("login", "username", user, "password", password);
					synchronized (ServerTransport.this) {
						session = data.getString("session");
					}
					callBack.onSuccess();
					main.post(new Runnable() {
						@Override
						public void run() {
							main.removeCallbacks(poll);
							poll(true);
						}
					});
				} catch (Exception e) {
					callBack.onError(-1, e.getMessage());
				}
			}
		});
	}

	@Override
	public void logout() {
		final String old;
		synchronized (this) {
			old = session;
			session = null;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				main.removeCallbacks(poll);
			}
		});
		if (old != null) {
			AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					try {
						call("logout", "session", old);
					} catch (Exception e) {
						// the session ends on the server side anyway at the next login
					}
				}
			});
		}
	}

	@Override
	public void send(final JSONObject message, final EMCallBack callBack) {
		final String s = session();
		if (s == null) {
			callBack.onError(-1, "not logged in");
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					call("send", "session", s, "message", message.toString());
					callBack.onSuccess();
				} catch (Exception e) {
					callBack.onError(-1, e.getMessage());
				}
			}
		});
	}

	@Override
	public void joinRoom(final String roomId, final EMCallBack callBack) {
		final String s = session();
		if (s == null) {
			callBack.onError(-1, "not logged in");
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					call("join", "session", s, "room", roomId);
					callBack.onSuccess();
				} catch (Exception e) {
					callBack.onError(-1, e.getMessage());
				}
			}
		});
	}

	@Override
	public void leaveRoom(final String roomId) {
		final String s = session();
		if (s == null) {
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					call("leave", "session", s, "room", roomId);
				} catch (Exception e) {
					// the room keeps the user until the service drops it
				}
			}
		});
	}

	private synchronized String session() {
		return session;
	}

	/** Fetches what waits for the user (on the main thread); the next fetch follows POLL_MS after this one ends. */
	private void poll(final boolean offline) {
		final String s = session();
		if (s == null || polling) {
			return;
		}
		polling = true;
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				JSONArray got = null;
				try {
					got = call("poll", "session", s).optJSONArray("messages");
				} catch (Exception e) {
					// tried again at the next poll
				}
				final JSONArray messages = got;
				main.post(new Runnable() {
					@Override
					public void run() {
						polling = false;
						if (!s.equals(session())) {
							return;
						}
						Receiver r;
						synchronized (ServerTransport.this) {
							r = receiver;
						}
						for (int i = 0; messages != null && r != null && i < messages.length(); i++) {
							r.onReceive(messages.optJSONObject(i), offline);
						}
						main.postDelayed(poll, POLL_MS);
					}
				});
			}
		});
	}

	/** Posts the form to the chat service and returns the inner data; an error code throws. */
	private static JSONObject call(String action, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < form.length; i += 2) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + action).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setConnectTimeout(15000);
		c.setReadTimeout(15000);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while (in != null && (n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		c.disconnect();
		JSONObject outer = new JSONObject(buf.toString("UTF-8"));
		if (outer.optInt("code") <= 0) {
			throw new Exception(outer.optString("msg"));
		}
		JSONObject inner = new JSONObject(outer.getString("data"));
		if (inner.optInt("code") <= 0) {
			throw new Exception(inner.optString("msg"));
		}
		JSONObject data = inner.optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}
}
