/*
 * Drives whole account flows through AppHost. Each test starts at the status choice from
 * OnboardingTest, acts through view ids, and checks the screen on top, the toasts shown and the
 * records the stub server's store kept. Every click and typed text settles, so a check made right
 * after an action sees its requests and screen changes finished.
 */
package com.calratra.expect;

import static com.calratra.expect.OnboardingTest.day;
import static com.calratra.expect.OnboardingTest.pickDate;
import static com.calratra.expect.OnboardingTest.toStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.A_Reg;
import com.calratra.expect.activity.A_Set;
import com.calratra.expect.activity.FeedBack;
import com.calratra.expect.activity.Main;
import com.calratra.expect.activity.MaternitySet;
import com.calratra.expect.activity.RemindSetting;
import com.calratra.expect.bean.AppUser;
import com.calratra.expect.dp.UserDB;
import com.lanvorix.framework.app.MyActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class AccountTest {

	/** A fresh install, logged in from the status choice as the seeded user xiaoyu (due 2027-05-01). */
	private static AppHost loggedIn() {
		AppHost host = toStatus();
		host.click(R.id.tv_atonce_login);
		host.type(R.id.a_enter_et_userName, "xiaoyu");
		host.type(R.id.a_enter_et_password, "abc123");
		host.click(R.id.a_enter_bt_enter);
		// Fails here if the seeded login no longer reaches Main, before any test builds on it.
		assertEquals(Main.class, host.top().getClass());
		return host;
	}

	/** The profile, opened as the user centre page's script does (appuser.AppSkip). */
	private static void openProfile(AppHost host) {
		// The screen on show must be a MyActivity, or the cast throws.
		new AppUser((MyActivity) host.screen()).AppSkip("{\"type\":\"profile\"}");
		host.settle();
	}

	/** Opens a screen nothing in the app starts, from the screen on show. */
	private static void open(AppHost host, Class<? extends Activity> screen) {
		host.screen().startActivity(new Intent(host.screen(), screen));
		host.settle();
	}

	private static void clickItem(AppHost host, int list, int position) {
		ListView lv = host.find(list);
		// Builds the row view for that position rather than taking a laid-out child, so rows off
		// screen can be clicked too; the position also serves as the row id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		host.settle();
	}

	private static JSONObject user(AppHost host, String field, String value) {
		// Null when no record matches, which registerByEmailAndUserName checks before it sends a
		// valid email.
		return host.server.store.find("users", field, value);
	}

	private static JSONObject remind(AppHost host, String pushid) {
		// Only records owned by 101 count; get(0) throws, failing the test, when none matches.
		return host.server.store.where("push_settings",
				s -> pushid.equals(s.optString("pushid")) && "101".equals(s.optString("owner"))).get(0);
	}

	private static boolean guest(AppHost host) {
		// A guest holds none of three traces of a session: a succeeded account status, a row in
		// UserDB and a stored token.
		return !AccountStatus.getAccountStatusInstance().isSucceed() && UserDB.getInstance(host.app).select() == null
				&& OnboardingTest.pref(host, "user_token").isEmpty();
	}

	@Test
	public void registerByPhoneLogOutAndLogInAgain() throws Exception {
		AppHost host = toStatus();
		host.click(R.id.tv_atonce_login);
		host.click(R.id.a_enter_et_registered);
		host.click(R.id.a_reg_mode_btn_phone);
		host.type(R.id.a_reg_phone_input_et_phone, "13900000002");
		host.click(R.id.a_reg_phone_input_btn_next);
		host.type(R.id.a_reg_phone_check_oauth_et_nick, "mama01");
		host.type(R.id.a_reg_phone_check_oauth_et_password, "abc123");
		host.click(R.id.a_reg_phone_check_oauth_btn_submit);
		host.click(R.id.input_relative);
		// pickDate(host, 100) is checked below as day(100), the stored due date.
		pickDate(host, 100);
		host.click(R.id.start);
		assertEquals(Main.class, host.top().getClass());
		JSONObject kept = user(host, "Mobile", "13900000002");
		assertEquals("mama01", kept.getString("UserName"));
		assertEquals(day(100), kept.getString("childBirthDate"));
		// Period -1 is what the pregnant paths store; statusChangesWhileLoggedInAreKeptByTheServer
		// also sees -2 for not pregnant and 0 for a baby.
		assertEquals("-1", kept.getString("period"));

		openProfile(host);
		// The foot row of the profile logs out and leaves no session.
		host.click(R.id.a_personal_information_rl_foot);
		assertTrue(guest(host));
		// As a guest, the same profile entry ends on the login screen.
		openProfile(host);
		assertEquals(A_Enter.class, host.top().getClass());

		host.type(R.id.a_enter_et_userName, "13900000002");
		host.type(R.id.a_enter_et_password, "abc999");
		host.click(R.id.a_enter_bt_enter);
		assertTrue(ShadowToast.showedToast("密码不正确"));
		// An empty password is checked after a wrong one, and each gives its own toast.
		host.type(R.id.a_enter_et_password, "");
		host.click(R.id.a_enter_bt_enter);
		assertTrue(ShadowToast.showedToast("请输入密码"));
		host.type(R.id.a_enter_et_password, "abc123");
		host.click(R.id.a_enter_bt_enter);
		assertEquals(Main.class, host.top().getClass());
		assertEquals("mama01", AccountStatus.getAccountStatusInstance().getEnterEntity().getUserName());
		// Logging in again stores a token.
		assertFalse(OnboardingTest.pref(host, "user_token").isEmpty());
	}

	@Test
	public void registrationRefusesATakenMobileAndATakenName() {
		AppHost host = toStatus();
		host.click(R.id.tv_atonce_login);
		host.click(R.id.a_enter_et_registered);
		host.click(R.id.a_reg_mode_btn_phone);
		host.type(R.id.a_reg_phone_input_et_phone, "13800000001");
		host.click(R.id.a_reg_phone_input_btn_next);
		assertTrue(ShadowToast.showedToast("该手机号已注册"));
		host.type(R.id.a_reg_phone_input_et_phone, "13900000003");
		host.click(R.id.a_reg_phone_input_btn_next);
		host.type(R.id.a_reg_phone_check_oauth_et_nick, "xiaoyu");
		host.type(R.id.a_reg_phone_check_oauth_et_password, "abc123");
		host.click(R.id.a_reg_phone_check_oauth_btn_submit);
		assertTrue(ShadowToast.showedToast("用户名已经存在"));
		// Only the seeded user remains, so neither refused step created a record.
		assertEquals(1, host.server.store.table("users").length());
	}

	@Test
	public void registerByEmailAndUserName() throws Exception {
		AppHost host = toStatus();
		// Goes on without an account; the register screen is then opened directly.
		host.click(R.id.tv_casually);
		open(host, A_Reg.class);
		host.type(R.id.a_reg_et_email, "mama02@mail");
		host.type(R.id.a_reg_et_userName, "mama02");
		host.type(R.id.a_reg_et_password, "abc123");
		host.click(R.id.a_reg_bt_enter);
		assertTrue(ShadowToast.showedToast("请输入正确的邮箱格式"));
		assertNull(user(host, "UserName", "mama02"));
		host.type(R.id.a_reg_et_email, "mama02@mail.example");
		host.click(R.id.a_reg_bt_enter);
		assertEquals(Main.class, host.top().getClass());
		assertEquals("mama02@mail.example", user(host, "UserName", "mama02").getString("Email"));
		// With no date picked during this registration, the stored due date is day(279).
		assertEquals(day(279), user(host, "UserName", "mama02").getString("childBirthDate"));
	}

	@Test
	public void profileChangesAreKeptByTheServerAndShownAgain() throws Exception {
		AppHost host = loggedIn();
		// A second server user makes mama03 a taken name for the nickname check.
		host.serverUser("mama03", "abc123");
		openProfile(host);
		// The seeded profile's nickname, height and weight show before any edit.
		assertTrue(AppHost.texts(host.top()).containsAll(java.util.Arrays.asList("小雨妈妈", "162cm", "55kg")));
		host.click(R.id.info_edit_rl_nike_name);
		host.type(R.id.a_updatenickname_edit, "mama03");
		host.click(R.id.a_nickname_save);
		assertTrue(ShadowToast.showedToast("昵称不能重复"));
		host.type(R.id.a_updatenickname_edit, "雨宝妈");
		host.click(R.id.a_nickname_save);
		host.click(R.id.info_edit_rl_loaction);
		// Province row 5 and then city row 1 give 宁波市 on screen and cityid 330200 on the server.
		clickItem(host, R.id.listview_province, 5);
		clickItem(host, R.id.listview_city, 1);
		assertTrue(AppHost.texts(host.top()).containsAll(java.util.Arrays.asList("雨宝妈", "宁波市")));
		host.click(R.id.info_edit_relative_kuaidi);
		assertTrue(AppHost.texts(host.top()).contains("杭州市西湖区文三路1号"));
		host.type(R.id.address, "宁波市海曙区中山路2号");
		host.click(R.id.save_info);
		JSONObject kept = user(host, "UserName", "xiaoyu");
		assertEquals("雨宝妈", kept.getString("NickName"));
		assertEquals("330200", kept.getString("cityid"));

		// Logs out and in again, so the values below come from the server and not from the old
		// session.
		host.click(R.id.a_personal_information_rl_foot);
		host.login("xiaoyu", "abc123");
		openProfile(host);
		assertTrue(AppHost.texts(host.top()).contains("雨宝妈"));
		host.click(R.id.info_edit_relative_kuaidi);
		assertTrue(AppHost.texts(host.top()).contains("宁波市海曙区中山路2号"));
	}

	/** 1900-01-01 stands for a date the profile lacks: logging in from the start asks for the due date. */
	@Test
	public void aLoginFromTheStartWithoutADateAsksForTheDueDate() throws Exception {
		AppHost host = toStatus();
		// Set before the login, so the login reads the lacking-date value.
		user(host, "UserName", "xiaoyu").put("childBirthDate", "1900-01-01");
		host.click(R.id.tv_atonce_login);
		host.type(R.id.a_enter_et_userName, "xiaoyu");
		host.type(R.id.a_enter_et_password, "abc123");
		host.click(R.id.a_enter_bt_enter);
		assertEquals(MaternitySet.class, host.top().getClass());
	}

	@Test
	public void statusChangesWhileLoggedInAreKeptByTheServer() throws Exception {
		AppHost host = loggedIn();
		openProfile(host);
		host.click(R.id.info_edit_relative_pregnancy);
		host.click(R.id.user_not_pregnant);
		assertEquals(Main.class, host.top().getClass());
		// Not pregnant keeps 2999-12-31 as the local date and period -2 on the server.
		assertEquals("2999-12-31", OnboardingTest.stored(host).getSelectUseDate());
		assertEquals("-2", user(host, "UserName", "xiaoyu").getString("period"));

		openProfile(host);
		host.click(R.id.info_edit_relative_pregnancy);
		host.click(R.id.user_enter_pregnant);
		host.click(R.id.calculate_text);
		host.click(R.id.lastday_relative);
		// A last period 100 days back gives a due date 280 days after it: -100 + 280 = 180,
		// checked as day(180).
		pickDate(host, -100);
		host.click(R.id.start);
		assertEquals(Main.class, host.top().getClass());
		assertEquals(day(180), user(host, "UserName", "xiaoyu").getString("childBirthDate"));
		assertEquals("-1", user(host, "UserName", "xiaoyu").getString("period"));

		openProfile(host);
		host.click(R.id.info_edit_relative_baby);
		host.click(R.id.user_enter_baby);
		// This gender choice is stored as childGender 1.
		host.click(R.id.al_wangzi);
		host.click(R.id.baby_birthday);
		// The baby's birthday, 10 days back, becomes childBirthDate, with period 0.
		pickDate(host, -10);
		host.click(R.id.btn_finish);
		assertEquals(Main.class, host.top().getClass());
		JSONObject kept = user(host, "UserName", "xiaoyu");
		assertEquals(day(-10), kept.getString("childBirthDate"));
		assertEquals("0", kept.getString("period"));
		assertEquals("1", kept.getString("childGender"));
	}

	@Test
	public void remindSwitchesAreKeptCacheIsClearedFeedbackIsStored() throws Exception {
		AppHost host = loggedIn();
		openProfile(host);
		host.click(R.id.info_edit_relative_height);
		// The head tool on the page opened from the height row leads to the remind settings.
		host.click(R.id.common_head_iv_tool);
		assertEquals(RemindSetting.class, host.top().getClass());
		assertTrue(AppHost.texts(host.top()).containsAll(java.util.Arrays.asList("每日提醒", "产检提醒", "圈子回复")));
		ListView switches = host.find(R.id.setting_list);
		// One click flips each switch: the first ends at push 0, the third at push 1.
		host.click(switches.getChildAt(0).findViewById(R.id.img_setting));
		host.click(switches.getChildAt(2).findViewById(R.id.img_setting));
		assertEquals(0, remind(host, "1").getInt("push"));
		assertEquals(1, remind(host, "3").getInt("push"));

		open(host, A_Set.class);
		File cached = new File(host.app.getCacheDir(), "page.tmp");
		// A 100-byte file in the cache folder must be gone after clearing.
		Files.write(cached.toPath(), new byte[100]);
		host.click(R.id.a_relative_set);
		assertFalse(cached.exists());
		assertTrue(ShadowToast.showedToast("缓存数据已清空"));

		open(host, FeedBack.class);
		host.click(R.id.umeng_fb_send);
		// An empty message is refused with a toast.
		assertTrue(ShadowToast.showedToast("请输入内容"));
		host.type(R.id.umeng_fb_reply_content, "希望多一些食谱");
		host.click(R.id.umeng_fb_send);
		assertTrue(ShadowToast.showedToast("反馈成功"));
		// Exactly one stored record carries this text for user 101.
		assertEquals(1, host.server.store.where("feedback",
				f -> "希望多一些食谱".equals(f.optString("TextContent")) && "101".equals(f.optString("app_userid"))).size());
	}

	@Test
	public void aSessionTheServerNoLongerKnowsWhileChoosingACityLogsOutToLogin() {
		AppHost host = loggedIn();
		openProfile(host);
		host.click(R.id.info_edit_rl_loaction);
		// Dropping every token makes the next request, sent by the province click, fail as an
		// unknown session.
		host.server.store.remove("tokens", t -> true);
		clickItem(host, R.id.listview_province, 0);
		assertEquals(A_Enter.class, host.top().getClass());
		assertTrue(guest(host));
	}
}
