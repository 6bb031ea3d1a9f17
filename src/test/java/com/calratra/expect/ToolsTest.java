/*
 * Walks the tools reachable from the found tab through the real screens, while the server held by
 * AppHost answers the network: weight logs, the fetal movement and contraction timers, the
 * shopping list, the step counter, music, downloads and the found items. The private helpers reach
 * Main or the logged-in tools page, tap a grid tool by its title, drag a finger, let real time
 * pass for screens run by sleeping threads, and find views in the latest dialog. Tests that must
 * set up the server before launch build their own host and pass it to toMain(host). weights and
 * player read their values out of the on-screen texts by position or pattern.
 */
package com.calratra.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.telephony.TelephonyManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.DownloadActivity;
import com.calratra.expect.activity.FindMainActivity;
import com.calratra.expect.activity.LetaoFragment;
import com.calratra.expect.activity.Main;
import com.calratra.expect.activity.TestFragment;
import com.calratra.expect.activity.U_RecordWeight;
import com.calratra.expect.activity.U_MainForYuer;
import com.calratra.expect.activity.U_ToDoList;
import com.calratra.expect.activity.step.SportPlateView;
import com.calratra.expect.bean.AppFoundEntity;
import com.calratra.expect.bean.AppUser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.service.MusicService;
import com.lanvorix.framework.service.StepCounterService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@RunWith(AppRunner.class)
public class ToolsTest {

	/** A fresh install through the guide and "skip" (pregnant, due date worked out) to Main. */
	private AppHost toMain() {
		return toMain(new AppHost());
	}

	/** The same, for a host whose server the test has set up before the start. */
	private AppHost toMain(AppHost host) {
		// The order is fixed: launch, then the guide's start button, then the shortcut on the
		// status screen.
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		host.click(R.id.tv_casually);
		return host;
	}

	/** Main, logged in, on the tools page ("全部工具" of the found tab). */
	private AppHost toTools() {
		AppHost host = toMain();
		// The account must exist on the server before login can succeed.
		host.serverUser("mama", "123456");
		host.login("mama", "123456");
		host.click(R.id.main_tv_found);
		host.click(R.id.find_main_more);
		return host;
	}

	/** Taps the tool with this title in a tools grid. */
	private static void tool(AppHost host, int grid, String title) {
		// Matches on the title of the item bound to each cell, not on the shown text.
		// getChildAt(i) counts laid-out children, so cell i must be on screen. When no title
		// matches, the test fails and the message names the missing title.
		AdapterView<?> g = host.find(grid);
		for (int i = 0; i < g.getCount(); i++) {
			if (title.equals(((AppFoundEntity.Data.ToolEntityItem) g.getItemAtPosition(i)).getTitle())) {
				g.performItemClick(g.getChildAt(i), i, i);
				host.settle();
				return;
			}
		}
		throw new AssertionError("no tool " + title);
	}

	/** A finger dragged dx pixels across the view, slowly, and lifted. */
	private static void drag(View v, float dx) {
		// Starts at the view's centre and at the current uptime. Moves come 50 ms apart and the
		// lift 2 s after the down. On a view 200 wide, dx -80 takes x from 100 through 92, 84, …
		// to 20.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	/** Real time passes (the tools' own clocks are threads that sleep), then the app settles. */
	private static void wait(AppHost host, long ms) throws InterruptedException {
		// The sleep is real, so each call adds ms to the test's running time; settle follows so
		// the host processes whatever is pending.
		Thread.sleep(ms);
		host.settle();
	}

	private static View textInDialog(String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// findViewsWithText matches any view whose text contains the string, ignoring case, so
		// each hit is checked for an exact match. A missing text fails the test.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (text.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no " + text);
	}

	private static View inDialog(int id) {
		// Only the most recently shown dialog is searched; an id that is not in it gives null.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	@Test
	public void utilTabShowsItsPagesAndFoundTabListsTheServersItemsUntilSeen() throws Exception {
		AppHost host = new AppHost();
		// One extra found item is put on the server before launch, so the found list must show it
		// among the items it already serves.
		host.server.store.insert("found_items", new org.json.JSONObject().put("id", 9).put("name", "产检提醒")
				.put("image", "http://pic.service.example/files/found_food.png").put("title", "按时产检")
				.put("function_value", "http://m.app.example/found/check.html").put("umeng_id", "found_check"));
		toMain(host);
		host.click(R.id.main_tv_util);
		assertTrue(AppHost.texts(host.screen()).containsAll(java.util.Arrays.asList("乐淘", "评测", "试用")));
		// Both fragments keep their WebView in a static field, and the test reads the last URL
		// each one loaded.
		assertEquals("http://3g.calratra.com/jk/evaluation.html", shadowOf(LetaoFragment.webview).getLastLoadedUrl());
		assertEquals("http://apps.babycare.example/try/", shadowOf(TestFragment.webview).getLastLoadedUrl());

		host.click(R.id.main_tv_found);
		assertTrue(host.screen() instanceof FindMainActivity);
		assertTrue(AppHost.texts(host.screen()).containsAll(java.util.Arrays.asList("孕期食谱", "妈妈课堂", "好物推荐", "产检提醒", "胎动计数")));
		View dot = host.find(R.id.main_v_found_point);
		assertEquals(View.VISIBLE, dot.getVisibility());
		ViewGroup rows = host.find(R.id.electricity_supplier);
		// Each row shows its own dot until it is opened. The tab's dot stays visible while any
		// unopened row is left and is gone after the last row, which is what the ternary expects.
		for (int i = 0; i < rows.getChildCount(); i++) {
			assertEquals(View.VISIBLE, rows.getChildAt(i).findViewById(R.id.point_found_item).getVisibility());
			host.click(rows.getChildAt(i));
			assertTrue(host.top() instanceof C_WebView);
			host.back();
			assertEquals(i < rows.getChildCount() - 1 ? View.VISIBLE : View.GONE, dot.getVisibility());
		}
		assertEquals(0, host.registered("share")); // the closed pages no longer listen
		host.click(rows.getChildAt(0));
		((AppUser) shadowOf(C_WebView.webview).getJavascriptInterface("appuser")).goToBack();
		host.advance(100);
		assertTrue(host.top() instanceof Main);
		// After a restart and 6 s of host time the list still has four rows, and the seen state
		// has been kept: the last row and the tab show no dot.
		host.restart();
		host.advance(6000);
		host.click(R.id.main_tv_found);
		rows = host.find(R.id.electricity_supplier);
		assertEquals(4, rows.getChildCount());
		assertEquals(View.GONE, rows.getChildAt(3).findViewById(R.id.point_found_item).getVisibility());
		assertEquals(View.GONE, host.find(R.id.main_v_found_point).getVisibility());
	}

	@Test
	public void weightStartTwoLogsOneWithAPhotoEditAndDelete() throws Exception {
		AppHost host = toTools();
		tool(host, R.id.u_main_gv_tools_list, "体重记录");
		assertTrue(host.top() instanceof U_RecordWeight);
		drag(inDialog(R.id.u_record_weight_alertdialog_tw_tune_wheel), -80); // 50.0 -> 51.0 kg
		host.click(inDialog(R.id.u_record_weight_alertdialog_bt_ok));
		assertTrue(AppHost.texts(host.top()).containsAll(Arrays.asList("51.0", "+0.0")));

		host.click(R.id.u_record_weight_bt_new_log);
		// At the start dialog's rate of 80 px per kilogram, -160 takes the new log from 51.0 to
		// 53.0.
		drag(host.find(R.id.u_new_weight_log_tw_tune_wheel), -160);
		host.click(R.id.u_new_weight_log_tv_save_in_head);
		File photo = new File(host.app.getCacheDir(), "scale.png");
		Files.copy(new File("stubs/server/files/cover1.png").toPath(), photo.toPath());
		host.outsideApp(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		host.click(R.id.u_record_weight_bt_new_log);
		host.click(R.id.u_new_weight_log_iv_camera);
		host.click(inDialog(R.id.take_photo_dialog_tv_pic));
		// The expected list shows this log at 53.5, half a kilogram above the earlier 53.0 after a
		// drag of -40.
		drag(host.find(R.id.u_new_weight_log_tw_tune_wheel), -40);
		host.click(R.id.u_new_weight_log_tv_save_in_head);
		host.advance(100);
		ListView list = host.find(R.id.u_record_weight_lv_log_list);
		// Texts in screen order: start weight, then current weight and its change from the start,
		// then each log newest first with its change. Row 0 is the newest log, 53.5, with the
		// photo.
		assertEquals(Arrays.asList("51.0", "53.5", "+2.5", "53.5", "+2.5", "53.0", "+2.0"), weights(host));
		// The photo's ImageView carries the picked file's path as its tag.
		assertEquals(photo.getPath(), list.getChildAt(0).findViewById(R.id.u_record_weight_log_list_adapter_iv_photo).getTag());

		// Row 1 is the 53.0 log. +80 px lowers it by one kilogram to 52.0, while the current
		// weight stays at the newest log's 53.5.
		host.click(list.getChildAt(1).findViewById(R.id.u_record_weight_log_list_adapter_ll_root));
		drag(host.find(R.id.u_new_weight_log_tw_tune_wheel), 80);
		host.click(R.id.u_new_weight_log_tv_save_in_head);
		assertEquals(Arrays.asList("51.0", "53.5", "+2.5", "53.5", "+2.5", "52.0", "+1.0"), weights(host));
		host.advance(100);
		// Swiping row 0 left exposes its delete button. Removing the 53.5 log leaves 52.0 as both
		// the current weight and the only log.
		drag(list.getChildAt(0), -200);
		host.click(list.getChildAt(0).findViewById(R.id.u_record_weight_log_list_adapter_iv_delete));
		assertEquals(Arrays.asList("51.0", "52.0", "+1.0", "52.0", "+1.0"), weights(host));
	}

	/** The start, current and change figures, then each log's weight and change. */
	private static java.util.List<String> weights(AppHost host) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (String t : AppHost.texts(host.top())) {
			// Keeps only numbers with one decimal place, signed or not, so the other labels drop
			// out.
			if (t.matches("[+-]?\\d+\\.\\d")) {
				out.add(t);
			}
		}
		return out;
	}

	@Test
	public void fetalMovementSessionCountsOnceInFiveMinutesAndIsKept() throws Exception {
		AppHost host = toMain();
		host.click(R.id.main_tv_found);
		host.click(R.id.find_main_more);
		tool(host, R.id.u_main_gv_tools_list, "胎动计数");
		host.click(R.id.u_fetal_movement_tb_toggle_button);
		// After 1.5 real seconds the countdown from 60:00 shows 59:59.
		wait(host, 1500);
		assertTrue(AppHost.texts(host.top()).contains("59:59"));
		// Three quick taps must count as a single movement and bring up the alert text.
		for (int i = 0; i < 3; i++) {
			host.click(R.id.u_fetal_movement_bt_plus);
		}
		assertEquals("1", ((TextView) host.find(R.id.u_fetal_movement_tv_count)).getText().toString());
		assertEquals("五分钟内的都算一次的哦！", ((TextView) host.find(R.id.u_fetal_movement_tv_alert)).getText().toString());
		host.click(R.id.u_fetal_movement_tb_toggle_button);
		host.back();
		tool(host, R.id.u_main_gv_tools_list, "胎动计数");
		java.util.List<String> shown = AppHost.texts(host.top());
		// Reopening shows the timer and counter reset and the saved session with its count of 1.
		// shown.toString() is the failure message, so a failure prints every text on screen.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("60:00", "0", "孕0周1天", "1次")));
	}

	@Test
	public void contractionsTwoTimedWithTheirIntervalAreKept() throws Exception {
		AppHost host = toMain();
		host.click(R.id.main_tv_found);
		host.click(R.id.find_main_more);
		tool(host, R.id.u_main_gv_tools_list, "宫缩计时");
		// Two contractions: about 2.2 s long, a 1 s gap, then about 1.2 s. The saved list shows
		// the durations 00:02 and 00:01, and -- for the first one's interval since none precedes
		// it. The second interval, start to start, is about 3.2 s, so real sleep timing lets it
		// show as either 03 or 04 seconds.
		host.click(R.id.u_contractions_tb_toggle_button);
		wait(host, 2200);
		host.click(R.id.u_contractions_tb_toggle_button);
		wait(host, 1000);
		host.click(R.id.u_contractions_tb_toggle_button);
		wait(host, 1200);
		host.click(R.id.u_contractions_tb_toggle_button);
		host.back();
		tool(host, R.id.u_main_gv_tools_list, "宫缩计时");
		java.util.List<String> shown = AppHost.texts(host.top());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("00:01", "00:02", "--")));
		assertTrue(shown.toString(), shown.contains("00分03秒") || shown.contains("00分04秒"));
	}

	@Test
	public void shoppingListTickedGoodsCountAndAreKept() {
		AppHost host = toMain();
		host.click(R.id.main_tv_found);
		host.click(R.id.find_main_more);
		tool(host, R.id.u_main_gv_tools_list, "待产清单");
		assertTrue(host.top() instanceof U_ToDoList);
		// Both lists start with nothing ticked: 0 of 5 and 0 of 6 items.
		assertTrue(AppHost.texts(host.top()).containsAll(Arrays.asList("怀孕必备清单", "0/5", "新生儿购物清单", "0/6")));
		ViewGroup lists = host.find(R.id.u_to_do_list_ll_body);
		host.click(lists.getChildAt(0).findViewById(R.id.u_to_do_list_ll_root));
		host.advance(100);
		ExpandableListView goods = host.find(R.id.u_detailed_list_elv);
		// Ticking groups 0 and 2 of the first list must give 2/5, both on return and after leaving
		// the tools page and opening it again, so the ticks are stored.
		host.click(goods.getChildAt(0).findViewById(R.id.u_detailed_list_group_adapter_cb_status));
		host.click(goods.getChildAt(2).findViewById(R.id.u_detailed_list_group_adapter_cb_status));
		host.back();
		assertTrue(AppHost.texts(host.top()).contains("2/5"));
		host.click(R.id.common_head_rl_back_in_head);
		tool(host, R.id.u_main_gv_tools_list, "待产清单");
		assertTrue(AppHost.texts(host.top()).contains("2/5"));
	}

	@Test
	public void stepsCountedByTheServiceShowOnTheDialAndAreReported() throws Exception {
		AppHost host = new AppHost();
		// The accelerometer is added to the sensor manager before launch, so it is already there
		// whenever the app looks it up.
		SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		host.click(R.id.tv_casually);
		host.serverUser("mama", "123456");
		host.login("mama", "123456");
		host.click(R.id.main_tv_found);
		host.click(R.id.find_main_more);
		tool(host, R.id.u_main_gv_tools_list, "天天散步");
		host.click(R.id.step_start);
		assertTrue(StepCounterService.FLAG);
		// Events alternate 13 and 9.8 on the z axis and are 0.3 s apart by timestamp; the even
		// ones (i = 0, 2, …, 10) are the six peaks.
		for (int i = 0; i < 12; i++) { // six steps: a push over gravity, then back to rest
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] { 0, 0, i % 2 == 0 ? 13f : 9.8f }).setTimestamp(i * 300_000_000L).build());
		}
		wait(host, 700);
		assertEquals("6", ((TextView) host.find(R.id.tv_step)).getText().toString());
		assertEquals(6, ((SportPlateView) host.find(R.id.spv)).getCurrentProgress());
		host.click(R.id.step_start); // 停止计步, and the user confirms
		host.click(textInDialog("放弃"));
		assertTrue(!StepCounterService.FLAG);
		// The server's first walks row must hold the same 6 steps the dial showed, and the tip
		// shown afterwards must name them.
		assertEquals(6, host.server.store.table("walks").getJSONObject(0).getInt("walk_count"));
		java.util.ArrayList<View> tip = new java.util.ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(tip, "今日已走6步", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, tip.size());
		// A reply without its data object: the screen closes without a tip
		host.server.route("jifen/v1/task/walk", req -> stubserver.Store.doc(1, "ok", null));
		host.click(R.id.common_head_rl_back_in_head);
		assertTrue(!(host.top() instanceof com.calratra.expect.activity.step.RememberStepActivity));
	}

	@Test
	public void musicListFromTheServerPlaysPausesSkipsAndACallPausesIt() {
		AppHost host = toMain();
		ShadowMediaPlayer.setMediaInfoProvider(track -> new ShadowMediaPlayer.MediaInfo(180000, 0)); // each stream: 3 min
		TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
		call(host, phone, TelephonyManager.CALL_STATE_RINGING); // no music yet: a call starts none
		assertEquals(false, MusicService.isPlaying());
		host.click(R.id.main_tv_found);
		host.click(R.id.find_main_more);
		tool(host, R.id.u_main_gv_tools_list, "胎教音乐");
		assertTrue(AppHost.texts(host.top()).containsAll(Arrays.asList("摇篮曲", "小星星", "月光")));
		ListView list = host.find(R.id.music_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.settle();
		assertTrue(MusicService.isPlaying());
		// player reads the track name and its length; the 180000 ms track shows as 03:00.
		assertEquals(Arrays.asList("摇篮曲", "03:00"), player(host));
		host.click(R.id.next);
		assertEquals("小星星", player(host).get(0));
		// The pause button toggles: the first tap stops playback and the second resumes it.
		host.click(R.id.pause);
		assertEquals(false, MusicService.isPlaying());
		host.click(R.id.pause);
		assertTrue(MusicService.isPlaying());
		call(host, phone, TelephonyManager.CALL_STATE_RINGING);
		assertEquals(false, MusicService.isPlaying());
		// Unlike a pause by hand, a pause caused by a call is not undone when the call goes
		// off-hook and then idle.
		call(host, phone, TelephonyManager.CALL_STATE_OFFHOOK);
		call(host, phone, TelephonyManager.CALL_STATE_IDLE);
		assertEquals(false, MusicService.isPlaying());
		host.back();
		// Leaving the player must leave no receiver registered for the time broadcast.
		assertEquals(0, host.registered(MusicService.INTENT_FILTER_TIMESUM));
	}

	/** The player under the list: the track's name and its length (the last texts but one). */
	private static java.util.List<String> player(AppHost host) {
		java.util.List<String> shown = AppHost.texts(host.top());
		// Positions count from the end of the text list: the name is third from last and the
		// length is last, so a change in the player's layout moves them.
		return Arrays.asList(shown.get(shown.size() - 3), shown.get(shown.size() - 1));
	}

	/** The phone's state changes, and the system tells the app as it does. */
	private static void call(AppHost host, TelephonyManager phone, int state) {
		// Maps the int state onto the matching EXTRA_STATE string; any state other than ringing or
		// off-hook is sent as idle.
		shadowOf(phone).setCallState(state);
		host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(
				TelephonyManager.EXTRA_STATE, state == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.EXTRA_STATE_RINGING
						: state == TelephonyManager.CALL_STATE_OFFHOOK ? TelephonyManager.EXTRA_STATE_OFFHOOK
								: TelephonyManager.EXTRA_STATE_IDLE));
		host.settle();
	}

	@Test
	public void aBornUsersToolsOpenTheShoppingListAndTheDownloads() {
		// The OnboardingTest helpers reach the status screen, and the born path picks a birthday
		// with pickDate(-30), a baby option, and finish. A born user's tools page is
		// U_MainForYuer, which must still offer the shopping list and the downloads.
		AppHost host = OnboardingTest.toStatus();
		host.click(R.id.iv_yichusheng);
		host.click(R.id.baby_birthday);
		OnboardingTest.pickDate(host, -30);
		host.click(R.id.al_gongzhu);
		host.click(R.id.btn_finish);
		host.click(R.id.main_tv_found);
		host.click(R.id.find_main_more);
		assertTrue(host.top() instanceof U_MainForYuer);
		tool(host, R.id.u_main_gv_tools_list, "待产清单");
		assertTrue(host.top() instanceof U_ToDoList);
		host.back();
		tool(host, R.id.u_main_gv_tools_list, "做妈妈更专业");
		assertTrue(host.top() instanceof DownloadActivity);
	}

	@Test
	public void downloadsListTheServersOfferedItemsAndOneDownloads() {
		AppHost host = toMain();
		host.click(R.id.main_tv_found);
		host.click(R.id.find_main_more);
		tool(host, R.id.u_main_gv_tools_list, "做妈妈更专业");
		assertTrue(host.top() instanceof DownloadActivity);
		// Once the list has loaded, the items the server offers must be shown, and one title must
		// be absent.
		host.advance(100);
		java.util.List<String> shown = AppHost.texts(host.top());
		assertTrue(shown.containsAll(Arrays.asList("孕期营养图谱", "新生儿护理图")));
		assertTrue(!shown.contains("已下架的图"));
		ListView list = ((PullToRefreshListView) host.find(R.id.ask_search_list_lv_search11)).getRefreshableView();
		View first = null;
		// Scans rows from the top for the first one with a download button, since not every child
		// of the list has one; if no row has it, getChildAt eventually returns null and the test
		// throws.
		for (int i = 0; first == null; i++) {
			first = list.getChildAt(i).findViewById(R.id.down);
		}
		host.click(first);
		assertEquals("下载完成", ((TextView) first).getText().toString());
		// The file must land under external storage in calratra/download.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "calratra/download/expand_food.png").isFile());
	}

	@Test
	public void aToolThatNeedsAnAccountSendsAGuestToLogIn() {
		AppHost host = toMain();
		host.click(R.id.main_tv_found);
		host.click(R.id.find_main_more);
		// Without a login, the weight tool opens the login screen instead of its own.
		tool(host, R.id.u_main_gv_tools_list, "体重记录");
		assertTrue(host.top() instanceof A_Enter);
	}

	@Test
	public void leavingTheStepScreenWithoutStepsReportsNothing() {
		AppHost host = toTools();
		tool(host, R.id.u_main_gv_tools_list, "天天散步");
		host.back();
		// No request to task/walk with a query string may have been made, since no steps were
		// counted.
		for (String r : host.server.requests()) {
			assertTrue(r, !r.contains("task/walk?"));
		}
		assertEquals(0, host.registered("change_state_pause")); // the closed screen no longer listens
	}
}
