/*
 * Builds a three-page tabbed screen with a header live icon. On each resume it asks the server
 * whether the current user may broadcast, then shows or hides the icon. Tapping the icon opens
 * sign-in if the account has not succeeded; otherwise it requests room details and, when status is
 * "1", starts StartLiveActivity with them as extras. A receiver registered in init for the action
 * "zhuanjia" switches to page 1, and onDestroy unregisters it. uid is read in init and used by
 * both requests, and the back key needs two presses within 2000 ms to exit.
 */
package com.calratra.expect.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.calratra.expect.appwidget.SearchTable;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.utils.StringUtils;

public class LiveActivity extends FragmentActivity {
	/**
	 * Tab strip whose tab positions are used as pager indices, so positions pass straight between
	 * setTabChecked and setCurrentItem.
	 */
	SearchTable mSerachTable;
	ViewPager mViewPager;
	List<Fragment> list = new ArrayList<Fragment>();
	private TextView tvTitle;
	private RelativeLayout rlBack;
	Activity aty;
	AccountStatus account;
	ImageView LiveIcon;
	/**
	 * Registered in init and unregistered in onDestroy; each onCreate registers it exactly once.
	 */
	MyReceiver myReceiver;
	/**
	 * 接100收到的数据
	 */
	String frontcover = "";
	/**
	 * These fields, with frontcover above, are overwritten from the "data" object of each
	 * successful requestService reply and then passed on as extras.
	 */
	String title = "";
	String status = "";
	String pushUrl = "";
	/**
	 * Set only when the account has an EnterEntity; otherwise it stays null and both requests send
	 * the text "null" as the user id.
	 */
	String uid = null;
	String RoomId = null;
	String chatroom_id = null;
	String screen_direction = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.live_activity);
		aty = this;
		tvTitle = (TextView) findViewById(R.id.common_head_tv_title_in_head);
		rlBack = (RelativeLayout) findViewById(R.id.common_head_rl_back_in_head);
		rlBack.setVisibility(View.GONE);
		LiveIcon = (ImageView) findViewById(R.id.common_head_iv_live);
		tvTitle.setText("讲堂");
		init();
	}

	private void init() {
		// uid is read only here, so a sign-in made after this screen is created does not change
		// it.
		account = AccountStatus.getAccountStatusInstance();
		EnterEntity enterEntity = account.getEnterEntity();
		if (enterEntity != null) {
			uid = enterEntity.getUserId();
		}
		// rlBack is hidden in onCreate, so this listener cannot fire while it stays GONE.
		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aty.finish();
			}
		});

		LiveIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The account must be signed in before the server is asked for room details;
				// otherwise the user goes to A_Enter.
				if (account.isSucceed()) {// 登陆成功才能直播
					requestService();
				} else {
					startActivity(new Intent(aty, A_Enter.class));
				}
			}
		});
		mSerachTable = (SearchTable) findViewById(R.id.tab);
		mSerachTable.setBackgroundColor(Color.WHITE);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// Page 0 is a LiveFragment, and pages 1 and 2 are ExpertFragments built with 0 and 1; the
		// receiver targets page 1.
		list.add(LiveFragment.newInstance(-2));
		list.add(ExpertFragment.newInstance(0));
		list.add(ExpertFragment.newInstance(1));
		Log.e("[]", list.size() + "");
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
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
				mViewPager.setCurrentItem(position);
			}
		});
		// Registered after the pager and tab strip exist, because onReceive uses both.
		myReceiver = new MyReceiver();
		IntentFilter myfilter = new IntentFilter();
		myfilter.addAction("zhuanjia");
		registerReceiver(myReceiver, myfilter);
	}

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
	 * 获取直播权限
	 */
	public void requestPermisson() {
		KJHttpDes http = new KJHttpDes(this);
		// GET request with uid appended as the userid query value.
		http.urlGet("http://open.api.calratra.com/app/live/anchorright"
				+ "?&userid=" + uid, new HandshakeStringCallBack(this, false) {

			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				// Stays 0 when data is not valid JSON or has no "code" key, and that hides the
				// icon.
				int codeContent = 0;
				try {
					JSONObject jsonObject = new JSONObject(data);
					codeContent = jsonObject.optInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Example: {"code":1} shows the icon, while {"code":0} or {"code":-1} hides it.
				if (codeContent > 0) {// 有权限
					LiveIcon.setVisibility(View.VISIBLE);
				} else {// 没有权限
					LiveIcon.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request leaves the icon's visibility as it was.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * http 请求
	 */
	public void requestService() {
		KJStringParams params = new KJStringParams();
		// uid + "" turns a null uid into the text "null".
		params.put("userid", uid + "");
		KJHttpDes kjHttp = new KJHttpDes(aty);
		kjHttp.post("http://open.api.calratra.com/app/live/anchorenter?", params,
				new HandshakeStringCallBack(aty, false) {

					@Override
					public void onHandshakeSuccess(String data, int code,
							String msg) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							int codeCotent = jsonObject.optInt("code");
							if (codeCotent > 0) {// 获取信息成功
								JSONObject objs = jsonObject
										.optJSONObject("data");
								frontcover = objs.optString("frontcover");
								title = objs.optString("title");
								status = objs.optString("status");
								pushUrl = objs.optString("publish_url");
								RoomId = objs.optString("roomid");
								chatroom_id = objs.optString("chatroom_id");
								screen_direction = objs.optString("screen_direction");
								// Only status "1" starts a broadcast; any other status, or a code
								// of 0 or below, shows the same toast.
								if (status.equals("1")) {
									// status itself is not forwarded; the six values go under the
									// keys shown here.
									Intent startlive = new Intent(aty,
											StartLiveActivity.class)
											.putExtra("frontcover", frontcover)
											.putExtra("title", title)
											.putExtra("pushUrl", pushUrl)
											.putExtra("RoomId", RoomId)
											.putExtra("chatroom_id", chatroom_id)
											.putExtra("screen_direction", screen_direction);
									startActivity(startlive);
								} else {
									ToastUtil.toast(aty, "请联系工作人员开通直播房间");
								}
							} else {// 失败
								ToastUtil.toast(aty, "请联系工作人员开通直播房间");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The permission check runs on every resume, so a change shows once the user returns to
		// this screen.
		requestPermisson();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in init.
		unregisterReceiver(myReceiver);
	}

	long startTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat events from a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Example: a press at 5000 ms shows the toast and stores 5000; a press at 6200 is 1200
			// ms later and exits; one at 7500 would show the toast again.
			if (System.currentTimeMillis() - startTime > 2000) {
				Toast.makeText(getApplicationContext(), "再次点击退出摇篮孕育",
						Toast.LENGTH_SHORT).show();
				startTime = System.currentTimeMillis();
				return true;
			}
			// Closes the activities held by the manager, finishes this one, then ends the process.
			KJActivityManager.create().AppExit(this);
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		// Other keys, and repeated back events, get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Inner, non-static class, so it can reach the activity's pager and tab strip.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Skips intents with a null or empty action.
			if (!StringUtils.isEmpty(action)) {
				if (action.equals("zhuanjia")) {
					// Sets the tab directly as well; setCurrentItem then fires onPageSelected,
					// which checks the same tab again.
					mSerachTable.setTabChecked(1);
					mViewPager.setCurrentItem(1);
				}
			}
		}
	}
}
