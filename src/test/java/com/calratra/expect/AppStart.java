package com.calratra.expect;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn -q -Pstart test): runs the app from its launcher screen under Robolectric with the
 * replacement server, until it rests, printing each screen it shows with its texts and drawing it to
 * target/screens/<Activity>.png. -Dtaps=id,id,... taps those views (by id name), one each time the
 * app rests.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() {
		AppHost host = new AppHost();
		System.out.println("replacement server on 127.0.0.1:" + host.server.port());
		host.launch();
		List<String> taps = new ArrayList<String>();
		for (String t : System.getProperty("taps", "").split(",")) {
			if (!t.trim().isEmpty()) {
				taps.add(t.trim());
			}
		}
		Activity shown = null;
		int restSeconds = 0;
		int started = 0;
		while (true) {
			for (; started < host.seen().size(); started++) {
				System.out.println("-> " + host.seen().get(started).getClass().getName());
			}
			Activity now = host.screen();
			if (now != shown) {
				shown = now;
				restSeconds = 0;
			}
			host.advance(1000);
			if (host.screen() != shown) {
				continue;
			}
			if (++restSeconds < 4) {
				continue;
			}
			report(shown, host.top());
			if (taps.isEmpty() || shown == null) {
				break;
			}
			String id = taps.remove(0);
			int res = host.app.getResources().getIdentifier(id, "id", host.app.getPackageName());
			System.out.println("-- tap " + id);
			host.click(res);
			restSeconds = 0;
		}
	}

	/** The screen on show (a tab's activity, or the top one), drawn with what frames it (the tab bar). */
	private static void report(Activity screen, Activity top) {
		if (screen == null) {
			System.out.println("== no screen");
			return;
		}
		String name = screen.getClass().getSimpleName();
		System.out.println("== " + name + (top != screen ? " (in " + top.getClass().getSimpleName() + ")" : ""));
		for (String t : AppHost.texts(top)) {
			System.out.println("   " + t);
		}
		System.out.println("   -> " + AppHost.screenshot(top, name));
	}
}
