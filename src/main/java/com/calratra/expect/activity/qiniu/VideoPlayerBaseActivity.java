/*
 * Abstract base activity for player screens: onCreate stores this in aty and drops the title bar,
 * and each subclass implements requestService.
 */
package com.calratra.expect.activity.qiniu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

/**
 * 播放页面的基类：提供 aty，并由子类的 requestService 查询直播间状态。
 * 返回键和 MyActivity 一样被消费，由子类的确认框决定是否退出。
 */
public abstract class VideoPlayerBaseActivity extends Activity {

	public Activity aty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		// requestWindowFeature has to come before any content is set, so subclasses must call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** 查询直播间状态 */
	public abstract void requestService();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
