/*
 * Checks the server calls made at app start: the splash screen's cover fetch, and the logout that
 * follows when the server no longer accepts the stored token. toMain skips onboarding, so later
 * starts go straight from the splash to Main. restart replays that start, and lastSplash and
 * loginOpenedSince search the list of activities the host has seen.
 */
package com.calratra.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.Logo;
import com.calratra.expect.activity.Main;
import com.calratra.expect.dp.UserDB;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class ServerCallTest {

	/** Onboarding skipped: the app has a due date and opens Main on later starts. */
	private static AppHost toMain() {
		AppHost host = new AppHost();
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		host.click(R.id.tv_casually);
		return host;
	}

	private static Logo lastSplash(AppHost host) {
		// Searches from the end, so the splash of the latest start is returned.
		for (int i = host.seen().size() - 1; i >= 0; i--) {
			if (host.seen().get(i) instanceof Logo) {
				return (Logo) host.seen().get(i);
			}
		}
		throw new AssertionError("no splash");
	}

	@Test
	public void laterStartsFetchTheServersCoverAndShowItBeforeMain() {
		AppHost host = toMain();
		host.restart();
		// The first restart fetches the cover but does not show it yet.
		assertTrue(host.server.requests().toString().contains("/app/cms/loading/lists?size=1&type=1"));
		assertEquals(View.GONE, lastSplash(host).findViewById(R.id.logo_rl_coverBaby).getVisibility());
		// On the next start the fetched cover is shown in place of the plain background.
		host.restart();
		Logo splash = lastSplash(host);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.logo_rl_coverBaby).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.logo_iv_bg).getVisibility());
		assertEquals(Main.class, host.top().getClass());
	}

	@Test
	public void withNoCoverOnTheServerTheSplashRoutesOnWithoutOne() {
		AppHost host = toMain();
		// Every cover record is removed, so the fetch finds none.
		host.server.store.remove("covers", c -> true);
		host.restart();
		host.restart();
		Logo splash = lastSplash(host);
		assertEquals(View.GONE, splash.findViewById(R.id.logo_rl_coverBaby).getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.logo_iv_bg).getVisibility());
		assertEquals(Main.class, host.top().getClass());
	}

	/** Whether the login screen was opened since the given point of the run. */
	private static boolean loginOpenedSince(AppHost host, int from) {
		// Only activities recorded from index from onward count, so screens seen before the
		// restart don't match.
		for (Activity a : host.seen().subList(from, host.seen().size())) {
			if (a instanceof A_Enter) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aTokenTheServerNoLongerKnowsLogsOutAndOpensLogin() {
		AppHost host = toMain();
		host.serverUser("mama01", "secret1");
		host.login("mama01", "secret1");
		assertTrue(AccountStatus.getAccountStatusInstance().isSucceed());
		// Dropping every token makes the stored one unknown to the server.
		host.server.store.remove("tokens", t -> true);
		// Marks where the restart's screens begin in the seen list.
		int from = host.seen().size();
		host.restart();
		assertTrue(loginOpenedSince(host, from));
		assertFalse(AccountStatus.getAccountStatusInstance().isSucceed());
	}

	@Test
	public void aLoginElsewhereReplacesTheTokenSoTheNextCallLogsOut() {
		AppHost host = toMain();
		host.serverUser("mama02", "secret2");
		host.login("mama02", "secret2");
		// The user gets a new token, so the app's old one no longer matches.
		host.server.store.newToken(UserDB.getInstance(host.app).select().getUserId());
		int from = host.seen().size();
		host.restart();
		assertTrue(loginOpenedSince(host, from));
		assertFalse(AccountStatus.getAccountStatusInstance().isSucceed());
	}
}
