/*
 * Tests that drive the ask-an-expert screens through AppHost and its replacement server, each
 * checking the screens, texts, toasts and stored rows the app ends up with. A test builds its host
 * with main, which registers and logs in a user when one is named, then starts its first screen
 * with open and moves on with clickText, host.click and host.type. clickText finds a visible
 * TextView by its exact trimmed text, then taps its nearest clickable ancestor or its list row.
 * ChatClient plays the other side of a chat by posting forms to the chat service over HTTP, and
 * get and read fetch a page body as UTF-8 text.
 */
package com.calratra.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calratra.expect.activity.AskChatIMActivity;
import com.calratra.expect.activity.AskDetailActivity;
import com.calratra.expect.activity.AskExpertChatActivity;
import com.calratra.expect.activity.AskExpertChatHistoryActivity;
import com.calratra.expect.activity.AskExpertInfoActivity;
import com.calratra.expect.activity.AskExpertListActivity;
import com.calratra.expect.activity.AskRecommendActivity;
import com.calratra.expect.activity.AskSearchActivity;
import com.calratra.expect.activity.AskSearchClassifyListActivity;
import com.calratra.expect.activity.AskSearchResultListActivity;
import com.calratra.expect.activity.AskSubmitActivity;
import com.calratra.expect.activity.AskSubmitAppointActivity;
import com.calratra.expect.activity.AskSubmitQuickActivity;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.ChatIMActivity;
import com.calratra.expect.activity.ChunYuAskSubmitActivity;
import com.calratra.expect.activity.ChunYuImActivity;
import com.calratra.expect.activity.CommentActivity;
import com.calratra.expect.activity.CopyOfChunYuSubmitResultActivity;
import com.calratra.expect.activity.Main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Ask an expert. None of these screens hangs off Main's tabs: each test opens the first screen of
 * its job the way the screen that starts it does (ask home or the waiting page for the search, the
 * old ask tab for a question, the home page of the first version for a consultation, the moderator
 * list for a moderator's chat) and goes on through the screens the app opens.
 */
@RunWith(AppRunner.class)
public class AskTest {

	/**
	 * Searching by a keyword must list only questions that match it. A category must list its
	 * questions with their answerers. A question must open in C_WebView on a URL that ends with
	 * its id, 103, and that page must carry the answer.
	 */
	@Test
	public void searchByKeywordAndCategoryOpensTheQuestionWithItsBestAnswer() throws Exception {
		AppHost host = main(null);
		open(host, AskSearchActivity.class, null);
		clickText(host, "胎动");
		assertTrue(host.top() instanceof AskSearchResultListActivity);
		List<String> found = AppHost.texts(host.top());
		assertTrue(found.contains("胎动什么时候开始有"));
		assertFalse(found.contains("孕吐严重吃不下东西怎么办"));
		host.back();
		clickText(host, "宝宝护理");
		assertTrue(host.top() instanceof AskSearchClassifyListActivity);
		assertTrue(AppHost.texts(host.top()).contains("李敏 答："));
		clickText(host, "宝宝晚上总哭闹怎么办");
		assertTrue(host.top() instanceof C_WebView);
		// getLastLoadedUrl only gives the URL the screen handed to the WebView, so the page body
		// is fetched with get to check its content.
		String page = shadowOf((WebView) host.find(R.id.t_check_wv_check_page)).getLastLoadedUrl();
		assertEquals("http://apps.askhost.example/ask/ask_detail.html?103", page);
		assertTrue(get(page).contains("白天多醒着玩，晚上关灯安静"));
	}

	/**
	 * An answered question shows its asker, answerer, answer text and count; a qid absent from the
	 * store, 999, gets the server's refusal as a toast and no detail.
	 */
	@Test
	public void anAnsweredQuestionOpensWithItsBestAnswerAndAnUnknownOneShowsTheServersMessage() {
		AppHost host = main(null);
		open(host, AskRecommendActivity.class, null);
		clickText(host, "胎动什么时候开始有");
		assertTrue(host.top() instanceof AskDetailActivity);
		List<String> shown = AppHost.texts(host.top());
		assertTrue(shown.contains("豆豆妈"));
		assertTrue(shown.contains("王丽"));
		assertTrue(shown.contains("一般孕18到20周开始感到胎动，第一胎会晚一些，不用着急。"));
		assertTrue(shown.contains("13"));
		Bundle unknown = new Bundle();
		unknown.putString("qid", "999");
		open(host, AskDetailActivity.class, unknown);
		assertEquals("问题不存在", AppHost.lastToast());
	}

	/**
	 * The stored row's UserID must be lily's user id, which shows the logged-in session was sent
	 * with the question; search then finds it under lily's name.
	 */
	@Test
	public void anAskedQuestionIsStoredAndFoundBySearch() {
		AppHost host = main("lily");
		open(host, AskSubmitActivity.class, null);
		host.type(R.id.edit_content, "宝宝一直打嗝怎么办");
		host.click(R.id.submit);
		assertTrue(host.top() instanceof C_WebView);
		JSONObject q = host.server.store.find("ask_questions", "QuestionTitle", "宝宝一直打嗝怎么办");
		assertEquals(uid(host, "lily"), q.optString("UserID"));
		open(host, AskSearchActivity.class, null);
		host.type(R.id.ask_search_et_content, "打嗝");
		host.click(R.id.ask_search_iv_search);
		assertTrue(AppHost.texts(host.top()).contains("宝宝一直打嗝怎么办"));
		assertTrue(AppHost.texts(host.top()).contains("lily"));
		Bundle asked = new Bundle(); // not answered yet: no best answer
		asked.putString("qid", q.optString("QuestionID"));
		open(host, AskDetailActivity.class, asked);
		assertTrue(AppHost.texts(host.top()).contains("宝宝一直打嗝怎么办"));
	}

	/**
	 * Both refusals come from the app itself: the store keeps its 4 seeded questions, so neither
	 * attempt reached the server, and the screen stays open.
	 */
	@Test
	public void anEmptyOrShortQuestionIsRefused() {
		AppHost host = main("lily");
		open(host, AskSubmitActivity.class, null);
		host.click(R.id.submit);
		assertEquals("生活那么美好，总有问题要问的，就写点什么吧！", AppHost.lastToast());
		// A two-character text is non-empty but below the five-character minimum, so it gets the
		// second toast.
		host.type(R.id.edit_content, "打嗝");
		host.click(R.id.submit);
		assertEquals("您输入的内容不足5个字，再加点儿吧！", AppHost.lastToast());
		assertTrue(host.top() instanceof AskSubmitActivity);
		assertEquals(4, host.server.store.table("ask_questions").length());
	}

	/**
	 * Without a login the submit goes to the login screen A_Enter instead of the server, and the 4
	 * seeded questions stay unchanged.
	 */
	@Test
	public void aGuestsQuestionSendsTheGuestToLogin() {
		AppHost host = main(null);
		open(host, AskSubmitActivity.class, null);
		host.type(R.id.edit_content, "宝宝一直打嗝怎么办");
		host.click(R.id.submit);
		assertTrue(host.top() instanceof A_Enter);
		assertEquals("你尚未登录", AppHost.lastToast());
		assertEquals(4, host.server.store.table("ask_questions").length());
	}

	/**
	 * A consultation must move from the waiting page to a chat with the matched expert. Messages
	 * must pass both ways through the chat service, and the list screens must show the reply as
	 * one unread. A rating must be stored on the consult row, and once every list screen is closed
	 * a new message must not reload the lists.
	 */
	@Test
	public void aConsultationGetsAnExpertIsChattedListedAndRated() throws Exception {
		AppHost host = main("lily");
		open(host, ChunYuAskSubmitActivity.class, null);
		host.type(R.id.qustion_description, "孕32周了，最近脚肿得厉害，需要去医院吗");
		host.click(R.id.quick_sub);
		assertTrue(host.top() instanceof CopyOfChunYuSubmitResultActivity);
		// 2.5 seconds of looper time let the waiting page move on to the chat once an expert is
		// matched.
		host.advance(2500);
		assertTrue(host.top() instanceof ChunYuImActivity);
		assertTrue(AppHost.texts(host.top()).contains("王丽"));
		host.type(R.id.chat_im_et_content, "谢谢医生，早上起来也肿");
		host.click(R.id.chat_im_btn_send);
		// The expert logs in as a second chat client; its poll returns the messages sent to it,
		// including the one just typed.
		ChatClient expert = new ChatClient("expert_1", "wangli2026");
		assertTrue(expert.poll().toString().contains("谢谢医生，早上起来也肿"));
		// The chat is left before the reply is sent, so the reply arrives unread and the lists
		// below count it.
		host.back();
		expert.say(uid(host, "lily"), "抬高双腿休息，少吃盐");
		host.advance(2500);

		open(host, AskExpertChatActivity.class, null);
		assertTrue(AppHost.texts(host.top()).contains("孕32周了，最近脚肿得厉害，需要去医院吗"));
		assertEquals("1", ((TextView) host.find(R.id.unread_msg_number)).getText().toString());
		host.back();
		open(host, AskExpertChatHistoryActivity.class, null);
		assertTrue(AppHost.texts(host.top()).contains("抬高双腿休息，少吃盐"));
		assertEquals("1", ((TextView) host.find(R.id.unread_msg_number)).getText().toString());
		host.back();
		open(host, AskExpertChatActivity.class, null);
		clickText(host, "王丽");
		assertTrue(AppHost.texts(host.top()).contains("抬高双腿休息，少吃盐"));

		host.click(R.id.chat_im_tv_comment);
		assertTrue(host.top() instanceof CommentActivity);
		// Committing without choosing anything stores level 4, which is the rating the comment
		// screen sends by default.
		host.click(R.id.comment_tv_commit);
		host.advance(2500);
		assertTrue(AppHost.texts(host.top()).contains("已评价"));
		JSONObject c = host.server.store.table("consults").getJSONObject(0);
		assertEquals("expert_1", c.getString("expert_id"));
		assertEquals(4, c.getJSONObject("comment").getInt("level"));
		// Backing out to Main closes every ask screen, so any doctor/lists request after this
		// could only come from a screen that should be gone.
		while (!(host.top() instanceof Main)) {
			host.back();
		}
		// Clearing the log first makes requests() hold only what the app asks after the new
		// message.
		host.server.clearRequests();
		expert.say(uid(host, "lily"), "记得按时复查");
		host.advance(2500);
		assertFalse(host.server.requests().toString().contains("doctor/lists")); // the closed lists no longer reload
	}

	/**
	 * The category picked from the type menu must be sent with the consultation: the stored row
	 * has the typed content and catalogid "1".
	 */
	@Test
	public void aQuickConsultationInAChosenCategoryMovesOnToTheChat() throws Exception {
		AppHost host = main("lily");
		open(host, AskRecommendActivity.class, null);
		host.click(R.id.question);
		assertTrue(host.top() instanceof AskSubmitQuickActivity);
		host.click(R.id.show_ask_type);
		clickText(host, "儿科");
		host.type(R.id.qustion_description, "宝宝两个月，晚上总是哭闹不睡");
		host.click(R.id.quick_sub);
		// Six seconds of looper time, rather than 2.5, let this quick consultation reach its chat
		// screen.
		host.advance(6000);
		assertTrue(host.top() instanceof AskChatIMActivity);
		JSONObject c = host.server.store.table("consults").getJSONObject(0);
		assertEquals("宝宝两个月，晚上总是哭闹不睡", c.optString("content"));
		assertEquals("1", c.optString("catalogid"));
	}

	/**
	 * With every expert's max_open set to 0, no one can take the consultation. The waiting page
	 * must stay, show its busy text and link to search, and the consult row must stay at status
	 * "1".
	 */
	@Test
	public void withNoExpertFreeTheWaitingPageShowsTheDoctorsAreBusy() throws Exception {
		AppHost host = main("lily");
		JSONArray experts = host.server.store.table("experts");
		for (int i = 0; i < experts.length(); i++) {
			experts.getJSONObject(i).put("max_open", 0);
		}
		open(host, ChunYuAskSubmitActivity.class, null);
		host.type(R.id.qustion_description, "孕32周了，最近脚肿得厉害，需要去医院吗");
		host.click(R.id.quick_sub);
		host.advance(2500);
		assertTrue(host.top() instanceof CopyOfChunYuSubmitResultActivity);
		assertTrue(AppHost.texts(host.top()).contains("医生当前正在忙碌中，看看大家怎么说吧"));
		assertEquals("1", host.server.store.table("consults").getJSONObject(0).getString("status"));
		host.click(R.id.btn_to_searcch);
		assertTrue(host.top() instanceof AskSearchActivity);
	}

	/**
	 * The expert list shows all three experts, and the first avatar opens its profile. Asking from
	 * the profile goes to the appoint screen and then a chat, and the consult row names expert_1.
	 * A second ask goes straight to the chat, and a link naming the expert reopens the profile.
	 */
	@Test
	public void expertsListProfileAndAQuestionToANamedExpert() throws Exception {
		AppHost host = main("lily");
		open(host, AskExpertListActivity.class, null);
		assertTrue(AppHost.texts(host.top()).containsAll(java.util.Arrays.asList("王丽", "李敏", "张静")));
		host.click(R.id.ask_all_expert_more_tv);
		host.click(R.id.ask_all_expert_iv);
		assertTrue(host.top() instanceof AskExpertInfoActivity);
		assertTrue(AppHost.texts(host.top()).contains("孕期保健、高危妊娠"));
		host.click(R.id.ask_expert_info_tv_query);
		assertTrue(host.top() instanceof AskSubmitAppointActivity);
		assertTrue(AppHost.texts(host.top()).contains("向王丽提问"));
		host.type(R.id.ask_submit_qppoiont_et_qustion, "孕期贫血吃什么补铁比较好呢");
		host.click(R.id.common_head_tv_submit_in_head);
		assertTrue(host.top() instanceof AskChatIMActivity);
		assertTrue(AppHost.texts(host.top()).contains("孕期贫血吃什么补铁比较好呢"));
		assertEquals("expert_1", host.server.store.table("consults").getJSONObject(0).getString("expert_id"));
		host.back();
		host.click(R.id.ask_expert_info_tv_query);
		assertTrue(host.top() instanceof AskChatIMActivity);
		// a link that names an expert (as a page or the splash hands on) opens the expert's profile
		com.calratra.expect.common.UrlLink.linkFunction(host.top(), "askExpertDetail", "expert_id=expert_1");
		host.settle();
		assertTrue(host.top() instanceof AskExpertInfoActivity);
		assertTrue(AppHost.texts(host.top()).contains("孕期保健、高危妊娠"));
	}

	/**
	 * Sending to a moderator must reach the moderator's chat client from lily's user id, and the
	 * moderator's reply must show in the open chat.
	 */
	@Test
	public void chatWithAForumModerator() throws Exception {
		AppHost host = main("lily");
		// The moderator is registered on the server so that it has a user id for the screen's
		// extras and a chat login.
		host.serverUser("banzhu", "123456");
		Bundle moderator = new Bundle();
		moderator.putString("userId", uid(host, "banzhu"));
		moderator.putString("toNickName", "banzhu");
		open(host, ChatIMActivity.class, moderator);
		host.type(R.id.chat_im_et_content, "版主你好");
		host.click(R.id.chat_im_btn_send);
		// The moderator logs in to the chat service with its user id and the password expect_app,
		// not its forum password.
		ChatClient banzhu = new ChatClient(uid(host, "banzhu"), "expect_app");
		JSONObject got = banzhu.poll().getJSONObject(0);
		assertEquals(uid(host, "lily"), got.getString("from"));
		banzhu.say(uid(host, "lily"), "你好，有什么可以帮你");
		host.advance(2500);
		assertTrue(AppHost.texts(host.top()).contains("你好，有什么可以帮你"));
	}

	/** The app started and onboarded ("随便看看" on the status choice); logged in as the user unless null. */
	static AppHost main(String user) {
		AppHost host = new AppHost();
		if (user != null) {
			host.serverUser(user, "123456");
		}
		host.launch();
		// The start button and then tv_casually take the app through the first-run onboarding to
		// Main.
		host.click(R.id.logo_frist_bt_startUser);
		host.click(R.id.tv_casually);
		if (user != null) {
			host.login(user, "123456");
		}
		return host;
	}

	static String uid(AppHost host, String name) {
		// Looks up the users row whose UserName matches and gives its UserId; optString gives ""
		// if the row lacks that field.
		return host.server.store.find("users", "UserName", name).optString("UserId");
	}

	/** Starts the screen from the one on show, as its starter in the app does. */
	static Activity open(AppHost host, Class<? extends Activity> cls, Bundle extras) {
		// The Intent is built from, and started by, host.screen(), which is the activity on show
		// (a tab's activity inside Main), as the app's own starter would be. settle then runs the
		// app until it rests, so top() returns the started screen or whatever it moved on to.
		Intent i = new Intent(host.screen(), cls);
		if (extras != null) {
			i.putExtras(extras);
		}
		host.screen().startActivity(i);
		host.settle();
		return host.top();
	}

	/** A tap on the text the screen on top shows: on the first view around it that takes taps. */
	static void clickText(AppHost host, String text) {
		View v = withText(host.top().getWindow().getDecorView(), text);
		assertNotNull("no " + text + " on " + host.top().getClass().getSimpleName(), v);
		// The walk goes up from the matched text until it finds a view with its own click
		// listener, or a child of an AdapterView whose row gets the item click. If the root is
		// reached first, nothing is tapped, but settle still runs.
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				break;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				// performItemClick needs the row's position and id; the position comes from the
				// list itself so header rows are counted as the adapter does.
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				break;
			}
		}
		host.settle();
	}

	static View withText(View v, String text) {
		// An INVISIBLE or GONE view is skipped with its whole subtree, so hidden screens or tabs
		// never match.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The text must equal the view's trimmed text exactly. The search is depth-first in child
		// order, so the first match wins when a text appears twice.
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A page as a browser on the device fetches it (through the proxy setting). */
	static String get(String url) throws Exception {
		return read(((HttpURLConnection) new URL(url).openConnection()).getInputStream());
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads 4096-byte chunks until read returns -1 at the end of the stream, then decodes all
		// bytes at once as UTF-8 so no character is split at a chunk border.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** The other side of a chat (an expert, a moderator): a second client of the server's chat service. */
	static class ChatClient {
		/**
		 * The token the chat service gave at login; poll and say send it to act as this user.
		 */
		final String session;

		ChatClient(String user, String password) throws Exception {
			session = call("login", "username=" + user + "&password=" + password).getString("session");
		}

		/**
		 * Returns the messages the service holds for this session, as the messages array of the
		 * reply.
		 */
		JSONArray poll() throws Exception {
			return call("poll", "session=" + session).getJSONArray("messages");
		}

		void say(String to, String text) throws Exception {
			// A text message in the shape the chat service stores. msgId takes System.nanoTime so
			// each call gets its own id, and the whole JSON goes URL-encoded as the message form
			// field.
			JSONObject m = new JSONObject().put("msgId", "m" + System.nanoTime()).put("type", "TXT")
					.put("chatType", "Chat").put("to", to).put("time", System.currentTimeMillis())
					.put("body", new JSONObject().put("kind", "txt").put("msg", text));
			call("send", "session=" + session + "&message=" + URLEncoder.encode(m.toString(), "UTF-8"));
		}

		static JSONObject call(String action, String form) throws Exception {
			// POSTs the form to /im/<action> on the chat host and reads the reply body, whose data
			// field is itself a JSON string. That string is parsed again and its inner data object
			// is returned, so {"data":"{\"data\":{\"session\":\"s1\"}}"} gives {"session":"s1"}.
			HttpURLConnection c = (HttpURLConnection) new URL("http://im.chat.example/im/" + action).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
			JSONObject inner = new JSONObject(new JSONObject(read(c.getInputStream())).getString("data"));
			return inner.getJSONObject("data");
		}
	}
}
