/*
 * Walks a fresh install from the guide's Start button through the status choice (not pregnant,
 * pregnant with a picked or calculated due date, baby born, login or skip) and checks which screen
 * opens and what lands in the user table and shared preferences. toStatus gives each test its own
 * AppHost, already on the status screen. day and pickDate work in days from today, so expected
 * dates follow the day the test runs. The last test drives Main's tab switching by broadcast and
 * counts the receivers left registered after a restart.
 */
package com.calratra.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.BbsMainActivity;
import com.calratra.expect.activity.FindMainActivity;
import com.calratra.expect.activity.LetaoActivity;
import com.calratra.expect.activity.LiveActivity;
import com.calratra.expect.activity.Main;
import com.calratra.expect.activity.MaternityCalculate;
import com.calratra.expect.activity.MaternitySet;
import com.calratra.expect.activity.NewHomeActivity;
import com.calratra.expect.activity.Today_Not_pregnant;
import com.calratra.expect.activity.UserChildrenBirthdayActivity;
import com.calratra.expect.activity.UserSelectStateActivity;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.util.SharePrefUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class OnboardingTest {

	/** A fresh install through the guide's Start to the status choice. */
	static AppHost toStatus() {
		// A new host for each call, so tests share no screens or stored state.
		AppHost host = new AppHost();
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		return host;
	}

	/** The day so many days from today, as the app stores it. */
	static String day(int offset) {
		// Calendar.getInstance uses the default time zone, so day and pickDate agree on which day
		// is today.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// Formats as zero-padded yyyy-MM-dd, the form getSelectUseDate is compared against.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static UserMsgEntity stored(AppHost host) {
		// Reads back the user row that the onboarding screens save.
		return new UserMsgEntityDAO(host.app).select();
	}

	static String pref(AppHost host, String key) {
		// Returns null when the key was never set, so an assertion on it fails rather than
		// matching a default.
		return SharePrefUtil.getString(host.app, key, null);
	}

	/** Sets the date dialog on show to the day so many days from today and confirms it. */
	static void pickDate(AppHost host, int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as updateDate expects, so it is passed unchanged.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// Pressing the positive button fires the dialog's date listener, as a user's OK would.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
	}

	private static void assertMainHome(AppHost host) {
		assertEquals(Main.class, host.top().getClass());
		// Main hosts its tabs as embedded screens: top is the activity, and screen is the tab on
		// show.
		assertEquals(NewHomeActivity.class, host.screen().getClass());
	}

	@Test
	public void notPregnantIsStoredAndMainOpensOnItsHomeTab() {
		AppHost host = toStatus();
		host.click(R.id.rl_state);
		assertEquals(Main.class, host.top().getClass());
		assertEquals(Today_Not_pregnant.class, host.screen().getClass());
		// Not pregnant is stored as a fixed far-future date rather than a real one.
		assertEquals("2999-12-31", stored(host).getSelectUseDate());
		assertEquals("-2", pref(host, "app_period"));
		assertEquals("period_preconception", pref(host, "states"));
		// The first-run flag is cleared, so later starts skip the guide.
		assertEquals(false, host.app.getSharedPreferences("isFirst", 0).getBoolean("isfirst", true));
	}

	@Test
	public void pregnantBornAndLoginOpenTheirScreensAndSkipOpensMainDue279DaysAhead() {
		AppHost host = toStatus();
		host.click(R.id.iv_huaiyun);
		assertEquals(MaternitySet.class, host.top().getClass());
		// Back returns to the status choice each time, so the next option is tried from the same
		// screen.
		host.back();
		host.click(R.id.iv_yichusheng);
		assertEquals(UserChildrenBirthdayActivity.class, host.top().getClass());
		host.back();
		host.click(R.id.tv_atonce_login);
		assertEquals(A_Enter.class, host.top().getClass());
		// The login screen learns through its logo extra that it was opened from the start flow.
		assertEquals("logo", host.top().getIntent().getStringExtra("logo"));
		host.back();
		assertEquals(UserSelectStateActivity.class, host.top().getClass());
		host.click(R.id.tv_casually);
		assertMainHome(host);
		// Skipping stores a due date 279 days from today.
		assertEquals(day(279), stored(host).getSelectUseDate());
		assertEquals("-1", pref(host, "app_period"));
	}

	@Test
	public void dueDatePickedIsHeldWithinTodayAnd279DaysAheadAndStored() {
		AppHost host = toStatus();
		host.click(R.id.iv_huaiyun);
		host.click(R.id.input_relative);
		// 400 days lies beyond the allowed range, so the shown date is held to 279 days ahead.
		pickDate(host, 400);
		// The stored yyyy-MM-dd form is rewritten to the shown form, keeping the digits and
		// replacing the separators with 年, 月 and a trailing 日.
		assertTrue(AppHost.texts(host.top()).contains(day(279).replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日")));
		host.click(R.id.input_relative);
		// 100 days is in range, so it is kept and stored as picked.
		pickDate(host, 100);
		host.click(R.id.start);
		assertMainHome(host);
		assertEquals(day(100), stored(host).getSelectUseDate());
		assertEquals("period_pregnant", pref(host, "states"));
	}

	@Test
	public void calculatorWorksTheDueDateOutFromTheLastPeriodAndTheCycle() {
		AppHost host = toStatus();
		host.click(R.id.iv_huaiyun);
		host.click(R.id.calculate_text);
		assertEquals(MaternityCalculate.class, host.top().getClass());
		host.click(R.id.start);
		// Start before any calculation only shows a toast and stays on the calculator.
		assertTrue(ShadowToast.showedToast("请先计算您的预产期"));
		host.click(R.id.lastday_relative);
		pickDate(host, -100);
		host.click(R.id.cycle_relative);
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.util_wheel_page_sw_selector)).setCurrentItem(10);
		wheel.findViewById(R.id.util_wheel_view_page_tv_sure).performClick();
		host.settle();
		assertTrue(AppHost.texts(host.top()).contains("30天"));
		host.click(R.id.start);
		assertMainHome(host);
		// A last period 100 days ago, plus 280, plus 2, gives a due date 182 days from today.
		assertEquals(day(-100 + 280 + 2), stored(host).getSelectUseDate());
	}

	@Test
	public void babyBornStoresSexAndBirthdayAndOpensMain() {
		AppHost host = toStatus();
		host.click(R.id.iv_yichusheng);
		host.click(R.id.baby_birthday);
		pickDate(host, -30);
		host.click(R.id.btn_finish);
		// Finishing without a sex chosen is refused with a toast.
		assertTrue(ShadowToast.showedToast("请选择宝宝性别"));
		host.click(R.id.al_gongzhu);
		host.click(R.id.btn_finish);
		assertMainHome(host);
		assertEquals(day(-30), stored(host).getSelectUseDate());
		// The sex is kept as JSON in the reserved field, and the al_gongzhu choice stores 0.
		assertEquals("{\"sex\":0}", stored(host).getUserMsgReserved());
		assertEquals("0", pref(host, "app_period"));
		assertEquals("period_born", pref(host, "states"));
	}

	@Test
	public void mainSwitchesToTheTabTheAppAsksFor() {
		AppHost host = toStatus();
		host.click(R.id.tv_casually);
		// Each row pairs a broadcast action with the tab class it should bring up.
		Object[][] asks = { { NewHomeActivity.QUANZI, BbsMainActivity.class },
				{ NewHomeActivity.KETANG, LiveActivity.class }, { NewHomeActivity.LETAO, LetaoActivity.class } };
		for (Object[] ask : asks) {
			host.app.sendBroadcast(new Intent((String) ask[0]));
			host.settle();
			assertEquals(ask[1], host.screen().getClass());
		}
		host.click(R.id.main_tv_found);
		assertEquals(FindMainActivity.class, host.screen().getClass());
		host.click(R.id.main_tv_home);
		assertEquals(NewHomeActivity.class, host.screen().getClass());
		assertEquals(Main.class, host.top().getClass());
		host.restart(); // the closed home and lecture tabs no longer listen
		assertEquals(1, host.registered(NewHomeActivity.KETANG));
		assertEquals(0, host.registered("zhuanjia"));
	}
}
