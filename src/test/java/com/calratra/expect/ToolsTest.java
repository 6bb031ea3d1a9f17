package com.calratra.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.FindMainActivity;
import com.calratra.expect.activity.LetaoFragment;
import com.calratra.expect.activity.TestFragment;
import com.calratra.expect.activity.U_RecordWeight;
import com.calratra.expect.bean.AppFoundEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/** A fresh install through the guide and "skip" (pregnant, due date worked out) to Main. */
	private AppHost toMain() {
		AppHost host = new AppHost();
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		host.click(R.id.tv_casually);
		return host;
	}

	/** Main, logged in, on the tools page ("全部工具" of the found tab). */
	private AppHost toTools() {
		AppHost host = toMain();
		host.serverUser("mama", "123456");
		host.login("mama", "123456");
		host.click(R.id.main_tv_found);
		host.click(R.id.find_main_more);
		return host;
	}

	/** Taps the tool with this title in a tools grid. */
	private static void tool(AppHost host, int grid, String title) {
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
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	private static View inDialog(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	@Test
	public void utilTabShowsItsPagesAndFoundTabListsTheServersItemsUntilSeen() {
		AppHost host = toMain();
		host.click(R.id.main_tv_util);
		assertTrue(AppHost.texts(host.screen()).containsAll(java.util.Arrays.asList("乐淘", "评测", "试用")));
		assertEquals("http://3g.calratra.com/jk/evaluation.html", shadowOf(LetaoFragment.webview).getLastLoadedUrl());
		assertEquals("http://apps.babycare.example/try/", shadowOf(TestFragment.webview).getLastLoadedUrl());

		host.click(R.id.main_tv_found);
		assertTrue(host.screen() instanceof FindMainActivity);
		assertTrue(AppHost.texts(host.screen()).containsAll(java.util.Arrays.asList("孕期食谱", "妈妈课堂", "好物推荐", "胎动计数")));
		View dot = host.find(R.id.main_v_found_point);
		assertEquals(View.VISIBLE, dot.getVisibility());
		ViewGroup rows = host.find(R.id.electricity_supplier);
		for (int i = 0; i < rows.getChildCount(); i++) {
			host.click(rows.getChildAt(i));
			assertTrue(host.top() instanceof C_WebView);
			host.back();
			assertEquals(i < rows.getChildCount() - 1 ? View.VISIBLE : View.GONE, dot.getVisibility());
		}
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
		drag(host.find(R.id.u_new_weight_log_tw_tune_wheel), -160);
		host.click(R.id.u_new_weight_log_tv_save_in_head);
		File photo = new File(host.app.getCacheDir(), "scale.png");
		Files.copy(new File("stubs/server/files/cover1.png").toPath(), photo.toPath());
		host.outsideApp(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		host.click(R.id.u_record_weight_bt_new_log);
		host.click(R.id.u_new_weight_log_iv_camera);
		host.click(inDialog(R.id.take_photo_dialog_tv_pic));
		drag(host.find(R.id.u_new_weight_log_tw_tune_wheel), -40);
		host.click(R.id.u_new_weight_log_tv_save_in_head);
		host.advance(100);
		ListView list = host.find(R.id.u_record_weight_lv_log_list);
		assertEquals(Arrays.asList("51.0", "53.5", "+2.5", "53.5", "+2.5", "53.0", "+2.0"), weights(host));
		assertEquals(photo.getPath(), list.getChildAt(0).findViewById(R.id.u_record_weight_log_list_adapter_iv_photo).getTag());

		host.click(list.getChildAt(1).findViewById(R.id.u_record_weight_log_list_adapter_ll_root));
		drag(host.find(R.id.u_new_weight_log_tw_tune_wheel), 80);
		host.click(R.id.u_new_weight_log_tv_save_in_head);
		assertEquals(Arrays.asList("51.0", "53.5", "+2.5", "53.5", "+2.5", "52.0", "+1.0"), weights(host));
		host.advance(100);
		drag(list.getChildAt(0), -200);
		host.click(list.getChildAt(0).findViewById(R.id.u_record_weight_log_list_adapter_iv_delete));
		assertEquals(Arrays.asList("51.0", "52.0", "+1.0", "52.0", "+1.0"), weights(host));
	}

	/** The start, current and change figures, then each log's weight and change. */
	private static java.util.List<String> weights(AppHost host) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (String t : AppHost.texts(host.top())) {
			if (t.matches("[+-]?\\d+\\.\\d")) {
				out.add(t);
			}
		}
		return out;
	}
}
