/*
 * Drives the home screens from onboarding. A pregnant user picks a due date and lands on
 * NewHomeActivity, a ViewPager with one page per day, while the born-baby and trying-to-conceive
 * paths lead to their own homes. Tests read the day page on show through
 * HomeAdapter.getPrimaryItem() and tap its task, poll, feedback and link cards. They check both
 * what is shown and what the stub server recorded in its store or request log. Paging two days
 * away and back brings up a page rebuilt from the server, so kept state is seen to come back.
 * Logged-in tests create the server user before onboarding and log in after it.
 */
package com.calratra.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.BbsMainActivity;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.EncyclopediaActivity;
import com.calratra.expect.activity.LiveActivity;
import com.calratra.expect.activity.Main;
import com.calratra.expect.activity.N_Main;
import com.calratra.expect.activity.NewHomeActivity;
import com.calratra.expect.activity.TodayAllTaskActivity;
import com.calratra.expect.activity.TodayKnowledgeActivity;
import com.calratra.expect.activity.Today_Not_pregnant;
import com.calratra.expect.activity.UserChildrenBirthdayActivity;
import com.calratra.expect.activity.YuerTeach;
import com.calratra.expect.bean.AppUser;
import com.calratra.expect.util.adapter.HomeAdapter;
import com.calratra.expect.util.view.MyTextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.service.MusicService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class HomeTest {

	/**
	 * JUnit makes a new HomeTest for each test method, so each test starts from a fresh host.
	 */
	private final AppHost host = new AppHost();

	@Test
	public void aDueDateOpensTodaysPageAndPagingShowsAnotherDay() {
		openHomePregnant(139); // today is day 141 of 280: 20 weeks 1 day
		assertEquals("20", text(R.id.t_head_tv_week_num));
		assertEquals("1", text(R.id.t_head_tv_day_num));
		// Days left equal the dueInDays passed in; one page back shows 140.
		assertEquals("139", text(R.id.t_head_tv_confinement));
		assertEquals("16.4cm", text(R.id.pregnancy_crown_rump_length));
		List<String> page = texts(page());
		assertTrue(page.contains("孕20周1天：宝宝的听力在发育，可以多和宝宝说说话。"));
		assertTrue(page.contains("孕中晚期的睡姿"));
		// The earlier-stage item is not on today's page but shows one day back, on day 140, which
		// is below the 141-280 range.
		assertFalse(page.contains("孕早中期的饮食"));
		assertTrue(page.containsAll(Arrays.asList("每天喝八杯水", "吃叶酸", "补钙", "你每天散步多久？")));

		ViewPager pager = host.find(R.id.t_main_vp_content);
		// The previous page is the previous day; the week stays 20 because day 140 is exactly 20
		// weeks.
		pager.setCurrentItem(pager.getCurrentItem() - 1);
		host.settle();
		assertEquals("20", text(R.id.t_head_tv_week_num));
		assertEquals("140", text(R.id.t_head_tv_confinement));
		assertTrue(texts(page()).contains("孕早中期的饮食"));
		// The previous day's page is requested with that day's date in the query, formatted as
		// day(-1) writes it.
		assertTrue(requested("app/153/index?source=android&time=" + day(-1)));
	}

	@Test
	public void aBornBabyShowsItsAgeAndStandardSize() {
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		host.click(R.id.iv_yichusheng);
		host.click(R.id.baby_birthday);
		// Birthday 100 days ago; the months and days shown are compared with java.time's Period
		// over the same span, so the split follows the calendar months in between.
		pickDate(-100);
		host.click(R.id.al_wangzi);
		host.click(R.id.btn_finish);
		assertTrue(host.screen() instanceof NewHomeActivity);
		Period age = Period.between(LocalDate.now().minusDays(100), LocalDate.now());
		assertEquals(age.getMonths() + "", text(R.id.month_num));
		assertEquals(age.getDays() + "", text(R.id.day_num));
		assertEquals("61.4cm", text(R.id.t_head_baby_hight)); // a boy of 3 months, from the content database
		assertEquals("6.4kg", text(R.id.t_head_baby_weight));
	}

	@Test
	public void tickedTasksAreSentAndShownDoneOnReload() throws Exception {
		// Creates the account on the stub server; the login after onboarding uses it.
		host.serverUser("mama", "abc123");
		openHomePregnant(139);
		host.login("mama", "abc123");
		assertTrue(host.screen() instanceof NewHomeActivity);
		// One tap each on the water card, the first folate button and the reminder; the store rows
		// checked below show each tap reached the server.
		host.click(in(page(), R.id.ll_drink));
		host.click(in(page(), R.id.ll_eatfolate, R.id.tv_eat_folate_one));
		host.click(in(page(), R.id.remind_item_iv));
		assertEquals("1/8", ((TextView) in(page(), R.id.water_number)).getText().toString());
		assertEquals(1, host.server.store.find("home_task_log", "detailid", "101").getInt("impl_times"));
		assertEquals(1, host.server.store.find("home_task_log", "detailid", "102").getInt("impl_times"));
		assertEquals(1, host.server.store.find("home_remind_log", "health_pushid", "201").getInt("count"));
		// The reminder counts as done when its drawable state includes state_checked.
		assertTrue(StateSet.stateSetMatches(new int[] { android.R.attr.state_checked }, in(page(), R.id.remind_item_iv).getDrawableState()));

		ViewPager pager = host.find(R.id.t_main_vp_content); // two days away and back: a new page from the server
		int today = pager.getCurrentItem();
		// The checks after coming back read the rebuilt page, so they see what the server returns
		// and not the local state the taps left.
		pager.setCurrentItem(today - 2);
		host.settle();
		pager.setCurrentItem(today);
		host.settle();
		assertEquals("1/8", ((TextView) in(page(), R.id.water_number)).getText().toString());
		assertEquals(View.VISIBLE, in(page(), R.id.ll_eatfolate, R.id.iv_eat_folate_finish).getVisibility());
		assertTrue(((MyTextView) in(page(), R.id.remind_item_iv)).isChecked());
	}

	@Test
	public void aTaskPageKeepsItsViewWhenItsHelpPageClosesAndLoadsAnArticle() throws Exception {
		host.serverUser("mama", "abc123");
		openHomePregnant(139);
		host.login("mama", "abc123");
		host.click(in(page(), R.id.dreak_item));
		Activity first = host.top();
		assertEquals(C_WebView.class, first.getClass());
		// webview is read through the class, so it is a static field. After back, it must still
		// hold a view whose last URL is the one saved here and which was not destroyed.
		String url = shadowOf(C_WebView.webview).getLastLoadedUrl();
		host.click(R.id.common_head_iv_help_in_head); // the task's help page, a second web page
		assertTrue(host.top() != first);
		host.back();
		assertEquals(first, host.top());
		assertEquals(url, shadowOf(C_WebView.webview).getLastLoadedUrl());
		assertFalse(shadowOf(C_WebView.webview).wasDestroyCalled());
		// a link in the page leads to an article page (the page was opened without a code)
		shadowOf(C_WebView.webview).getWebViewClient().onPageFinished(C_WebView.webview, "http://apps.example/m/task/article/1.html");
		// The page finishing at an article URL hides the head's all button.
		assertEquals(View.GONE, first.findViewById(R.id.common_head_iv_all).getVisibility());
	}

	@Test
	public void aPollAnswerAndAFeedbackChoiceAreKept() throws Exception {
		host.serverUser("mama", "abc123");
		openHomePregnant(139);
		host.login("mama", "abc123");
		// Poll answers are found by their visible text; withText climbs to the clickable view
		// around it.
		host.click(withText(page(), "半小时以内"));
		host.click(withText(page(), "半小时以上")); // one vote a user: the second is not counted
		host.click(in(page(), R.id.feed_back_mytext_view2));
		// Only the first vote is stored, with option id 1; the second feedback view is stored as
		// optionid 2.
		assertEquals(1, host.server.store.table("home_poll_votes").length());
		assertEquals("1", host.server.store.find("home_poll_votes", "tid", "5001").getString("polloptionid"));
		assertEquals(2, host.server.store.find("home_feedback_log", "ugid", "31").getInt("optionid"));

		ViewPager pager = host.find(R.id.t_main_vp_content);
		int today = pager.getCurrentItem();
		pager.setCurrentItem(today - 2);
		host.settle();
		pager.setCurrentItem(today);
		host.settle();
		// After the reload the poll shows its success view and the second feedback choice is still
		// checked.
		assertEquals(View.VISIBLE, in(page(), R.id.investigation_view_success).getVisibility());
		assertTrue(((MyTextView) in(page(), R.id.feed_back_mytext_view2)).isChecked());
	}

	@Test
	public void theToolsRowAndTheTabLinksReachTheirTargets() {
		openHomePregnant(139);
		host.click(withText(page(), "直播课堂"));
		// screen() is the screen embedded in Main, which top() would not give; the home tab is
		// tapped to get back before the next link.
		assertEquals(LiveActivity.class, host.screen().getClass());
		host.click(R.id.main_tv_home);
		host.click(in(page(), R.id.tv_more_tiezi));
		assertEquals(BbsMainActivity.class, host.screen().getClass());
	}

	@Test
	public void allTasksOfADayAreListed() {
		openHomePregnant(139);
		ViewPager pager = host.find(R.id.t_main_vp_content);
		pager.setCurrentItem(pager.getCurrentItem() - 1);
		host.settle();
		// The task link on the previous day's page opens that day's task list, requested with its
		// date.
		host.click(in(page(), R.id._tv_taskNavigation));
		assertEquals(TodayAllTaskActivity.class, host.screen().getClass());
		assertTrue(requested("app/task/today?time=" + day(-1)));
		assertTrue(AppHost.texts(host.screen()).containsAll(Arrays.asList("每天喝八杯水", "0/8", "吃叶酸", "今天感觉怎么样？")));
		host.back();
		// The current handler is saved before the route is replaced, so the new route can call it
		// and change only poll_search.
		stubserver.ApiServer.Handler allTasks = host.server.handler("app/task/today");
		host.server.route("app/task/today", req -> { // a day without a poll sends an empty poll list
			JSONObject doc = (JSONObject) allTasks.handle(req);
			doc.getJSONObject("data").put("poll_search", new org.json.JSONArray());
			return doc;
		});
		host.click(in(page(), R.id._tv_taskNavigation));
		// With an empty poll list the tasks are still listed.
		assertTrue(AppHost.texts(host.screen()).containsAll(Arrays.asList("每天喝八杯水", "吃叶酸")));
	}

	@Test
	public void aMustReadItemOpensTheDailyKnowledgeTabsAtItsDay() {
		openHomePregnant(139);
		host.click(withText(page(), "孕中晚期的睡姿"));
		assertEquals(TodayKnowledgeActivity.class, host.screen().getClass());
		// Two tabs, opened at index 1, the stage that holds day 141.
		assertTrue(requested("cms/today/lists2?catalog=D"));
		ViewPager tabs = host.find(R.id.todaycontent_vp_fragment);
		assertEquals(2, tabs.getAdapter().getCount());
		assertEquals(1, tabs.getCurrentItem());
		assertTrue(AppHost.texts(host.screen()).contains("孕中晚期\n141-280天"));
		host.back();
		host.click(R.id.t_head_ll_babyState); // the header's baby-state line: the baby's catalog
		assertEquals(TodayKnowledgeActivity.class, host.screen().getClass());
		assertTrue(AppHost.texts(host.screen()).contains("整个孕期\n1-280天"));
	}

	@Test
	public void theEncyclopediaOpensAtTheTabOfThePregnancy() {
		openHomePregnant(139);
		host.click(withText(page(), "孕育百科"));
		assertEquals(EncyclopediaActivity.class, host.screen().getClass());
		ViewPager tabs = host.find(R.id.encyclopedia_vp_fragment);
		// Four tabs, opened at index 1 for a pregnant user.
		assertEquals(4, tabs.getAdapter().getCount());
		assertEquals(1, tabs.getCurrentItem());
		assertTrue(AppHost.texts(host.screen()).contains("孕期饮食"));
	}

	@Test
	public void aHotTopicPageCallsTheBridgeToOpenTheForumTab() {
		openHomePregnant(139);
		host.click(withText(page(), "宝宝发烧怎么办"));
		assertEquals(C_WebView.class, host.screen().getClass());
		assertEquals("http://m.api.example/hot/1.html", shadowOf(C_WebView.webview).getLastLoadedUrl());
		// Gets the object the page registered as appuser and calls AppSkip with type hotthread, as
		// the page's script would. Main then shows the forum screen.
		AppUser bridge = (AppUser) shadowOf(C_WebView.webview).getJavascriptInterface("appuser");
		bridge.AppSkip("{\"type\":\"hotthread\"}");
		host.settle();
		assertTrue(host.top() instanceof Main);
		assertEquals(BbsMainActivity.class, host.screen().getClass());
	}

	@Test
	public void theHotTopicsListPagesWithoutRepeats() {
		openHomePregnant(139);
		host.click(in(page(), R.id.tv_more_tiezi1));
		assertEquals(YuerTeach.class, host.screen().getClass());
		PullToRefreshListView list = host.find(R.id.ask_search_list_lv_search11);
		// The adapter holds two entries beyond the topics, so they are subtracted: 5 topics from
		// the first page, 7 after page 2.
		assertEquals(5, list.getRefreshableView().getAdapter().getCount() - 2);
		pullUp(list);
		assertTrue(requested("v1/expert/hotspot?&page=2"));
		ListAdapter rows = list.getRefreshableView().getAdapter();
		assertEquals(7, rows.getCount() - 2);
	}

	@Test
	public void aPhotoAddedToAWeekOfTheHandbookIsShownAgain() throws Exception {
		host.serverUser("mama", "abc123");
		openHomePregnant(139);
		host.login("mama", "abc123");
		host.click(withText(page(), "孕期手册"));
		assertEquals(N_Main.class, host.screen().getClass());
		host.click(photoOfWeek(20));
		// The ACTION_PICK answer is registered before the dialog's picture option triggers the
		// pick with the file's URI.
		host.outsideApp(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_dialog_tv_pic));
		JSONObject kept = host.server.store.find("home_manual", "cycle", "20");
		assertTrue(kept.getString("url").startsWith("http://photo.app.example/files/"));
		// The upload is kept for week 20 under cycle, and the slot's tag_second holds the returned
		// URL; reopening the handbook must read the same URL back.
		assertEquals(kept.getString("url"), photoOfWeek(20).getTag(R.id.tag_second));

		host.back();
		host.click(withText(page(), "孕期手册"));
		assertEquals(kept.getString("url"), photoOfWeek(20).getTag(R.id.tag_second));
	}

	@Test
	public void tryingToConceiveOpensTheNotPregnantHome() {
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		host.click(R.id.rl_state);
		assertEquals(Today_Not_pregnant.class, host.screen().getClass());
		assertTrue(AppHost.texts(host.screen()).containsAll(Arrays.asList("备孕先补叶酸", "孕育百科")));
	}

	@Test
	public void anotherDaysTaskIsRefused() {
		host.serverUser("mama", "abc123");
		openHomePregnant(139);
		host.login("mama", "abc123");
		ViewPager pager = host.find(R.id.t_main_vp_content);
		pager.setCurrentItem(pager.getCurrentItem() - 1);
		host.settle();
		host.click(in(page(), R.id.ll_eatfolate)); // the folate card
		assertEquals("不能做除今天以外的任务", AppHost.lastToast());
		// The toast record is cleared so the second check cannot pass on the first toast.
		ShadowToast.reset();
		host.click(in(page(), R.id.ll_drink));
		assertEquals("不能做除今天以外的任务", AppHost.lastToast());
		// Neither tap on another day's page reaches task/impl.
		assertFalse(requested("task/impl"));
	}

	@Test
	public void theMusicTasksPlayWaitsWhileThereAreNoTracks() throws Exception {
		// Adds a music task row, then empties the music table with a predicate that matches every
		// row.
		host.server.store.insert("home_tasks", new JSONObject().put("period", "-1").put("code", "music")
				.put("detailid", "104").put("detail_name", "听胎教音乐").put("exec_times", 1));
		host.server.store.remove("music", track -> true);
		openHomePregnant(139);
		host.click(in(page(), R.id.pause));
		assertFalse(MusicService.isPlaying());
	}

	@Test
	public void aGuestsTaskOpensTheLoginAndSendsNothing() {
		openHomePregnant(139);
		// A guest's task tap opens A_Enter instead of sending the task.
		host.click(in(page(), R.id.ll_eatfolate, R.id.tv_eat_folate_one));
		assertEquals(A_Enter.class, host.top().getClass());
		assertFalse(requested("task/impl"));
	}

	@Test
	public void theWaterTaskIsDoneAtTheEighthCup() throws Exception {
		host.serverUser("mama", "abc123");
		openHomePregnant(139);
		host.login("mama", "abc123");
		// Eight taps, one cup each; the clock is moved 1500 ms before the checks.
		for (int cup = 1; cup <= 8; cup++) {
			host.click(in(page(), R.id.ll_drink));
		}
		host.advance(1500);
		assertEquals("8/8", ((TextView) in(page(), R.id.water_number)).getText().toString());
		assertEquals(View.VISIBLE, in(page(), R.id.dreak_success).getVisibility());
		// At 8/8 the success view shows and the drink button is gone; the server counted all
		// eight.
		assertEquals(View.GONE, in(page(), R.id.ll_drink).getVisibility());
		assertEquals(8, host.server.store.find("home_task_log", "detailid", "101").getInt("impl_times"));
	}

	@Test
	public void theDueDatesPageOffersTheMoveToTheBabysBirthday() {
		// Due today; paging back and forward again returns to the due date's page, which shows the
		// dialog whose ok opens UserChildrenBirthdayActivity.
		openHomePregnant(0);
		ViewPager pager = host.find(R.id.t_main_vp_content);
		pager.setCurrentItem(pager.getCurrentItem() - 1);
		host.settle();
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		host.settle();
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		host.click(upgrade.findViewById(R.id.ok));
		assertEquals(UserChildrenBirthdayActivity.class, host.top().getClass());
	}

	// ---- the way there

	/** Onboarding as a user does it: the guide's Start, "我怀孕了", a due date this many days ahead. */
	private void openHomePregnant(int dueInDays) {
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		host.click(R.id.iv_huaiyun);
		host.click(R.id.input_relative);
		pickDate(dueInDays);
		host.click(R.id.start);
		assertTrue(host.screen() instanceof NewHomeActivity);
	}

	private void pickDate(int daysFromToday) {
		// Calendar.add rolls the month and year as needed. Calendar months are zero-based, as
		// updateDate expects, so they pass unchanged. The positive button then confirms the date.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysFromToday);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
	}

	/** A finger drawn up the list from near its bottom: the pull that loads the next page. */
	private void pullUp(View list) {
		// Starts 10 px above the list's bottom, at its centre. Ten moves of 100 px come 10 ms
		// apart, then the up at y-1000 at 120 ms: a 1000 px upward drag.
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 100, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 1000, 0));
		host.settle();
	}

	/** The handbook's photo slot of this week. */
	private View photoOfWeek(int week) {
		// Breadth-first, with the list used as a queue. A view matches when it is an ImageView
		// with a click listener and tag_first equal to the week as an Integer; equals is false on
		// a null tag. Throws when nothing matches.
		List<View> all = new ArrayList<View>();
		all.add(host.screen().getWindow().getDecorView());
		for (int i = 0; i < all.size(); i++) {
			View v = all.get(i);
			if (v instanceof android.widget.ImageView && v.hasOnClickListeners()
					&& Integer.valueOf(week).equals(v.getTag(R.id.tag_first))) {
				return v;
			}
			for (int j = 0; v instanceof ViewGroup && j < ((ViewGroup) v).getChildCount(); j++) {
				all.add(((ViewGroup) v).getChildAt(j));
			}
		}
		throw new AssertionError("no photo slot for week " + week);
	}

	/** A picture kept on the phone, as the gallery hands it over. */
	private File picture() throws Exception {
		// A 40x40 PNG in the cache directory, overwritten on each call.
		File f = new File(host.app.getCacheDir(), "belly.png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** The day page on show. */
	private View page() {
		ViewPager pager = host.find(R.id.t_main_vp_content);
		// HomeAdapter's getPrimaryItem gives the page the ViewPager has marked current.
		return ((HomeAdapter) pager.getAdapter()).getPrimaryItem();
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// Invisible or gone views are skipped with all their children; texts are trimmed.
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView) {
				out.add(((TextView) v).getText().toString().trim());
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The view with this id inside the views with the ids before it. */
	private static View in(View root, int... ids) {
		// Each id is looked up inside the view found before it, so in(page, ll_eatfolate,
		// tv_eat_folate_one) finds the button inside the folate card rather than another view with
		// that id.
		View v = root;
		for (int id : ids) {
			v = v.findViewById(id);
		}
		return v;
	}

	/** The first view showing this text, or the nearest one around it that takes a click. */
	private static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			// Stops at the root if no ancestor takes a click, and returns that view even without a
			// listener.
			while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			return v;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private String text(int id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** The date this many days from today, as the app writes it (y-M-d). */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// y-M-d has no zero padding, the form matched in request queries.
		return new SimpleDateFormat("y-M-d").format(c.getTime());
	}

	private boolean requested(String part) {
		// Substring search over every logged request, so the part may match anywhere in the path
		// or query.
		for (String r : host.server.requests()) {
			if (r.contains(part)) {
				return true;
			}
		}
		return false;
	}
}
