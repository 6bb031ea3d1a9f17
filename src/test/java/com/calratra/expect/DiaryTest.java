/*
 * Drives the diary through its screens as a user would on a Robolectric host. A fresh install is
 * opened to Main, and A_MyDiary is started from there. Entries are written with or without gallery
 * photos, opened in the picture viewer, and edited or deleted through the viewer's menu dialog.
 * Each check reads both the visible list rows and the rows MyDiaryEntityDAO stores, so an entry
 * changed on screen but not in storage fails. The other tests reach ShortcutPictureViewerActivity
 * from the diary editor, a weight log and a forum reply, and read its position/count index.
 * Gallery photos, picker answers and server rows are set up before the app is launched.
 */
package com.calratra.expect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.expect.activity.A_DealMyDiary;
import com.calratra.expect.activity.A_MyDiary;
import com.calratra.expect.activity.DiaryPictureViewerActivity;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.activity.ShortcutPictureViewerActivity;
import com.calratra.expect.activity.U_RecordWeight;
import com.calratra.expect.bean.MyDiaryEntity;
import com.calratra.expect.bean.MyDiaryEntityDAO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppRunner.class)
public class DiaryTest {

	/**
	 * JUnit makes a new DiaryTest for each test method, so each test gets its own host and nothing
	 * from an earlier launch carries over through this field.
	 */
	private final AppHost host = new AppHost();

	/**
	 * A fresh install through the guide and "随便看看" (a due date is kept) to Main. Nothing in the
	 * first commit starts the diary (the page that did is missing): it is opened from Main.
	 */
	private void openDiary() {
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		host.click(R.id.tv_casually);
		// host.screen() is Main at this point and serves as the context the diary is started from;
		// settle() follows, as after every start or drag here, before any view is looked up.
		host.screen().startActivity(new Intent(host.screen(), A_MyDiary.class));
		host.settle();
	}

	/** "记录今天" on the list: the newest photos picked from the gallery, the text typed, "完成". */
	private void write(String text, int photos) {
		host.click(R.id.a_my_diary_head_rl_today);
		// With no photos the grid and picker are skipped, so a text-only entry never opens the
		// picture list.
		if (photos > 0) {
			GridView grid = host.find(R.id.a_deal_my_diary_gv_images);
			// Before any picture is added, cell 0 is the cell to tap, and it leads to the device
			// picture list found next.
			host.click(grid.getChildAt(0).findViewById(R.id.a_my_diary_images_adapter_iv_image));
			GridView gallery = host.find(R.id.picture_list_loader_device_gv_pictures);
			// Items 0 to photos-1 are selected in order by item click, with the position also
			// passed as the id; photos=2 picks items 0 and 1.
			for (int i = 0; i < photos; i++) {
				gallery.performItemClick(gallery.getChildAt(i), i, i);
			}
			host.click(R.id.picture_list_loader_device_tv_finish);
		}
		host.type(R.id.a_deal_my_diary_et_content, text);
		// For valid input this saves and returns to the list; empty text with no picture keeps the
		// editor open instead, as the refusal test shows.
		host.click(R.id.a_deal_my_diary_tv_ok);
	}

	/** The text of a list row (row 0 is the head). */
	private String row(int i) {
		// getChildAt reads a visible child, not an adapter position; the newest entry is at index
		// 1 because index 0 is the head.
		ListView list = host.find(R.id.a_my_diary_lv_list);
		return ((TextView) list.getChildAt(i).findViewById(R.id.a_my_diary_adapter_tv_content)).getText().toString();
	}

	private void openRow(int i) {
		ListView list = host.find(R.id.a_my_diary_lv_list);
		// The row's body layout is clicked, not the ListView item, because the body is what opens
		// the entry.
		host.click(list.getChildAt(i).findViewById(R.id.a_my_diary_adapter_rl_body));
	}

	/** The viewer's menu, in its own head (a text page holds a head of its own under it). */
	private void tapMenu() {
		ViewGroup root = (ViewGroup) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
		host.click(root.getChildAt(1).findViewById(R.id.common_head_rl_help_in_head));
	}

	/** Taps the item with this text in the dialog on show. */
	private void tapInDialog(String text) {
		// Reads the dialog Robolectric recorded last, so call it straight after the tap that shows
		// the menu.
		Dialog d = ShadowDialog.getLatestDialog();
		host.click(findText(d.getWindow().getDecorView(), text));
	}

	/**
	 * Depth-first, children in order, returns the first TextView whose whole text equals the
	 * argument, or null; callers use the result without checking it.
	 */
	private static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A slow drag across a view, dx pixels (negative: to the left). */
	private void drag(View v, int dx) {
		// All three events share one down time, and the move and up come 1000 ms and 2000 ms after
		// it, so the gesture is slow. It starts at x=200, y=10; dx=-60 ends at x=140.
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, 10, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_MOVE, 200 + dx, 10, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, 200 + dx, 10, 0));
		host.settle();
	}

	/** A swipe of the pager on show to page i; returns its page count. */
	private int page(int pager, int i) {
		android.support.v4.view.ViewPager p = host.find(pager);
		// smoothScroll false jumps straight to page i; the count is read after settle, so
		// page(..., 1) on a two-picture entry returns 2.
		p.setCurrentItem(i, false);
		host.settle();
		return p.getAdapter().getCount();
	}

	private List<MyDiaryEntity> stored() {
		// Reads straight from the DAO on the app context, independent of what the list shows.
		return new MyDiaryEntityDAO(host.app).selectAll();
	}

	@Test
	public void writeAnEntryWithAPictureThenEditAndDeleteIt() {
		// The device position decides which city's weather the stub server answers, as the weather
		// test below shows.
		host.deviceAt(39.91, 116.40);
		host.galleryPhoto("b1.png");
		openDiary();
		write("第一次感觉到胎动", 0);
		// Written text-only first and then with one photo; the list is newest first, which is why
		// the row checks come in this order.
		write("今天去做了B超", 1);
		assertEquals("今天去做了B超", row(1));
		assertEquals("第一次感觉到胎动", row(2));

		openRow(1);
		assertEquals(DiaryPictureViewerActivity.class, host.top().getClass());
		// M and d have no zero padding, matching how the viewer writes the day.
		String today = new SimpleDateFormat("yyyy年M月d日").format(new Date());
		assertTrue(AppHost.texts(host.top()).contains(today));
		// The weather is checked through the image view's tag, not its drawable.
		assertEquals("晴转多云", host.find(R.id.diary_picture_viewer_iv_weather).getTag());
		tapMenu();
		tapInDialog("编辑");
		host.type(R.id.a_deal_my_diary_et_content, "今天去做了B超，宝宝很好");
		host.click(R.id.a_deal_my_diary_tv_ok);
		assertEquals(A_MyDiary.class, host.top().getClass());
		assertEquals("今天去做了B超，宝宝很好", row(1));
		// Editing replaces the entry instead of adding a row, so two rows are still stored.
		assertEquals(2, stored().size());

		openRow(1);
		tapMenu();
		tapInDialog("删除");
		// Deleting leaves the viewer on top; back returns to the list, which by then no longer
		// shows the entry.
		host.back();
		assertEquals(A_MyDiary.class, host.top().getClass());
		assertEquals("第一次感觉到胎动", row(1));
		assertEquals(1, stored().size());
	}

	@Test
	public void anEntryWithNoTextAndNoPictureIsRefused() {
		openDiary();
		host.click(R.id.a_my_diary_head_rl_today);
		host.click(R.id.a_deal_my_diary_tv_ok);
		assertEquals("生活那么美好，总有可以记录的，就写点什么吧！", AppHost.lastToast());
		assertEquals(A_DealMyDiary.class, host.top().getClass());
		assertEquals(0, stored().size());
	}

	@Test
	public void theWeatherIsTheServersForTheCityTheDeviceIsIn() throws Exception {
		// Changes the stub server's weather row for 上海市 before launch; the position set next lies
		// in that city, so the editor's tag must follow the changed row.
		host.server.store.find("weather", "city", "上海市").put("weather", "雷阵雨");
		host.deviceAt(31.22, 121.48);
		openDiary();
		host.click(R.id.a_my_diary_head_rl_today);
		assertEquals("雷阵雨", host.find(R.id.a_deal_my_diary_iv_weather).getTag());
	}

	@Test
	public void pageAnEntrysPicturesAndDeleteOne() {
		// galleryPhoto returns the stored path, which is compared later with the saved image list.
		String first = host.galleryPhoto("p1.png");
		String second = host.galleryPhoto("p2.png");
		openDiary();
		write("两张照片", 2);
		openRow(1);
		assertEquals(2, page(R.id.diary_picture_viewer_evp_images, 1));
		tapMenu();
		tapInDialog("编辑");

		GridView grid = host.find(R.id.a_deal_my_diary_gv_images);
		// Cell 1 holds the second picture. Tapping a picture cell, unlike the empty add cell,
		// opens the shortcut viewer at that picture, which gives 2/2.
		host.click(grid.getChildAt(1).findViewById(R.id.a_my_diary_images_adapter_iv_image));
		assertEquals(ShortcutPictureViewerActivity.class, host.top().getClass());
		assertEquals("2/2", index());
		page(R.id.shortcut_picture_viewer_evp_images, 0);
		assertEquals("1/2", index());
		host.click(R.id.shortcut_picture_viewer_iv_delete);
		// Delete asks for confirmation; the positive button confirms it, and the index recounts to
		// 1/1.
		host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE));
		assertEquals("1/1", index());
		host.back();
		host.click(R.id.a_deal_my_diary_tv_ok);
		assertEquals(A_MyDiary.class, host.top().getClass());
		// The remaining picture is stored as file= plus its path, which proves the deleted one is
		// gone from storage and not only from the screen.
		assertEquals("file=" + first, stored().get(0).getImageUrls());
	}

	@Test
	public void aWeightLogPhotoOpensInTheViewer() {
		String photo = host.galleryPhoto("w1.png");
		// Registers the answer to the app's next ACTION_PICK: RESULT_OK with a media content URI.
		host.outsideApp(Intent.ACTION_PICK, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		host.launch();
		host.screen().startActivity(new Intent(host.screen(), U_RecordWeight.class));
		host.settle();
		Dialog start = ShadowDialog.getLatestDialog();
		// U_RecordWeight opens with a dialog holding a tune wheel; the 50.7 in the viewer title
		// checked below depends on this 60-pixel drag to the left.
		drag(start.findViewById(R.id.u_record_weight_alertdialog_tw_tune_wheel), -60);
		host.click(start.findViewById(R.id.u_record_weight_alertdialog_bt_ok));
		host.click(R.id.u_record_weight_bt_new_log);
		host.click(R.id.u_new_weight_log_iv_camera);
		// Choosing the album fires the ACTION_PICK answered above.
		tapInDialog("从相册选择");
		host.click(R.id.u_new_weight_log_tv_save_in_head);
		assertEquals(photo, host.find(R.id.u_record_weight_log_list_adapter_iv_photo).getTag());
		host.click(R.id.u_record_weight_log_list_adapter_iv_photo);
		assertEquals(ShortcutPictureViewerActivity.class, host.top().getClass());
		assertEquals("1/1", index());
		assertTrue(title().endsWith("体重50.7千克"));
		host.back();
		assertEquals(U_RecordWeight.class, host.top().getClass());
	}

	@Test
	public void aForumThreadsPicturesOpenInTheViewer() throws Exception {
		String[] pictures = { "http://pic.service.example/files/bbs_pic1.png", "http://pic.service.example/files/bbs_event1.png" };
		// A reply post with two picture URLs in imglist, which appears in the thread opened below.
		host.server.store.insert("bbs_posts", new JSONObject().put("pid", 520).put("tid", 103).put("authorid", "9001")
				.put("first", false).put("message", "我也是，晚上拍了两张").put("dateline", 1430360000)
				.put("imglist", new JSONArray(pictures)));
		host.launch();
		host.click(R.id.logo_frist_bt_startUser);
		host.click(R.id.tv_casually);
		host.click(R.id.main_tv_froum);
		View title = findText(host.screen().getWindow().getDecorView(), "孕晚期睡不好怎么办");
		// Climbs from the title text to the nearest ancestor with a click listener, which is the
		// row that opens the thread.
		while (!title.hasOnClickListeners()) {
			title = (View) title.getParent();
		}
		host.click(title);
		View reply = findText(host.top().getWindow().getDecorView(), "我也是，晚上拍了两张");
		// Climbs to the list's direct child, so the image container is looked up only within this
		// reply's row.
		while (!(reply.getParent() instanceof android.widget.AdapterView)) {
			reply = (View) reply.getParent();
		}
		ViewGroup images = (ViewGroup) reply.findViewById(R.id.f_topic_detail_adapter_ll_images);
		assertEquals(2, images.getChildCount());
		host.click(images.getChildAt(1));
		assertEquals(ShortcutPictureViewerActivity.class, host.top().getClass());
		assertEquals("2/2", index());
		page(R.id.shortcut_picture_viewer_evp_images, 0);
		assertEquals("1/2", index());
		host.back();
		assertEquals(F_TopicDetail.class, host.top().getClass());
	}

	private String index() {
		// The index reads position/count, with positions counted from 1.
		return ((TextView) host.find(R.id.shortcut_picture_viewer_tv_index)).getText().toString();
	}

	private String title() {
		return ((TextView) host.find(R.id.shortcut_picture_viewer_tv_title)).getText().toString();
	}
}
