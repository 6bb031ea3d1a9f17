/* Stand-in for the SmartImageView used by this app: an ImageView that loads its picture from a URL in the background. Not the library's code. */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * setImageUrl downloads the image on a background thread and sets it on the main thread, unless
 * another URL was set on the view in the meantime. Decoded images are kept in a small memory
 * cache. A failed download leaves the view as it is.
 */
public class SmartImageView extends ImageView {

	private static final int CONNECT_TIMEOUT_MS = 10000;
	private static final int READ_TIMEOUT_MS = 15000;
	private static final int CACHE_BYTES = 4 * 1024 * 1024;

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(4, new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SmartImageView-" + (++count));
			t.setDaemon(true);
			return t;
		}
	});
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(CACHE_BYTES) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return Math.max(1, value.getRowBytes() * value.getHeight());
		}
	};

	/** The URL whose image this view should end up showing. */
	private volatile String pendingUrl;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(final String url) {
		pendingUrl = url;
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				if (!url.equals(pendingUrl)) {
					return;
				}
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				CACHE.put(url, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(pendingUrl)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		InputStream in = null;
		URLConnection connection = null;
		try {
			connection = open(url);
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			in = connection.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
					// nothing left to do
				}
			}
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}

	/**
	 * http URLs use the JVM proxy settings by themselves. When a proxy is configured
	 * (http.proxyHost), https URLs are fetched as plain http through that proxy.
	 */
	private static URLConnection open(String url) throws IOException {
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0 && url.regionMatches(true, 0, "https:", 0, 6)) {
			int proxyPort = 80;
			String port = System.getProperty("http.proxyPort");
			if (port != null && port.length() > 0) {
				try {
					proxyPort = Integer.parseInt(port.trim());
				} catch (NumberFormatException ignored) {
					// keep the default port
				}
			}
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
			return new URL("http" + url.substring(5)).openConnection(proxy);
		}
		return new URL(url).openConnection();
	}
}
