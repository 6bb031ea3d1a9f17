package com.calratra.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.FindMainActivity;
import com.calratra.expect.activity.LetaoFragment;
import com.calratra.expect.activity.TestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
