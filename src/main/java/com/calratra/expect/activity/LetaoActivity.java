/*
 * Builds a two-page tabbed screen with a header, a ViewPager and a tab strip. The header has a
 * fixed title and a hidden back button. The pager gets its pages from an adapter that reads the
 * list field, and a page change and a tab click each move the other control, so the two stay in
 * step. The back key exits the whole app only when it is pressed twice within 2000 ms; the first
 * press shows a hint.
 */
package com.calratra.expect.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.appwidget.CommonTabs;
import com.calratra.expect.appwidget.SearchTableLetao;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.KJActivityManager;

public class LetaoActivity extends FragmentActivity {
	/**
	 * Tab strip whose tab positions are used as pager indices, so positions pass straight between
	 * setTabChecked and setCurrentItem.
	 */
	SearchTableLetao mSerachTable;
	ViewPager mViewPager;
	/**
	 * Pages in display order; the adapter reads this list directly, so init must fill it before
	 * setAdapter.
	 */
	List<Fragment> list = new ArrayList<Fragment>();
	private TextView tvTitle;
	private RelativeLayout rlBack;
	Activity aty;
	AccountStatus account;
	ImageView LiveIcon;
	String frontcover = "";
	String title = "";
	String status = "";
	String pushUrl = "";
	String uid = null;
	String RoomId = null;
	String chatroom_id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.letao_activity);
		aty = this;
		tvTitle = (TextView) findViewById(R.id.common_head_tv_title_in_head);
		rlBack = (RelativeLayout) findViewById(R.id.common_head_rl_back_in_head);

		rlBack.setVisibility(View.GONE);
		LiveIcon = (ImageView) findViewById(R.id.common_head_iv_live);
		tvTitle.setText("乐淘");
		init();
	}

	private void init() {
		mSerachTable = (SearchTableLetao) findViewById(R.id.tab);
		mSerachTable.setBackgroundColor(Color.WHITE);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// Page 0 is a LetaoFragment and page 1 a TestFragment; -2 and 0 are passed through
		// newInstance as given.
		list.add(LetaoFragment.newInstance(-2));
		list.add(TestFragment.newInstance(0));
		Log.e("[]", list.size() + "");
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Swiping selects a page, and this checks the matching tab.
				mSerachTable.setTabChecked(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		mSerachTable.setOnTabClickListener(new CommonTabs.OnTabClickListener() {

			@Override
			public void onTabClick(int position, View views) {
				// Moving the pager also fires onPageSelected, which then checks this same tab.
				mViewPager.setCurrentItem(position);
			}
		});

	}

	/**
	 * FragmentPagerAdapter calls getItem only for positions its fragment manager does not yet
	 * hold, so each list entry is the instance used when its page is first shown.
	 */
	private FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public Fragment getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	};

	/**
	 * Time of the last back press that showed the hint; starting at 0 makes the first press always
	 * show it.
	 */
	long startTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		boolean b = false;
		// Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 is 1500
		// ms later and exits; a press at 12500 instead is 2500 ms later, so it shows the toast
		// again and stores 12500.
		if (System.currentTimeMillis() - startTime > 2000) {
			Toast.makeText(getApplicationContext(), "再次点击退出摇篮孕育",
					Toast.LENGTH_SHORT).show();
			startTime = System.currentTimeMillis();
			b = true;
		} else {
			// Closes the activities held by the manager, finishes this one, then ends the process.
			KJActivityManager.create().AppExit(this);
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

}
