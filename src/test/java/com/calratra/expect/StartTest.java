/*
 * Drives the app from a cold launch through AppHost and checks which screen each kind of start
 * leads to: the first launch, a later launch after the guide was finished, and a later launch
 * whose stored user row has lost its due date. Each test builds its own host, so no state carries
 * between tests. The later-start cases walk the guide first, then call restart to launch again
 * over the data the first run left behind.
 */
package com.calratra.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calratra.expect.activity.Logo;
import com.calratra.expect.activity.Main;
import com.calratra.expect.activity.MaternitySet;
import com.calratra.expect.activity.UserSelectStateActivity;
import com.calratra.expect.bean.KnowledageDAO;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class StartTest {

	@Test
	public void freshInstallUnzipsTheContentAndShowsTheGuideWhoseStartOpensTheStatusChoice() {
		AppHost host = new AppHost();
		host.launch();
		assertTrue(host.top() instanceof Logo);
		// The knowledge database must already hold rows right after the first launch. An empty
		// list from selectAllData(-1) fails the test.
		assertFalse(new KnowledageDAO(host.app, "edm.db").selectAllData(-1).isEmpty());
		assertTrue(AppHost.texts(host.top()).contains("开始使用"));
		host.click(R.id.logo_frist_bt_startUser);
		assertEquals(UserSelectStateActivity.class, host.top().getClass());
	}

	@Test
	public void laterStartWithADueDateShowsTheSplashThenMain() {
		AppHost host = new AppHost();
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		host.click(R.id.tv_casually);
		assertEquals(Main.class, host.top().getClass());
		host.restart();
		// seen() lists the screens in the order they appeared, so the one before the last is the
		// Logo the restart showed before it moved on to Main.
		Logo splash = (Logo) host.seen().get(host.seen().size() - 2);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.logo_iv_bg).getVisibility());
		assertEquals(Main.class, host.top().getClass());
	}

	@Test
	public void laterStartWithAUserRowButNoDueDateOpensMaternitySet() {
		AppHost host = new AppHost();
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		host.click(R.id.tv_casually);
		UserMsgEntityDAO dao = new UserMsgEntityDAO(host.app);
		UserMsgEntity row = dao.select();
		// The row is kept but its due date is blanked, which is what separates this case from the
		// previous test.
		row.setSelectUseDate("");
		dao.updateById(row);
		host.restart();
		assertEquals(MaternitySet.class, host.top().getClass());
	}
}
