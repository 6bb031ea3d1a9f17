/*
 * Drives the app as a user would, from the launcher into Main's lecture tab, and checks the live
 * list, the player, the anchor's streaming screen and token loss against both the screens and the
 * records in the host's server store. Each test first calls lectureHall to reach the tab,
 * optionally as a freshly created server user. lives and tapRow then find and open a row by its
 * shown text, and live reads back the stored record that the app's calls should have changed.
 * JUnit builds a new instance for each test, so each test gets its own AppHost.
 */
package com.calratra.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.Main;
import com.calratra.expect.activity.StartLiveActivity;
import com.calratra.expect.activity.qiniu.PLVideoViewActivity;
import com.calratra.expect.activity.qiniu.SWCameraStreamingActivity;
import com.calratra.expect.dp.UserDB;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(AppRunner.class)
public class LiveTest {

	/**
	 * One host per test instance; every helper below works on it, so a test's steps share its
	 * screens and server.
	 */
	private final AppHost host = new AppHost();

	/** From the launcher to Main's lecture tab, logged in as a new user with this name (or a guest). */
	private void lectureHall(String user) throws Exception {
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		host.click(R.id.tv_casually);
		// A null user stays a guest: no account is created and no login runs.
		if (user != null) {
			// The account is created in the server store before the login screen submits it, so
			// the login has an account to match.
			host.serverUser(user, "123456");
			host.login(user, "123456");
			// Settles at most 40 times; if Main never reaches the top, the loop ends anyway and
			// lectureHall goes on to the tab click.
			for (int i = 0; i < 40 && !(host.top() instanceof Main); i++) {
				host.settle(); // the login's replies may come late
			}
		}
		host.click(R.id.main_tv_ask);
	}

	/** The live list: the first page of the lecture hall's pager. */
	private ListView lives() {
		// The pull-to-refresh wrapper holds the real ListView, whose adapter and rows the tests
		// count and tap.
		return ((PullToRefreshListView) host.find(R.id.ask_search_list_lv_search11)).getRefreshableView();
	}

	/** Taps the list row that shows this text, scrolling to it first. */
	private void tapRow(ListView list, String text) {
		// Walks the positions one by one because the ListView only has child views for rows on
		// screen; a row further down exists only after scrolling to it.
		for (int pos = 0; pos < list.getCount(); pos++) {
			list.setSelection(pos);
			// Lets the list lay out its rows for the new selection before they are searched.
			host.advance(50);
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				if (contains(row, text)) {
					// getChildAt counts from the first visible row, so the adapter position is
					// that first position plus the child index; for example, child 2 with position
					// 4 first visible is position 6.
					int at = list.getFirstVisiblePosition() + i;
					list.performItemClick(row, at, list.getItemIdAtPosition(at));
					host.settle();
					return;
				}
			}
		}
		// Reached after every position has been scrolled to without a match.
		throw new AssertionError("no row " + text);
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the given string; a view holding
	 * it only as part of a longer text does not match.
	 */
	private static boolean contains(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		// The instanceof check stops the loop at leaf views, which have no children to search.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (contains(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Answers the confirm dialog on show with its "是" button. */
	private void confirm() {
		View b = null;
		// The last matching button among the dialog's touchable views wins; if none matches, null
		// is passed on to the click.
		for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
			if (v instanceof Button && "是".equals(((Button) v).getText().toString())) {
				b = v;
			}
		}
		host.click(b);
	}

	private JSONObject live(String title) {
		// Reads the live's current record in the server store by its title, so tests see what the
		// app's calls changed there.
		return host.server.store.find("lives", "title", title);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Rethrown unchecked so callers need no InterruptedException handling.
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void lectureTabListsLivesAndLecturesPagesAndMovesToExpertsOnZhuanjia() throws Exception {
		lectureHall(null);
		assertTrue(AppHost.texts(host.top()).contains("孕期营养怎么吃"));
		assertTrue(AppHost.texts(host.top()).contains("孕期补钙知多少"));
		ListView list = lives();
		// Two of the adapter's rows are left out of the count, so the first page holds five lives.
		assertEquals(5, list.getAdapter().getCount() - 2);
		// Scrolling to the second-last row makes the list ask for the next page, and advance gives
		// its reply time to arrive.
		list.setSelection(list.getCount() - 2);
		host.advance(500);
		assertTrue(host.server.requests().toString().contains("live/fetchlist?&page=2"));
		// The second page adds one live to the five.
		assertEquals(6, list.getAdapter().getCount() - 2);
		// After this broadcast the lecture hall's pager is expected on its second page, index 1.
		host.app.sendBroadcast(new Intent("zhuanjia"));
		host.settle();
		assertEquals(1, ((ViewPager) host.find(R.id.viewpager)).getCurrentItem());
	}

	/** A reply whose code is 0 or below shows its message (common/HandshakeStringCallBack). */
	@Test
	public void aLiveTheServerNoLongerHoldsShowsTheServersMessage() throws Exception {
		lectureHall("mama");
		// The record is removed after the list has loaded, so the row stays shown while the server
		// no longer has it.
		host.server.store.remove("lives", r -> "孕期营养怎么吃".equals(r.optString("title")));
		tapRow(lives(), "孕期营养怎么吃");
		assertEquals("直播间不存在", AppHost.lastToast());
	}

	@Test
	public void openingALiveShowsItsHostAndCountsAndALikeRaisesTheCountTheServerKeeps() throws Exception {
		lectureHall("mama");
		assertEquals(View.GONE, host.find(R.id.common_head_iv_live).getVisibility()); // no anchor
		tapRow(lives(), "孕期营养怎么吃");
		assertEquals(PLVideoViewActivity.class, host.top().getClass());
		assertTrue(AppHost.texts(host.top()).contains("王医生"));
		assertTrue(AppHost.texts(host.top()).contains("孕中期的营养搭配"));
		// Opening the live is checked on the server's record, not only on screen.
		assertEquals(13, live("孕期营养怎么吃").getInt("online_count"));
		host.click(R.id.zan);
		// The on-screen count updates on the click itself, before the server hears of it.
		assertEquals("51", ((TextView) host.find(R.id.view_num)).getText().toString());
		sleep(5200); // the player sends its likes every 5 s
		host.settle();
		// The stored count changes only after the player's periodic send, hence the sleep.
		assertEquals(31, live("孕期营养怎么吃").getInt("like_count"));
	}

	@Test
	public void anAnchorStartsALiveThatIsListedForOthersAndStoppingEndsIt() throws Exception {
		lectureHall("zhubo");
		host.click(R.id.common_head_iv_live);
		assertEquals(StartLiveActivity.class, host.top().getClass());
		assertTrue(AppHost.texts(host.top()).contains("孕妈瑜伽直播"));
		host.click(R.id.bt_start_live);
		assertEquals(SWCameraStreamingActivity.class, host.top().getClass());
		// Reads page 1 of the live list straight over HTTP, as any other user's list would get it.
		// The reply's data field is itself a JSON string, so it is parsed twice to reach the data
		// array.
		InputStream in = new URL("http://api.example/app/live/fetchlist?page=1").openStream();
		JSONObject first = new JSONObject(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
				.getString("data")).getJSONArray("data").getJSONObject(0);
		assertEquals("孕妈瑜伽直播", first.getString("title"));
		// The new live is first in the list and reads status 1 while streaming; after stopping,
		// the last assertion expects 0.
		assertEquals("1", first.getString("status"));
		// Wi-Fi drops on a device without a mobile radio: the screen streams on
		ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile network and Wi-Fi disconnected, the device has no connection at all, yet
		// the streaming screen must stay on top.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// The connectivity broadcast is what makes the app look at the network state just set.
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.settle();
		assertEquals(SWCameraStreamingActivity.class, host.top().getClass());
		host.click(R.id.img_close_live);
		// Stopping asks for confirmation, and only the 是 button ends the live and returns to Main.
		confirm();
		assertEquals(Main.class, host.top().getClass());
		assertEquals("0", live("孕妈瑜伽直播").getString("status"));
	}

	/** A login elsewhere replaces the token; the lecture tab's next call then logs out. */
	@Test
	public void aTokenReplacedElsewhereLogsOutFromTheLectureTab() throws Exception {
		lectureHall("mama");
		// Gives the user a new token in the server store, so the one the app holds no longer
		// matches.
		host.server.store.newToken(UserDB.getInstance(host.app).select().getUserId());
		// A pull on the live list makes the lecture tab call the server with its old token.
		host.pull(host.find(R.id.ask_search_list_lv_search11), true);
		assertFalse(AccountStatus.getAccountStatusInstance().isSucceed());
	}

	@Test
	public void aReplayOpensFromAFinishedLectureWithItsChat() throws Exception {
		lectureHall("mama");
		tapRow(lives(), "产后恢复讲座");
		assertEquals(PLVideoViewActivity.class, host.top().getClass());
		assertEquals(View.VISIBLE, host.find(R.id.huifang).getVisibility());
		// Real time is slept because the chat follows the play position; settle then runs whatever
		// became due.
		sleep(1100); // the replay's chat follows the play position once a second
		host.settle();
		// After about a second the first chat line's time has been reached, but the later one's
		// has not.
		assertTrue(AppHost.texts(host.top()).contains("李医生:  大家好，今天讲产后恢复"));
		assertFalse(AppHost.texts(host.top()).contains("小雨妈妈:  医生好"));
		// Opening the replay is also checked on the server's record.
		assertEquals(101, live("产后恢复讲座").getInt("viewer_count"));
	}

	@Test
	public void anAnchorWhoseRoomIsNotOpenedIsToldToAskTheStaff() throws Exception {
		lectureHall("xinzhubo");
		// This anchor sees the start-live icon even though no room has been opened for them.
		assertEquals(View.VISIBLE, host.find(R.id.common_head_iv_live).getVisibility());
		host.click(R.id.common_head_iv_live);
		assertEquals("请联系工作人员开通直播房间", AppHost.lastToast());
		// No live record with that title is created when the room is refused.
		assertTrue(host.server.store.where("lives", r -> "准爸爸课堂".equals(r.optString("title"))).isEmpty());
	}

	@Test
	public void aFinishedLiveWithoutReplayAddressIsRefused() throws Exception {
		lectureHall("mama");
		tapRow(lives(), "新手妈妈问答");
		assertEquals("回放地址为空", AppHost.lastToast());
		// The live is refused before the player opens, so Main stays on top.
		assertEquals(Main.class, host.top().getClass());
	}
}
