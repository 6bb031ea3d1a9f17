/*
 * Test screen that stacks a today-content view and a recommendation view for one fixed timeline
 * day, and reports how many pictures come back from a picture-selection result.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.ShortcutPictureEntity;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.view.T_ContentRecommendView;
import com.calratra.expect.util.view.T_ContentTodayView;

import java.util.ArrayList;
import java.util.Date;

import org.kymjs.aframe.ui.BindView;

public class TestActivity extends MyActivity {
	@BindView(id = R.id.test_view_ll_root)
	private LinearLayout llRoot = null;
	private Button bt;
	public static final int CODE_REQUEST = 2015031709;

	@Override
	public void init() {

		int position = 200;

		// With position 200 both points are -80, so the today list covers a single day.
		int startPoint = position - 280;
		int endPoint = position - 280 ;

		// The recommendation date is 79 days before now; the URL adds one to the month element.
		int[] date = DateUtil.offsetCalendar(new Date(), -79);

		String recommendUrl = "http://open.api.example/app/bbs/apprec?source=android&time="
		+ date[0] + "-" + (date[1] + 1) + "-" + date[2];

		String todayUrl = "http://open.api.example/app/cms/today/list?day_start="
		+ startPoint + "&day_end=" + endPoint;
		T_ContentTodayView todayView = new T_ContentTodayView(this, todayUrl);
		T_ContentRecommendView recommendView = new T_ContentRecommendView(this, recommendUrl);
		llRoot.addView(todayView.getView());
		TextView tv = new TextView(this);
		llRoot.addView(tv);
		llRoot.addView(recommendView.getView());

	}

	@Override
	public void getBundle(Bundle bundle) {

	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String data) {

	}

	@Override
	public void setRootView() {
		this.setContentView(R.layout.test_view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final int code = CODE_REQUEST;
		// A result code one above CODE_REQUEST, 2015031710, carries the selected pictures under
		// hasSelectedPictures, and the toast shows their count.
		if (requestCode == code) {
			if (resultCode == code + 1) {
				@SuppressWarnings("unchecked")
				ArrayList<ShortcutPictureEntity> hasSelectedPictures = (ArrayList<ShortcutPictureEntity>) data.getSerializableExtra("hasSelectedPictures");
				ToastUtil.toast(this, "选了" + hasSelectedPictures.size() + "个");
			}
		}
	}
	/**
	 * 点击返回按钮时执行此方法
	 */
	@Override
	public void onTouchBack() {
		super.onTouchBack();
		// Closes the screen after the base back handling.
		finish();
	}
}
