/*
 * Opens screens directly from Main and checks that each comes up with its extras, shows the
 * expected texts and, for some, has the pager or list state its data should give. The first test
 * runs a table of screens in turn: each is opened over Main, its texts and the last toast are
 * compared with the row, a few classes get extra checks, and then it is finished so the next one
 * starts from Main again. The second test follows one user, lily, through her profile, her chat
 * history, a posted consultation and the doctor assigned to it, using consult to post through the
 * HTTP API and extras to build every Bundle.
 */
package com.calratra.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calratra.expect.activity.AskChatIMActivity;
import com.calratra.expect.activity.A_City;
import com.calratra.expect.activity.A_MyDiaryTextViewerActivity;
import com.calratra.expect.activity.A_Persion_Info;
import com.calratra.expect.activity.AskClassifyActivity;
import com.calratra.expect.activity.AskMainActivity;
import com.calratra.expect.activity.AskMainActivityNew;
import com.calratra.expect.activity.AskRecommendActivity;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.ChatAllHistoryActivity;
import com.calratra.expect.activity.ChunYuSubmitResultActivity;
import com.calratra.expect.activity.DealDiaryPictureViewerActivity;
import com.calratra.expect.activity.DoctorDetailActivity;
import com.calratra.expect.activity.F_Community;
import com.calratra.expect.activity.F_Main;
import com.calratra.expect.activity.F_ProfessorAdvisory;
import com.calratra.expect.activity.Luobo;
import com.calratra.expect.activity.Main;
import com.calratra.expect.activity.N_Article;
import com.calratra.expect.activity.ResetPassword;
import com.calratra.expect.activity.T_ContentActivity;
import com.calratra.expect.activity.T_Main;
import com.calratra.expect.activity.TestActivity;
import com.calratra.expect.activity.TestViewActivity;
import com.calratra.expect.activity.U_ShoppingPlan;
import com.calratra.expect.activity.UserSetStateActivity;
import com.calratra.expect.bean.MyDiaryEntity;
import com.calratra.expect.bean.MyDiaryEntityDAO;
import com.calratra.expect.http.HttpToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The screens of the first commit that nothing in the app starts: the host starts each from the
 * screen on show (Main after onboarding), with the extras its getBundle reads, as its starter would.
 */
@RunWith(AppRunner.class)
public class ScreensTest {

	@Test
	public void eachScreenOpensWithItsExtrasAndShowsItsData() {
		AppHost host = AskTest.main(null);
		MyDiaryEntity diary = new MyDiaryEntity();
		diary.setTargetDate("2026-12-01 10:00:00");
		diary.setTextContent("今天宝宝踢了我一下");
		diary.setInitPregnantWeeks("孕20周");
		// Two gallery photos are joined as file=…&file=…, the form in which the diary keeps its
		// image list; the picture viewer pages over them.
		diary.setImageUrls("file=" + host.galleryPhoto("a.png") + "&file=" + host.galleryPhoto("b.png"));
		new MyDiaryEntityDAO(host.app).save(diary);
		// Read back after saving so the extras carry the row as the DAO returns it.
		diary = new MyDiaryEntityDAO(host.app).selectLastOne();
		// Each row holds the screen class, its extras (null for none), then any texts it must
		// show; ResetPassword appears twice with different numbers, and only the first row expects
		// a user's name.
		Object[][] screens = {
				{ A_City.class, extras("provinceid", "330000", "provincename", "浙江省"), "杭州市", "宁波市" },
				{ A_MyDiaryTextViewerActivity.class, extras("entity", diary), "2026年12月1日", "今天宝宝踢了我一下" },
				{ AskClassifyActivity.class, extras("title", "孕期保健", "num", 1), "孕期保健", "胎动什么时候开始有",
						"孕吐严重吃不下东西怎么办", "怀孕 2月" },
				{ AskMainActivity.class, null, "孕1周核心问题", "孕吐厉害怎么办", "高危妊娠要注意什么", "王丽" },
				{ AskMainActivityNew.class, null, "孕早期出血要紧吗", "高危妊娠要注意什么", "王丽" },
				{ AskRecommendActivity.class, extras("title", "精选问答"), "胎动什么时候开始有", "豆豆妈" },
				{ DealDiaryPictureViewerActivity.class, extras("entity", diary, "position", 1) },
				{ F_Community.class, null, "常用圈子", "精选" },
				{ F_Main.class, null, "妈妈圈", "专家咨询" },
				{ F_ProfessorAdvisory.class, null, "专家咨询" },
				{ Luobo.class, null },
				{ N_Article.class, null },
				{ ResetPassword.class, extras("phoneNum", "13800000001"), "找回密码", "小雨妈妈" },
				{ ResetPassword.class, extras("phoneNum", "13900000009"), "找回密码" },
				{ T_ContentActivity.class, extras("title", "妈妈变化", "url", "http://m.api.example/app/cms/today/article?code=D2"),
						"妈妈变化", "孕早中期", "孕中晚期" },
				{ T_Main.class, null, "吃叶酸", "每天喝八杯水" },
				{ TestActivity.class, null, "今日知识", "精选推荐" },
				{ TestViewActivity.class, null },
				{ U_ShoppingPlan.class, null },
				{ UserSetStateActivity.class, null, "设置状态" } };
		for (Object[] s : screens) {
			// Opened on top of Main by AskTest.open with the row's extras.
			Activity a = AskTest.open(host, (Class<? extends Activity>) s[0], (Bundle) s[1]);
			String name = a.getClass().getSimpleName();
			assertEquals(s[0], a.getClass());
			// A screen that closed itself on bad extras would be finishing here.
			assertFalse(name, a.isFinishing());
			List<String> shown = new ArrayList<String>(AppHost.texts(a));
			// The last toast counts as shown, so a row can expect a message that appears only as a
			// toast.
			shown.add(AppHost.lastToast());
			// Items from the third onward are the expected texts; a two-item row gives an empty
			// list.
			List<Object> expected = Arrays.asList(s).subList(2, s.length);
			assertTrue(name + " shows " + shown, shown.containsAll(expected));
			if (a instanceof DealDiaryPictureViewerActivity) {
				ViewPager pager = host.find(R.id.diary_picture_viewer_evp_images);
				assertEquals(2, pager.getAdapter().getCount());
				assertEquals(1, pager.getCurrentItem());
				// The second image entry is the tag of the pager's second page; clicking it must
				// leave the diary's date shown.
				host.click(pager.findViewWithTag(diary.getImageUrls().split("&")[1]));
				assertTrue(AppHost.texts(a).contains("2026年12月1日"));
			} else if (a instanceof AskClassifyActivity) {
				assertEquals(3, ((ViewPager) host.find(R.id.classify_content_fragment)).getAdapter().getCount());
			} else if (a instanceof AskMainActivityNew) {
				ListView list = host.<PullToRefreshListView> find(R.id.ask_search_list_lv_search11).getRefreshableView();
				// Three answers besides the list's header rows.
				assertEquals(list.getHeaderViewsCount() + 3, list.getAdapter().getCount());
			} else if (a instanceof T_ContentActivity) {
				// The pager starts on its second page.
				assertEquals(1, ((ViewPager) host.find(R.id.mViewPager)).getCurrentItem());
			} else if (a instanceof F_Main) {
				host.click(R.id.f_main_ll_ask);
				assertTrue(host.top() instanceof C_WebView);
				// Back returns to F_Main so that the finish below closes the right screen.
				host.back();
			} else if (a instanceof F_Community) {
				// Opening the community screen must request the forum list.
				assertTrue(host.server.requests().stream().anyMatch(r -> r.contains("/app/bbs/forumlist?")));
			} else if (a instanceof Luobo) {
				assertEquals(5, ((ViewPager) host.find(R.id.home_adver_item_vp)).getAdapter().getCount());
			} else if (expected.isEmpty()) {
				assertEquals(name, 0, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
			}
			// Finished so that the next row opens over Main; settle lets Main return to the top.
			a.finish();
			host.settle();
			assertTrue(host.top() instanceof Main);
		}
	}

	@Test
	public void aUsersScreensShowHerProfileChatsAndTheDoctorWhoTookHerConsultation() throws Exception {
		AppHost host = AskTest.main("lily");
		// JSONObject.put returns the same record, so City is set in the store and read back below.
		JSONObject lily = host.server.store.find("users", "UserName", "lily").put("City", "杭州市");
		AskTest.open(host, A_Persion_Info.class, extras("url", lily.optString("AvatarUrl"), "nickName",
				lily.getString("NickName"), "city", lily.getString("City")));
		assertTrue(AppHost.texts(host.top()).containsAll(Arrays.asList("lily", "杭州市")));
		host.back();

		// Another account sends lily a chat message, and advance gives it time to arrive.
		new AskTest.ChatClient("expert_2", "limin2026").say(lily.getString("UserId"), "宝宝黄疸退了吗");
		host.advance(2500);
		AskTest.open(host, ChatAllHistoryActivity.class, null);
		assertTrue(AppHost.texts(host.top()).contains("宝宝黄疸退了吗"));
		host.back();

		// The consultation is posted first, since the waiting page takes its id.
		int consultid = consult(host, "孕32周了，最近脚肿得厉害");
		Bundle waiting = extras("consultid", consultid, "content", "孕32周了，最近脚肿得厉害");
		// The image list is passed empty, as a string array list.
		waiting.putStringArrayList("image", new ArrayList<String>());
		Activity result = AskTest.open(host, ChunYuSubmitResultActivity.class, waiting);
		assertTrue(AppHost.texts(result).contains("正在为您分配专家"));
		host.advance(2500);
		// After 2.5 s the waiting page has closed itself and opened the chat with the assigned
		// doctor.
		assertTrue(result.isFinishing());
		assertTrue(host.top() instanceof AskChatIMActivity);
		assertTrue(AppHost.texts(host.top()).contains("王丽"));

		AskTest.open(host, DoctorDetailActivity.class, extras("consultid", consultid));
		assertTrue(AppHost.texts(host.top()).containsAll(Arrays.asList("王丽", "产科", "市妇幼保健院", "孕期保健、高危妊娠")));
	}

	/** A consultation the user posts, as the ask screens do before they open the waiting page; its id. */
	private static int consult(AppHost host, String text) throws Exception {
		// The consultation is posted for lily, whichever user the app holds.
		String uid = host.server.store.find("users", "UserName", "lily").getString("UserId");
		// The app's current token goes in the query string, as on the app's own calls.
		HttpURLConnection c = (HttpURLConnection) new URL("http://open.api.example/app/health/conlust/quick?&token="
				+ HttpToken.getInstance().getToken()).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// A form-encoded body; the text is URL-encoded as UTF-8 so the Chinese content arrives
		// intact.
		c.getOutputStream().write(("userid=" + uid + "&content=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
		// Reading the reply completes the request before the store is looked at.
		AskTest.read(c.getInputStream());
		org.json.JSONArray consults = host.server.store.table("consults");
		// The new consultation is taken as the table's last row.
		return consults.getJSONObject(consults.length() - 1).getInt("consultid");
	}

	/** Extras from key, value pairs (String, int or Serializable values). */
	static Bundle extras(Object... kv) {
		Bundle b = new Bundle();
		// Pairs are read two at a time, so an odd count fails with ArrayIndexOutOfBoundsException
		// on the missing value.
		for (int i = 0; i < kv.length; i += 2) {
			// Integers and Strings get typed puts so the screen's getInt and getString find them;
			// any other value must be Serializable, or the cast throws.
			if (kv[i + 1] instanceof Integer) {
				b.putInt((String) kv[i], (Integer) kv[i + 1]);
			} else if (kv[i + 1] instanceof String) {
				b.putString((String) kv[i], (String) kv[i + 1]);
			} else {
				b.putSerializable((String) kv[i], (Serializable) kv[i + 1]);
			}
		}
		return b;
	}
}
