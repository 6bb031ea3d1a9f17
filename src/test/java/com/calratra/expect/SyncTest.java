/*
 * Checks data sync and the handling of system broadcasts end to end, against the server held by
 * AppHost. Records a guest made before logging in are uploaded and then removed locally. An upload
 * cut off by a failed connection can be retried. A date-change broadcast reaches an open screen's
 * listener, and a phone-state broadcast pauses the music. The static helpers reach Main from a
 * fresh install, fake a phone-state change, tap a list item by its text and drag a finger across a
 * view, for actions the tests need that AppHost itself does not offer.
 */
package com.calratra.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.expect.activity.Main;
import com.calratra.expect.bean.U_FetalMovementEntityDAO;
import com.calratra.expect.bean.U_RecordWeightLogListItemDAO;
import com.calratra.expect.sync.SyncDataActivity;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.service.MusicService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(AppRunner.class)
public class SyncTest {

	@Test
	public void aGuestsFetalMovementsReachTheServerWhenSheLogsInFromTheSyncOffer() {
		AppHost host = toMain();
		host.serverUser("mama", "123456");
		host.click(R.id.main_tv_found);
		tap(host, "胎动计数");
		host.click(R.id.u_fetal_movement_tb_toggle_button);
		// One second of host time passes with the counter running before the counted tap.
		host.advance(1000);
		host.click(R.id.u_fetal_movement_bt_plus);
		host.click(R.id.u_fetal_movement_tb_toggle_button);
		host.back();
		// Leaving the tool and restarting over the unsynced guest record is what must bring up
		// SyncDataActivity instead of Main.
		host.restart();

		assertTrue(host.top() instanceof SyncDataActivity);
		host.click(R.id.go_asy_data);
		host.type(R.id.a_enter_et_userName, "mama");
		host.type(R.id.a_enter_et_password, "123456");
		host.click(R.id.a_enter_bt_enter);
		assertTrue(AppHost.texts(host.top()).containsAll(java.util.Arrays.asList("100%", "完成")));
		// The server keeps each upload in sync_uploads; the type 1 upload is the one whose data
		// carries the movement count checked next.
		JSONObject upload = host.server.store.find("sync_uploads", "type", 1);
		assertTrue(upload.optBoolean("finished"));
		assertEquals("1", upload.optJSONArray("data").optJSONObject(0).optString("movements"));
		// The upload must be credited to the account just logged into, looked up by name in the
		// server's users table.
		assertEquals(host.server.store.find("users", "UserName", "mama").opt("UserId"), upload.opt("UserId"));
		// After a finished upload no movement row is left on the device.
		assertEquals(0, new U_FetalMovementEntityDAO(host.app).select().size());
		host.click(R.id.ok);
		assertTrue(host.top() instanceof Main);
	}

	@Test
	public void aWeightAndItsPhotoGoUpFromTheRetryAfterTheNetworkCutTheSyncOff() throws Exception {
		AppHost host = toMain();
		host.serverUser("mama", "123456");
		host.login("mama", "123456");
		host.click(R.id.main_tv_found);
		tap(host, "体重记录");
		// The weight tool opens its start-weight dialog at once; the drag on its wheel sets the
		// value before OK.
		Dialog start = ShadowDialog.getLatestDialog();
		drag(start.findViewById(R.id.u_record_weight_alertdialog_tw_tune_wheel), -200);
		start.findViewById(R.id.u_record_weight_alertdialog_bt_ok).performClick();
		File photo = new File(host.app.getCacheDir(), "scale.png");
		Files.copy(new File("stubs/server/files/cover1.png").toPath(), photo.toPath());
		// The picker's result is handed to the host before the camera icon and the picture choice
		// in the dialog ask for it.
		host.outsideApp(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		host.click(R.id.u_record_weight_bt_new_log);
		host.click(R.id.u_new_weight_log_iv_camera);
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_dialog_tv_pic));
		host.click(R.id.u_new_weight_log_tv_save_in_head);
		host.back();
		host.restart();
		assertTrue(AppHost.texts(host.top()).contains("mama"));

		String port = System.getProperty("http.proxyPort");
		// Binding port 0 takes a free port from the system, and closing the socket leaves nothing
		// listening there. Pointing the HTTP proxy at it makes the first sync attempt fail its
		// connection. The saved port is put back before the retry.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		host.click(R.id.go_asy_data);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failed.isShowing());
		assertEquals("数据同步失败了，请点击重试", shadowOf(failed).getMessage().toString());
		System.setProperty("http.proxyPort", port);
		// The negative button starts the retry here; settle lets that upload run to its end.
		failed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.settle();

		assertTrue(AppHost.texts(host.top()).contains("100%"));
		JSONArray data = host.server.store.find("sync_uploads", "type", 4).getJSONArray("data");
		// The first element of data is itself an array holding the log that has the photo. The
		// second element is a plain weight object. Both must carry 52.5.
		assertEquals("52.5", data.getJSONArray(0).getJSONObject(0).getString("weight"));
		assertEquals("52.5", data.getJSONObject(1).getString("weight"));
		String url = data.getJSONArray(0).getJSONObject(0).getString("photo");
		// The photo URL sent in the upload must equal the stored picture's URL with its [model]
		// placeholder replaced by o, and fetching that URL must answer 200.
		assertEquals(url, host.server.store.table("pictures").getJSONObject(0).getString("url").replace("[model]", "o"));
		HttpURLConnection picture = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, picture.getResponseCode());
		assertEquals(0, new U_RecordWeightLogListItemDAO(host.app).selectAll().size());
	}

	@Test
	public void theDateChangeReachesTheListenersOfTheOpenScreens() {
		AppHost host = toMain();
		// A one-element array lets the lambda count its calls, since a local int cannot be changed
		// from inside a lambda.
		final int[] told = { 0 };
		((MyActivity) host.screen()).setChangeDateListener(() -> told[0]++);
		host.app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
		host.settle();
		assertEquals(1, told[0]);
	}

	@Test
	public void aCallPausesTheMusicAndAnsweringItDoesNotPlayAgain() {
		AppHost host = toMain();
		ShadowMediaPlayer.setMediaInfoProvider(track -> new ShadowMediaPlayer.MediaInfo(180000, 0)); // each stream: 3 min
		host.click(R.id.main_tv_found);
		tap(host, "胎教音乐");
		ListView list = host.find(R.id.music_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.advance(1000);
		assertTrue(MusicService.isPlaying());

		call(host, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		assertFalse(MusicService.isPlaying());
		ImageView button = host.find(R.id.pause);
		assertEquals(R.drawable.index_play720, shadowOf(button.getDrawable()).getCreatedFromResId());
		// Neither answering (OFFHOOK) nor hanging up (IDLE) may restart music that the ringing
		// paused.
		call(host, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertFalse(MusicService.isPlaying());
		call(host, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(MusicService.isPlaying());
	}

	/** A fresh install through the guide and "随便看看" to Main. */
	private static AppHost toMain() {
		AppHost host = new AppHost();
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		host.click(R.id.tv_casually);
		return host;
	}

	/** The phone's state changes and the system says so. */
	private static void call(AppHost host, int state, String extra) {
		// The shadow's call state is set before the broadcast, so a receiver that asks
		// TelephonyManager agrees with the intent's extras; settle then lets the receivers run.
		TelephonyManager tm = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(state, "10086");
		host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extra).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "10086"));
		host.settle();
	}

	/** A tap on the list or grid item that shows this text. */
	private static void tap(AppHost host, String text) {
		// If no TextView in the window shows exactly this text, find returns null and the loop
		// below throws a NullPointerException.
		View v = find(host.screen().getWindow().getDecorView(), text);
		// Climbs to the item view that is a direct child of the nearest AdapterView, since
		// performItemClick needs that view and its position, not the inner text.
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		list.performItemClick(v, list.getPositionForView(v), 0);
		host.settle();
	}

	/**
	 * Depth-first search with children in order, so when two views show the same text, the one
	 * earlier in the tree wins.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A finger drawn slowly across a view, dx pixels. */
	private static void drag(View v, float dx) {
		// The down event and the ten moves are timed from 0 rather than the uptime clock, 500 ms
		// apart, and the lift comes at 5500. For dx -200 the x runs 80, 60, … down to -100, where
		// the finger lifts.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 500, MotionEvent.ACTION_MOVE, 100 + dx * i / 10, 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 5500, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
	}
}
