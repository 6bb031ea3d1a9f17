package com.calratra.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calratra.expect.activity.Logo;
import com.calratra.expect.activity.UserSelectStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class StartTest {

	@Test
	public void freshInstallShowsTheGuideAndStartOpensTheStatusChoice() {
		AppHost host = new AppHost();
		host.launch();
		assertTrue(host.top() instanceof Logo);
		assertTrue(AppHost.texts(host.top()).contains("开始使用"));
		host.click(R.id.logo_frist_bt_startUser);
		assertEquals(UserSelectStateActivity.class, host.top().getClass());
	}
}
