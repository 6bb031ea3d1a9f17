/*
 * Tests of the forum: the hot and event lists, following groups, group thread lists, new threads,
 * replies, user cards and collections, all run against the replacement server. forum registers
 * yezi, launches, goes through onboarding to the forum tab and logs in only when asked. Helpers
 * find views by their shown text: text searches depth-first, tap climbs from it to a clickable
 * view, row climbs to the list row. lastRequest gives the last server request whose text holds a
 * path. Tests change the server's store or routes, then check texts, list counts, requests and
 * stored rows.
 */
package com.calratra.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.expect.activity.A_Collect;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.A_MyTopics;
import com.calratra.expect.activity.BbsMainActivity;
import com.calratra.expect.activity.BbsTopicListActivity;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.activity.F_TopicNew;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppRunner.class)
public class BbsTest {

	/** Launches, goes through onboarding (not pregnant: the 备孕圈 tab) and, logged in as yezi if asked, opens the forum tab. */
	private static AppHost forum(AppHost host, boolean login) {
		// yezi is registered in every case, so a guest test can still log in later, as
		// aThreadWithoutASubject does.
		host.serverUser("yezi", "123456");
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		// rl_state picks a status in onboarding; the 备孕圈 group it leads to is the one several
		// tests tap.
		host.click(R.id.rl_state);
		host.click(R.id.main_tv_froum);
		if (login) {
			host.login("yezi", "123456");
		}
		return host;
	}

	private static View text(View v, String s) {
		// Only the matching TextView's own visibility is checked, not its parents'. The first
		// match in depth-first child order is returned, or null when the subtree has none.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && s.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = text(((ViewGroup) v).getChildAt(i), s);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A tap on the text, as shown on the top screen or the tab on show. */
	private static void tap(AppHost host, String s) {
		// The top screen is searched first, then the activity on show, for texts in a tab inside
		// Main. The text must be found and have a clickable ancestor, or the walk fails with an
		// exception.
		View v = text(host.top().getWindow().getDecorView(), s);
		v = v == null ? text(host.screen().getWindow().getDecorView(), s) : v;
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		host.click(v);
	}

	/** The row of a list that shows the text. */
	private static View row(View list, String s) {
		// Climbs from the text to the list's direct child, so the row can be handed to
		// getPositionForView, performItemClick or findViewById for a control inside it.
		View v = text(list, s);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static List<String> texts(AppHost host) {
		return AppHost.texts(host.top());
	}

	private static String lastRequest(AppHost host, String path) {
		// Every request is scanned in order and the last one holding path is kept, or null if none
		// does; tests use it to read the query the app sent last.
		String found = null;
		for (String r : host.server.requests()) {
			found = r.contains(path) ? r : found;
		}
		return found;
	}

	/**
	 * After 25 extra threads are added to the store, the hot list must first show 20 rows.
	 * Reaching its end must request the next 20 from start 20, which brings the count to 34.
	 * getCount() minus 2 leaves out the two adapter entries that are not threads.
	 */
	@Test
	public void forumTabShowsHotThreadsAndEventsAndLoadsTheNextPageAtTheEnd() throws Exception {
		AppHost host = new AppHost();
		for (int i = 0; i < 25; i++) {
			host.server.store.insert("bbs_threads", new JSONObject().put("tid", 2000 + i).put("fid", 13)
					.put("authorid", "9001").put("subject", "旧帖" + i).put("dateline", 1420000000 + i)
					.put("lastpost", 1420000000 + i).put("views", i));
		}
		forum(host, false);
		List<String> shown = texts(host);
		assertTrue(shown.contains("孕晚期睡不好怎么办"));
		assertTrue(shown.contains("有2个用户参加"));
		assertTrue(shown.contains("已结束"));
		ListView hot = ((PullToRefreshListView) host.find(R.id.bbs_hot_listview)).getRefreshableView();
		assertEquals(20, hot.getAdapter().getCount() - 2);
		for (int i = 0; i < 30; i++) {
			// Thirty scrolls of 500 pixels take the list well past its end so the load-more fires;
			// settle waits for its response.
			hot.scrollListBy(500);
		}
		host.settle();
		assertTrue(lastRequest(host, "bbs/hot_thread").contains("start=20&limit=20"));
		assertEquals(34, hot.getAdapter().getCount() - 2);
	}

	@Test
	public void aHotListTheServerRefusesIsToastedAndAPullLoadsItAgain() throws Exception {
		AppHost host = new AppHost();
		stubserver.ApiServer.Handler hotThreads = host.server.handler("bbs/hot_thread");
		host.server.route("bbs/hot_thread", req -> stubserver.Store.doc(-1, "服务器忙", null));
		forum(host, false);
		assertTrue(org.robolectric.shadows.ShadowToast.showedToast("服务器忙"));
		host.server.route("bbs/hot_thread", hotThreads);
		PullToRefreshListView hot = host.find(R.id.bbs_hot_listview);
		host.pull(hot, true);
		assertTrue(texts(host).contains("孕晚期睡不好怎么办"));
	}

	/**
	 * Following a group from the manage page adds its tab before 备孕圈 and stores a favorite with
	 * idtype fid. The tab order must come back after host.restart. Unticking the box must send
	 * delfav with the stored favid and remove both the tab and the row.
	 */
	@Test
	public void followFromTheManagePageAddsATabKeptAfterANewStartAndUnfollowRemovesIt() throws Exception {
		AppHost host = forum(new AppHost(), true);
		tap(host, "管理圈子");
		ListView menu = host.find(R.id.bbs_collect_group_rg_menu);
		View ages = row(menu, "同龄圈");
		menu.performItemClick(ages, menu.getPositionForView(ages), 0); // each year shows the description of its first circle
		host.settle();
		ExpandableListView years = host.find(R.id.bbs_manage_right_listview);
		assertEquals("十二月宝宝的家", ((TextView) row(years, "2014年").findViewById(R.id.group_text)).getText().toString());
		// The first menu entry brings back the group list that holds the follow checkboxes.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		host.settle();
		host.click(row(host.find(R.id.bbs_manage_right_twolistview), "辣妈美食").findViewById(R.id.common_checkbox));
		// The tab labels are the first texts of the screen in order, so the first five give the
		// tab bar.
		assertEquals("热帖 活动 辣妈美食 备孕圈 管理圈子", String.join(" ", texts(host).subList(0, 5)));
		JSONObject fav = host.server.store.find("bbs_favorites", "id", "14");
		assertEquals("fid", fav.getString("idtype"));

		host.restart();
		host.advance(6000);
		host.click(R.id.main_tv_froum);
		assertEquals("热帖 活动 辣妈美食 备孕圈 管理圈子", String.join(" ", texts(host).subList(0, 5)));

		tap(host, "管理圈子");
		host.click(row(host.find(R.id.bbs_manage_right_twolistview), "辣妈美食").findViewById(R.id.common_checkbox));
		assertEquals("热帖 活动 备孕圈 管理圈子", String.join(" ", texts(host).subList(0, 4)));
		// favid is the id the server assigned when the group was followed, read from the row found
		// above before its removal.
		assertTrue(lastRequest(host, "bbs/delfav").contains("favid=" + fav.get("favid")));
		assertEquals(null, host.server.store.find("bbs_favorites", "id", "14"));
	}

	/**
	 * A group's list must change order when newest post is picked from the sort popup, and the
	 * request must carry fids=11&digest=0&order=1. A thread must open with its opening post, a
	 * numbered reply, and a web page holding the post text.
	 */
	@Test
	public void aGroupSortedByNewestPostOpensAThreadWithItsOpeningPostAndReplies() throws Exception {
		AppHost host = forum(new AppHost(), false);
		tap(host, "管理圈子");
		host.click(row(host.find(R.id.bbs_manage_right_twolistview), "备孕圈").findViewById(R.id.bbs_manage_comm));
		assertTrue(host.top() instanceof BbsTopicListActivity);
		List<String> shown = texts(host);
		assertTrue(shown.indexOf("备孕要补充叶酸吗") < shown.indexOf("测排卵试纸怎么看"));
		host.click(R.id.bbs_group_essence);
		// The sort choices are in a PopupWindow, not the activity, so they are searched in the
		// app's latest popup.
		host.click(text(shadowOf(host.app).getLatestPopupWindow().getContentView(), "最新发帖"));
		shown = texts(host);
		assertTrue(shown.indexOf("测排卵试纸怎么看") < shown.indexOf("备孕要补充叶酸吗"));
		assertTrue(lastRequest(host, "bbs/thread").contains("fids=11&digest=0&order=1"));

		tap(host, "备孕要补充叶酸吗");
		assertTrue(host.top() instanceof F_TopicDetail);
		shown = texts(host);
		assertTrue(shown.contains("楼主"));
		assertTrue(shown.contains("提前三个月开始吃，每天0.4毫克。"));
		assertTrue(shown.contains("2楼"));
		String page = shadowOf((android.webkit.WebView) host.find(R.id.f_topic_detail_adapter_wv_content)).getLastLoadedUrl();
		try (java.io.InputStream in = new java.net.URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("准备要宝宝了，叶酸要提前多久吃？"));
		}
	}

	/**
	 * A thread posted with a camera photo must store the picture as a served URL that returns
	 * bytes. It must come first in its group after a pull and appear in my threads.
	 */
	@Test
	public void aNewThreadWithAPictureComesFirstInItsGroupAndInMyThreads() throws Exception {
		AppHost host = forum(new AppHost(), true);
		tap(host, "备孕圈");
		host.click(R.id.bbs_group_send);
		host.type(R.id.f_topic_submit_et_title_in_body, "新人报到");
		host.type(R.id.f_topic_submit_et_content_in_body, "大家好，我在备孕。");
		File photo = new File(host.app.getCacheDir(), "photo.png");
		Files.copy(new File("stubs/server/files/bbs_pic1.png").toPath(), photo.toPath());
		// The camera's result is set before the camera button is tapped, so the tap gets back the
		// copied photo's Uri as a successful capture.
		host.outsideApp(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		host.click(R.id.f_topic_submit_iv_camera_in_foot);
		host.click(R.id.f_topic_submit_tv_send_in_head);
		assertTrue(host.top() instanceof F_TopicDetail);
		assertTrue(texts(host).contains("新人报到"));
		JSONObject post = host.server.store.find("bbs_posts", "message", "大家好，我在备孕。");
		String picture = post.getJSONArray("imglist").getString(0);
		assertTrue(picture.matches("http://photo\\.app\\.example/files/o/f\\d+\\.png"));
		try (java.io.InputStream in = new java.net.URL(picture).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}

		host.back();
		host.pull(host.find(R.id.bbs_group_lv), true);
		ListView group = ((PullToRefreshListView) host.find(R.id.bbs_group_lv)).getRefreshableView();
		// Subtracting the header rows turns the list position into the index among threads, so 0
		// means the new thread is first.
		assertEquals(0, group.getPositionForView(text(group, "新人报到")) - group.getHeaderViewsCount());

		host.screen().startActivity(new Intent(host.screen(), A_MyTopics.class));
		host.settle();
		assertTrue(texts(host).contains("新人报到"));
	}

	/**
	 * From the hot tab, with no group chosen, the thread is posted to fid 11. The forum tab must
	 * then turn to page 2, the group page, with the new thread first.
	 */
	@Test
	public void aThreadPostedFromTheHotTabWithoutAPictureLandsFirstInTheStageGroup() {
		AppHost host = forum(new AppHost(), true);
		host.click(R.id.quanzi_fatienew);
		assertTrue(host.top() instanceof F_TopicNew);
		host.type(R.id.f_topic_submit_et_title_in_body, "求助");
		host.type(R.id.f_topic_submit_et_content_in_body, "叶酸什么牌子好？");
		host.click(R.id.f_topic_submit_tv_send_in_head);
		assertTrue(lastRequest(host, "bbs/sendthread") != null);
		assertEquals("11", host.server.store.find("bbs_threads", "subject", "求助").optString("fid"));
		assertEquals(2, ((ViewPager) host.find(R.id.bbs_main_viewpage)).getCurrentItem());
		ListView group = ((PullToRefreshListView) host.find(R.id.bbs_group_lv)).getRefreshableView();
		assertEquals(0, group.getPositionForView(text(group, "求助")) - group.getHeaderViewsCount());
	}

	/**
	 * A plain reply must be toasted and shown as floor 3. A reply from a floor's reply container
	 * must quote that floor's text and author, and both replies must appear under my replies.
	 */
	@Test
	public void aReplyAndAReplyQuotingAFloorShowInTheThreadAndInMyReplies() throws Exception {
		AppHost host = forum(new AppHost(), true);
		tap(host, "备孕要补充叶酸吗");
		host.click(R.id.f_topic_detail_bt_sendReplies);
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.f_topic_submit_et_content_in_body)).setText("谢谢分享");
		host.click(reply.findViewById(R.id.f_topic_submit_tv_send_in_head));
		// The expected toast includes a trailing newline, so the comparison is exact.
		assertEquals("回帖成功\n", AppHost.lastToast());
		assertTrue(texts(host).contains("谢谢分享"));
		assertTrue(texts(host).contains("3楼"));

		ListView floors = ((PullToRefreshListView) host.find(R.id.f_topic_detail_lv_content)).getRefreshableView();
		host.click(row(floors, "提前三个月开始吃，每天0.4毫克。").findViewById(R.id.f_topic_detail_adapter_rl_replyContainer));
		reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.f_topic_submit_et_content_in_body)).setText("同意楼上");
		host.click(reply.findViewById(R.id.f_topic_submit_tv_send_in_head));
		host.pull(host.find(R.id.f_topic_detail_lv_content), true);
		View quoting = null;
		// Each row is built from the adapter in turn until one holds the quoting reply, since the
		// row may not be laid out on screen.
		for (int i = 0; quoting == null; i++) {
			View floor = floors.getAdapter().getView(i, null, floors);
			quoting = text(floor, "同意楼上") == null ? null : floor;
		}
		assertEquals("提前三个月开始吃，每天0.4毫克。",
				((TextView) quoting.findViewById(R.id.f_topic_detail_adapter_tv_quote_msg)).getText().toString());
		assertTrue(((TextView) quoting.findViewById(R.id.f_topic_detail_adapter_tv_quote_user)).getText().toString()
				.startsWith("小雨妈妈  发表于"));

		host.top().startActivity(new Intent(host.top(), A_MyTopics.class));
		host.settle();
		host.click(R.id.a_mytopics_tv_Replies);
		assertTrue(texts(host).contains("谢谢分享"));
		assertTrue(texts(host).contains("同意楼上"));
	}

	/**
	 * A thread's avatar must open a card for its author whose details list the author's threads by
	 * uid=9001. A group's moderators must list 阿花, and each collection tab must show its item.
	 */
	@Test
	public void aUsersThreadsFromTheirAvatarTheGroupsModeratorsAndMyCollections() {
		AppHost host = forum(new AppHost(), true);
		ListView hot = ((PullToRefreshListView) host.find(R.id.bbs_hot_listview)).getRefreshableView();
		host.click(row(hot, "宝宝添加辅食的顺序").findViewById(R.id.hotposts_icon));
		Dialog card = ShadowDialog.getLatestDialog();
		assertEquals("小雨妈妈", ((TextView) card.findViewById(R.id.common_person_dialog_tv_nickName)).getText().toString());
		host.click(card.findViewById(R.id.common_person_dialog_ll_details));
		List<String> shown = texts(host);
		assertTrue(shown.indexOf("周六朝阳公园亲子游") < shown.indexOf("第一次胎动的感觉"));
		assertTrue(lastRequest(host, "bbs/thread").contains("uid=9001"));
		host.back();

		tap(host, "备孕圈");
		host.click(R.id.bbs_group_admin);
		assertTrue(texts(host).contains("阿花"));
		host.back();

		host.screen().startActivity(new Intent(host.screen(), A_Collect.class));
		host.settle();
		assertTrue(texts(host).contains("孕期体重怎么控制"));
		host.click(R.id.a_collect_tv_post_in_navigation_bar);
		assertTrue(texts(host).contains("第一次胎动的感觉"));
		host.click(R.id.a_collect_tv_q_and_a_in_navigation_bar);
		assertTrue(texts(host).contains("孕早期可以喝咖啡吗"));
	}

	/**
	 * The home tab's more link must bring back the forum screen with its pager reset from page 2
	 * to page 0. pages is taken before leaving, so the same pager is checked.
	 */
	@Test
	public void theHomeTabsMoreHotThreadsLinkOpensTheForumTabAtTheHotThreads() {
		AppHost host = forum(new AppHost(), false);
		tap(host, "备孕圈");
		ViewPager pages = host.find(R.id.bbs_main_viewpage);
		assertEquals(2, pages.getCurrentItem());
		host.click(R.id.main_tv_home);
		host.click(R.id.tv_more_tiezi);
		assertTrue(host.screen() instanceof BbsMainActivity);
		assertEquals(0, pages.getCurrentItem());
	}

	/**
	 * A guest tapping send is sent to login. After logging in, content with no title is refused
	 * with a toast, the screen stays, and no sendthread request is made.
	 */
	@Test
	public void aThreadWithoutASubjectIsRefusedAndAGuestIsSentToLogin() {
		AppHost host = forum(new AppHost(), false);
		tap(host, "备孕圈");
		host.click(R.id.bbs_group_send);
		assertTrue(host.top() instanceof A_Enter);
		host.back();
		host.login("yezi", "123456");
		host.click(R.id.bbs_group_send);
		host.type(R.id.f_topic_submit_et_content_in_body, "没有标题");
		host.click(R.id.f_topic_submit_tv_send_in_head);
		assertEquals("内容和标题都不能为空哦！", AppHost.lastToast());
		assertTrue(host.top() instanceof F_TopicNew);
		assertEquals(null, lastRequest(host, "bbs/sendthread"));
	}

	/**
	 * Removing thread 101 from the store after its detail is open makes the server refuse the
	 * reply. The reply dialog must stay showing and no post with that message may be stored.
	 */
	@Test
	public void aReplyTheServerRefusesKeepsTheReplyOpen() throws Exception {
		AppHost host = forum(new AppHost(), true);
		tap(host, "备孕要补充叶酸吗");
		host.server.store.remove("bbs_threads", t -> t.optInt("tid") == 101);
		host.click(R.id.f_topic_detail_bt_sendReplies);
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.f_topic_submit_et_content_in_body)).setText("还在吗");
		host.click(reply.findViewById(R.id.f_topic_submit_tv_send_in_head));
		assertTrue(reply.isShowing());
		assertEquals(null, host.server.store.find("bbs_posts", "message", "还在吗"));
	}
}
