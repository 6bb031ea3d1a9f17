package com.calratra.expect.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calratra.expect.R;
import com.calratra.expect.util.SharePrefUtil;

import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.ui.activity.I_KJActivity;

/**
 * The tab host: each tab is an embedded activity (its getParent() is this screen), created the
 * first time its tab is chosen and kept alive after that. The home tab opens first.
 */
public class Main extends ActivityGroup implements I_KJActivity {

	/** Tab key, activity. One line a tab. */
	private static final Object[][] TABS = {
			{ "home", NewHomeActivity.class },
			{ "froum", BbsMainActivity.class },
			{ "ask", LiveActivity.class },
			{ "util", LetaoActivity.class },
			{ "found", FindMainActivity.class },
	};

	private static Main instance;

	private FrameLayout flContent;
	private View vFoundPoint;
	private TextView[] tabViews = new TextView[TABS.length];
	private String currentKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		KJActivityManager.create().addActivity(this);
		setContentView(R.layout.main);
		flContent = (FrameLayout) findViewById(R.id.main_fl_content);
		vFoundPoint = findViewById(R.id.main_v_found_point);
		int[] ids = { R.id.main_tv_home, R.id.main_tv_froum, R.id.main_tv_ask,
				R.id.main_tv_util, R.id.main_tv_found };
		for (int i = 0; i < TABS.length; i++) {
			final String key = (String) TABS[i][0];
			tabViews[i] = (TextView) findViewById(ids[i]);
			tabViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(key);
				}
			});
		}
		showTab("home");
	}

	/** Switches the running tab host to the tab with this key ("froum", "ask", "util"...). */
	public static void switchActivity(Context context, String key) {
		Main main = null;
		if (context instanceof Activity && ((Activity) context).getParent() instanceof Main) {
			main = (Main) ((Activity) context).getParent();
		} else if (instance != null && !instance.isFinishing()) {
			main = instance;
		}
		if (main != null) {
			main.showTab(key);
		}
	}

	private void showTab(String key) {
		for (int i = 0; i < TABS.length; i++) {
			if (!TABS[i][0].equals(key)) {
				tabViews[i].setSelected(false);
				tabViews[i].setTextColor(Color.parseColor("#FF757575"));
				continue;
			}
			tabViews[i].setSelected(true);
			tabViews[i].setTextColor(getResources().getColor(R.color.common_header_bg));
			if (key.equals(currentKey)) {
				return;
			}
			currentKey = key;
			Class<?> screen = (Class<?>) TABS[i][1];
			// While trying to conceive there are no day pages: the home tab is the not-pregnant home.
			if (screen == NewHomeActivity.class
					&& "-2".equals(SharePrefUtil.getString(this, "app_period", ""))) {
				screen = Today_Not_pregnant.class;
			}
			Window window = getLocalActivityManager().startActivity(key, new Intent(this, screen));
			View decor = window.getDecorView();
			flContent.removeAllViews();
			if (decor.getParent() instanceof ViewGroup) {
				((ViewGroup) decor.getParent()).removeView(decor);
			}
			flContent.addView(decor, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			decor.requestFocus();
		}
	}

	/** The red dot on the found tab. */
	public void showFoundPoint() {
		vFoundPoint.setVisibility(View.VISIBLE);
	}

	public void hidFoundPoint() {
		vFoundPoint.setVisibility(View.GONE);
	}

	/** The back key goes to the tab on show, which decides what it does. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && current != null) {
			return current.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		KJActivityManager.create().removeActivity(this);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
