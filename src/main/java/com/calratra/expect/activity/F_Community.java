/*
 * Hosts the community screen: a two-page ViewPager with the often-used groups view at index 0 and
 * the featured groups view at index 1, plus an underline indicator and two title tabs. The
 * selected page is kept in MyApplication.initGroupPagerItem, which is read on startup and written
 * on every page change, so the screen reopens on the last page. setTitleTextColor lets each page's
 * view load its data when the page is shown, and it also highlights the matching tab. The
 * navigation bar handles going back to Main and switching tabs. It also has an expert button that
 * opens a chat when both the account login and the chat login are active.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.viewpagerindicator.UnderlinePageIndicator;
import com.calratra.expect.MyApplication;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.F_GroupAdapter;
import com.calratra.expect.util.view.F_ChoicenessView;
import com.calratra.expect.util.view.F_OftenUseView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;

/**
 * 圈子界面
 * 
 */
public class F_Community extends MyActivity {

	// 头部控件
	@BindView(id = R.id.f_group_rl_navigation_bar)
	private RelativeLayout rlNavigationBar;
	@BindView(id = R.id.f_group_ll_vpindicator)
	private UnderlinePageIndicator upiVPIndicator;
	@BindView(click = true, id = R.id.f_group_tv_often_use_in_navigation_bar)
	private TextView tvOftenUse;
	@BindView(click = true, id = R.id.f_group_tv_choiceness_in_navigation_bar)
	private TextView tvChoiceness;
	@BindView(click = true, id = R.id.f_group_rl_arrow_in_navigation_bar)
	private RelativeLayout rlBack;

	// 主体
	@BindView(id = R.id.f_group_rl_main)
	private RelativeLayout rlMain;
	@BindView(id = R.id.f_group_vp_content_in_mian)
	private ViewPager vpContent;

	// 其他
	private int currentPosition = 0;
	// 常用圈子
	private F_OftenUseView oftenUseView;
	// 精选圈子
	private F_ChoicenessView choicenessView;
	private F_GroupAdapter adapter;

	// 咨询专家按钮
	@BindView(click = true, id = R.id.forum_main_btn_admin)
	private Button btnAdmin = null;

	public static final int REQUEST_CODE = 1586336;
	public static final int RESULT_CODE = 1586337;
	public static final String REQUEST_NAME = "is_need_update_collects";

	private boolean isNeedUpdateCollects = true;

	@Override
	public void setRootView() {
		setContentView(R.layout.f_group);
	}

	@Override
	public void getBundle(Bundle bundle) {

	}

	@Override
	public void init() {
		isTwoExit(true);
		// 初始化主体内容区域
		choicenessView = new F_ChoicenessView(this, null);
		oftenUseView = new F_OftenUseView(this);

		List<View> viewList = new ArrayList<View>();
		// The order of this list fixes the page indices that setTitleTextColor and the tab clicks
		// rely on: 0 is often-used and 1 is featured.
		viewList.add(oftenUseView.getView());
		viewList.add(choicenessView.getView());

		adapter = new F_GroupAdapter(viewList, this);
		vpContent.setAdapter(adapter);
		upiVPIndicator.setViewPager(vpContent);
		upiVPIndicator.setCurrentItem(((MyApplication) getApplication()).initGroupPagerItem);
		// Called directly because the page change listener is only registered afterwards in
		// setListeners. Without this call the starting page would not load and its tab would not
		// be highlighted.
		setTitleTextColor(((MyApplication) getApplication()).initGroupPagerItem);

		setListeners();
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {

		upiVPIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int pos) {

						ToastUtil.log("viewpager", "onPageSelected");
						// Writing the position back to the application object lets the next
						// instance of this screen open on the same page.
						currentPosition = pos;
						((MyApplication) getApplication()).initGroupPagerItem = pos;

						setTitleTextColor(pos);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						ToastUtil.log("viewpager", "onPageScrolled");

					}

					@Override
					public void onPageScrollStateChanged(int state) {
						ToastUtil.log("viewpager", "onPageScrollStateChanged = "
								+ state);
					}
				});
	}

	/**
	 * 根据pos改变title的字体颜色,并且判断是否为第一次进入
	 * 
	 * @param pos
	 */
	protected void setTitleTextColor(int pos) {
		// Any position other than 0 or 1 falls through to default and changes nothing.
		switch (pos) {

		case 0:

			// A page's view is asked to load on selection only while its isCheckRequest() returns
			// false.
			if (!oftenUseView.isCheckRequest()) {

				oftenUseView.requestService();
			}

			// The selected tab is drawn in fully opaque white and the other tab at alpha 153,
			// which is 153/255 = 60% opacity.
			tvOftenUse.setTextColor(Color.argb(255, 255, 255, 255));
			tvChoiceness.setTextColor(Color.argb(153, 255, 255, 255));

			break;
		case 1:

			if (!choicenessView.isCheckRequest()) {

				choicenessView.requestService();
			}

			tvOftenUse.setTextColor(Color.argb(153, 255, 255, 255));
			tvChoiceness.setTextColor(Color.argb(255, 255, 255, 255));
			break;

		default:
			break;
		}

	}

	@Override
	public void requestService() {
	}

	@Override
	public void doCommand(String doCode) {

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		Intent intent;
		switch (v.getId()) {

		case R.id.f_group_rl_arrow_in_navigation_bar: // 返回
			onTouchBack();
			break;

		case R.id.f_group_tv_often_use_in_navigation_bar: // 常用圈子
			upiVPIndicator.setCurrentItem(0);
			break;

		case R.id.f_group_tv_choiceness_in_navigation_bar: // 精选圈子
			upiVPIndicator.setCurrentItem(1);
			break;
		case R.id.forum_main_btn_admin:
			// Without an app login the user is sent to A_Enter. With an app login, the chat opens
			// only if the chat login also succeeded; otherwise a short toast asks the user to log
			// in again.
			boolean appLogin = AccountStatus.getAccountStatusInstance().isSucceed();
			if(appLogin) {
				boolean imLogin = AccountStatus.getAccountStatusInstance().isImLogin();
				if(imLogin) {
					// The chat target's id, nickname and avatar are fixed extras, so every user
					// reaches the same assistant account.
					intent = new Intent(this, ChatIMActivity.class);
					intent.putExtra("userId", "55406891");
					intent.putExtra("toNickName", "小助手");
					intent.putExtra("toAvatar", "http://pic.app.example/avatar/expert_t.jpg");
					startActivity(intent);
				} else {
					Toast.makeText(this, "聊天服务器异常,请重新登录 ", Toast.LENGTH_SHORT).show();
				}
			} else {
				intentDoActivity(this, A_Enter.class);
			}
			break;
		}

	}

	/**
	 * 返回键跳转至主页面
	 */
	@Override
	public void onTouchBack() {
		super.onTouchBack();
		intentDoActivity(this, Main.class, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the often-used view is refreshed whenever the user comes back
		// to this screen.
		oftenUseView.updateView();

	}

}
