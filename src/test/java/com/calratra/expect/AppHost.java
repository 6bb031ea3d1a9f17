package com.calratra.expect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ApiServer;

/**
 * The host the app runs in under Robolectric, shared by the start and the tests: it starts the
 * replacement server and points the JVM's proxy at it, links the device's database folder, starts
 * the launcher activity from the manifest and then plays the system's part, creating each activity
 * the app starts, finishing and resuming as the app asks, delivering results and running started
 * services, while the main looper and the background work run until the app rests.
 */
public class AppHost {

	/** The embedded-activity fix for the host is named in robolectric.properties (EmbeddedActivityShadow). */
	public final ApiServer server;
	public final Application app;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Object[]> pendingResults = new ArrayList<Object[]>();
	private final List<Activity> seen = new ArrayList<Activity>();

	public AppHost() {
		try {
			server = ApiServer.get();
			server.store.reset();
			server.clearRequests();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			app = RuntimeEnvironment.getApplication();
			System.setProperty("robolectric.bindRealServices", "true"); // bindService creates and binds the app's own service
			disableSdkSandboxActivityCheck();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * On a device /data/data/<package>/databases is where the app's databases live; make it so here.
	 * The folder is one per machine, so runs that start the app at the same time take turns.
	 */
	private void linkDatabaseFolder() throws Exception {
		File dbDir = app.getDatabasePath("edm.db").getParentFile();
		dbDir.mkdirs();
		Path link = new File("/data/data/" + app.getPackageName() + "/databases").toPath();
		Files.createDirectories(link.getParent());
		if (Files.isSymbolicLink(link) || Files.exists(link)) {
			if (!Files.isSymbolicLink(link)) {
				deleteTree(link.toFile());
			} else {
				Files.delete(link);
			}
		}
		Files.createSymbolicLink(link, dbDir.toPath());
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/**
	 * The host's ActivityThread lacks the system context that embedded activities
	 * (LocalActivityManager) check against the SDK sandbox; that check is off here.
	 */
	private static void disableSdkSandboxActivityCheck() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> iface = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		final Object real = Class.forName("com.android.sdksandbox.flags.FeatureFlagsImpl").getConstructor()
				.newInstance();
		Object proxy = Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface },
				(p, m, a) -> m.getName().equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE : m.invoke(real, a));
		Field f = flags.getDeclaredField("FEATURE_FLAGS");
		f.setAccessible(true);
		f.set(null, proxy);
	}

	/** Starts the manifest's MAIN/LAUNCHER activity and runs until the app rests. */
	public Activity launch() {
		try (java.nio.channels.FileChannel lock = java.nio.channels.FileChannel.open(
				new File(System.getProperty("java.io.tmpdir"), "expect-databases.lock").toPath(),
				java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE);
				java.nio.channels.FileLock held = lock.lock()) {
			linkDatabaseFolder();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			start(intent, -1);
			settle();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		} catch (Exception e) {
			throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
		}
		return top();
	}

	/** A later start: the open screens are closed, as when the user leaves, and the launcher runs again. */
	public Activity restart() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			boolean top = i == stack.size() - 1;
			ActivityController<? extends Activity> c = stack.remove(i);
			if (!c.get().isDestroyed()) {
				c.get().finish();
				if (top) {
					c.pause().stop();
				}
				c.destroy();
			}
		}
		pendingResults.clear();
		settle();
		return launch();
	}

	/** The activity on top, or null. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The top activity, or the tab on show when the top is a tab host. */
	public Activity screen() {
		Activity a = top();
		if (a instanceof ActivityGroup) {
			Activity child = ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity();
			if (child != null) {
				return child;
			}
		}
		return a;
	}

	/** Activities in order of appearance, for the start's report. */
	public List<Activity> seen() {
		return seen;
	}

	private void start(Intent intent, int requestCode) {
		try {
			String name = intent.getComponent().getClassName();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name, true,
					app.getClassLoader());
			Activity starter = screen();
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (below != null && !below.get().isFinishing()) {
				below.pause();
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			stack.add(c);
			c.setup();
			// A device in touch mode gives a new window's focus to its first view that takes it there (an EditText).
			ArrayList<View> touchFocusables = new ArrayList<View>();
			c.get().getWindow().getDecorView().addFocusables(touchFocusables, View.FOCUS_FORWARD,
					View.FOCUSABLES_TOUCH_MODE);
			if (!touchFocusables.isEmpty()) {
				touchFocusables.get(0).requestFocus();
			}
			seen.add(c.get());
			if (requestCode >= 0 && starter != null) {
				pendingResults.add(new Object[] { c.get(), starter, requestCode });
			}
			if (below != null && !below.get().isFinishing()) {
				below.stop();
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper and background work, following activities, until nothing moves. */
	public void settle() {
		int quiet = 0;
		for (int round = 0; round < 2000 && quiet < 6; round++) {
			boolean moved = step();
			quiet = moved ? 0 : quiet + 1;
			if (!moved) {
				sleep(25);
			}
		}
	}

	/** Moves the clock on by ms (timers, animations, delayed posts), settling as it goes. */
	public void advance(long ms) {
		for (long t = 0; t < ms; t += 250) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(250, ms - t)));
			settle();
		}
	}

	private boolean step() {
		boolean moved = server.busy()
				|| ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
				|| busy(httpPool());
		if (moved) {
			sleep(10);
		}
		if (!shadowOf(Looper.getMainLooper()).isIdle()) {
			// Robolectric moves the clock on by a frame for each frame an animation asks for, so
			// animations play out at once; work that only draws frames is not work still to come.
			long before = android.os.SystemClock.uptimeMillis();
			shadowOf(Looper.getMainLooper()).idle();
			moved |= android.os.SystemClock.uptimeMillis() == before;
		}
		ShadowActivity.IntentForResult next;
		while ((next = nextStartedActivity()) != null) {
			if (next.intent.getComponent() == null) {
				answerOutside(next);
				moved = true;
				continue;
			}
			start(next.intent, next.requestCode);
			moved = true;
		}
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			startService(service);
			moved = true;
		}
		moved |= stopServices();
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing() || c.get().isDestroyed()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				if (!c.get().isDestroyed()) {
					c.close();
				}
				deliverResult(c.get());
				if (wasTop && !stack.isEmpty()) {
					ActivityController<? extends Activity> now = stack.get(stack.size() - 1);
					if (!now.get().isFinishing()) {
						now.restart().resume();
					}
				}
				moved = true;
			}
		}
		return moved;
	}

	/** The oldest activity start the app asked for and the host has not made yet. */
	private static ShadowActivity.IntentForResult nextStartedActivity() {
		try {
			Object shadow = org.robolectric.shadow.api.Shadow.extract(
					android.app.ActivityThread.currentActivityThread().getInstrumentation());
			java.lang.reflect.Method clear = shadow.getClass().getDeclaredMethod("clearNextStartedActivities");
			Field list = shadow.getClass().getDeclaredField("startedActivitiesForResults");
			list.setAccessible(true);
			clear.setAccessible(true);
			@SuppressWarnings("unchecked")
			List<ShadowActivity.IntentForResult> starts = (List<ShadowActivity.IntentForResult>) list.get(shadow);
			if (starts.isEmpty()) {
				return null;
			}
			ShadowActivity.IntentForResult first = starts.remove(0);
			if (starts.isEmpty()) {
				clear.invoke(shadow);
			}
			return first;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void deliverResult(Activity finished) {
		for (int i = 0; i < pendingResults.size(); i++) {
			Object[] r = pendingResults.get(i);
			if (r[0] == finished) {
				pendingResults.remove(i);
				Activity starter = (Activity) r[1];
				ShadowActivity s = shadowOf(finished);
				if (!starter.isDestroyed()) {
					shadowOf(starter).callOnActivityResult((Integer) r[2], s.getResultCode(), s.getResultIntent());
				}
				return;
			}
		}
	}

	private final List<Service> services = new ArrayList<Service>();

	private void startService(Intent intent) {
		try {
			ComponentName cn = intent.getComponent();
			if (cn == null) {
				return;
			}
			for (Service s : services) {
				if (s.getClass().getName().equals(cn.getClassName())) {
					s.onStartCommand(intent, 0, services.size());
					return;
				}
			}
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName(), true,
					app.getClassLoader());
			Service s = Robolectric.buildService(cls, intent).create().get();
			services.add(s);
			s.onStartCommand(intent, 0, services.size());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The KJHttp stand-in's request threads: a request on its way counts as work going on. */
	private static java.util.concurrent.ThreadPoolExecutor httpPool() {
		try {
			Field f = org.kymjs.aframe.http.KJHttp.class.getDeclaredField("POOL");
			f.setAccessible(true);
			return (java.util.concurrent.ThreadPoolExecutor) f.get(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean busy(java.util.concurrent.ThreadPoolExecutor pool) {
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	/** A click on the view with this id on the screen on show, then settle. */
	public void click(int id) {
		View v = find(id);
		if (v == null) {
			throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on "
					+ screen().getClass().getSimpleName());
		}
		click(v);
	}

	public void click(View v) {
		v.performClick();
		settle();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T find(int id) {
		Activity s = screen();
		View v = s.getWindow().getDecorView().findViewById(id);
		if (v == null && top() != s) {
			v = top().getWindow().getDecorView().findViewById(id);
		}
		return (T) v;
	}

	/** Types text into an EditText. */
	public void type(int id, String text) {
		EditText e = find(id);
		e.setText(text);
		settle();
	}

	/** The back key, as the device sends it to the screen on top. */
	public void back() {
		Activity a = top();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** The texts a screen shows, in layout order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t == null || t.length() == 0) {
				t = ((TextView) v).getHint();
			}
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** A user who registered earlier, kept by the server: the password hashed as the app sends it. */
	public void serverUser(String name, String password) {
		try {
			String psd = com.calratra.expect.account.AccountMd5.secondMd5(
					name + com.calratra.expect.account.AccountMd5.Md5_16(password), "UTF-16LE");
			stubserver.AccountApi.newUser(server.store, name, psd, "", "");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in through the login screen, opened from the screen on show, as a user does. */
	public void login(String name, String password) {
		Activity from = screen();
		from.startActivity(new Intent(from, com.calratra.expect.activity.A_Enter.class));
		settle();
		type(R.id.a_enter_et_userName, name);
		type(R.id.a_enter_et_password, password);
		click(R.id.a_enter_bt_enter);
	}

	/** How many receivers registered with the system listen for the action. */
	public long registered(String action) {
		return shadowOf(app).getRegisteredReceivers().stream().filter(w -> w.getIntentFilter().hasAction(action)).count();
	}

	/** The toast shown last, or null. */
	public static String lastToast() {
		CharSequence t = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	/** Draws the screen into target/screens/<name>.png. */
	public static File screenshot(Activity a, String name) {
		try {
			View root = a.getWindow().getDecorView();
			int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(Color.WHITE);
			root.draw(canvas);
			File dir = new File("target/screens");
			dir.mkdirs();
			File f = new File(dir, name + ".png");
			FileOutputStream out = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return f;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Destroys the services the app stopped (stopService) or that stopped themselves, as the system does. */
	private boolean stopServices() {
		boolean moved = false;
		Intent stopped;
		while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
			for (Service s : new ArrayList<Service>(services)) {
				if (stopped.getComponent() != null && s.getClass().getName().equals(stopped.getComponent().getClassName())) {
					services.remove(s);
					s.onDestroy();
					moved = true;
				}
			}
		}
		for (Service s : new ArrayList<Service>(services)) {
			if (shadowOf(s).isStoppedBySelf()) {
				services.remove(s);
				s.onDestroy();
				moved = true;
			}
		}
		return moved;
	}

	private final java.util.Map<String, Object[]> outside = new java.util.HashMap<String, Object[]>();

	/**
	 * An app outside this one (the gallery, the camera...) that answers the intents with this action
	 * the app starts for a result; an intent no such app answers comes back cancelled.
	 */
	public void outsideApp(String action, int resultCode, Intent data) {
		outside.put(action, new Object[] { resultCode, data });
	}

	private void answerOutside(ShadowActivity.IntentForResult next) {
		Object[] a = outside.get(next.intent.getAction());
		if (next.requestCode >= 0) {
			shadowOf(screen()).callOnActivityResult(next.requestCode,
					a == null ? Activity.RESULT_CANCELED : (Integer) a[0], a == null ? null : (Intent) a[1]);
		}
	}

	/** A finger pull on a pull-to-refresh view from its top edge (down) or its bottom edge, then settle. */
	public void pull(View v, boolean down) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = down ? 1 : v.getHeight() - 1, dy = down ? 60 : -60;
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y + i * dy, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, y + 10 * dy, 0));
		settle();
	}

	/** The device knows where it is (its last network position) and the app may read it. */
	public void deviceAt(double lat, double lng) {
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		android.location.Location l = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, l);
	}

	private final List<String> gallery = new ArrayList<String>();

	/** A photo added to the device's gallery (the camera folder; the media store lists the newest first); returns its path. */
	public String galleryPhoto(String name) {
		try {
			File dir = new File(System.getProperty("java.io.tmpdir"), "device" + System.identityHashCode(this)
					+ "/storage/emulated/0/DCIM/Camera");
			dir.mkdirs();
			File f = new File(dir, name);
			Files.copy(new File("stubs/server/files/cover1.png").toPath(), f.toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			gallery.add(f.getPath());
			org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media",
					new android.content.ContentProvider() {
						@Override
						public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
								String[] args, String order) {
							android.database.MatrixCursor c = new android.database.MatrixCursor(
									new String[] { android.provider.MediaStore.Images.Media.DATA });
							String id = uri.getLastPathSegment();
							for (int i = gallery.size(); i > 0; i--) {
								if (!id.matches("\\d+") || id.equals(String.valueOf(i))) {
									c.addRow(new Object[] { gallery.get(i - 1) });
								}
							}
							return c;
						}

						public boolean onCreate() {
							return true;
						}

						public String getType(android.net.Uri uri) {
							return "image/png";
						}

						public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
							return null;
						}

						public int delete(android.net.Uri uri, String s, String[] a) {
							return 0;
						}

						public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
							return 0;
						}
					});
			return f.getPath();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
