/*
 * Builds the first-run welcome page: a swipeable pager of intro pages plus a start button and a
 * login button. Construction records an analytics event and then inflates and wires everything in
 * init. The start button reads the stored user record to choose the next screen. The login button
 * opens the login screen with one string extra.
 */
package com.calratra.expect.util.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.IconPageIndicator;
import com.calratra.expect.R;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.Main;
import com.calratra.expect.activity.MaternitySet;
import com.calratra.expect.activity.UserSelectStateActivity;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.util.adapter.LogoStartUserAdapter;

import java.lang.reflect.Field;

public class LogoFristView implements ViewPage {
	private View view = null;
	private MyActivity activity = null;
	private ViewPager vpStartUser = null;
	private IconPageIndicator ipStartUser = null;
	private LinearLayout logoMenu;
	private boolean misScrolled;
	private android.support.v4.widget.EdgeEffectCompat leftEdge;
	private android.support.v4.widget.EdgeEffectCompat rightEdge;

	@SuppressWarnings("deprecation")
	public LogoFristView(MyActivity activity) {

		this.activity = activity;

		MobclickAgent.onEvent(this.activity,"newUser");

		init();
	}

	@SuppressWarnings("resource")
	@Override
	public void init() {
		view = activity.getLayoutInflater().inflate(R.layout.logo_frist_user,
				null);

		vpStartUser = (ViewPager) view.findViewById(R.id.logo_vp_startUser);
		// Reads the pager's private mLeftEdge and mRightEdge fields through reflection. If a field
		// is missing or access fails, the exception is printed, both edge fields stay null, and
		// the page is still built.
		try {
			Field leftEdgeField = vpStartUser.getClass().getDeclaredField(
					"mLeftEdge");
			Field rightEdgeField = vpStartUser.getClass().getDeclaredField(
					"mRightEdge");
			if (leftEdgeField != null && rightEdgeField != null) {
				leftEdgeField.setAccessible(true);
				rightEdgeField.setAccessible(true);
				leftEdge = (EdgeEffectCompat) leftEdgeField.get(vpStartUser);
				rightEdge = (EdgeEffectCompat) rightEdgeField.get(vpStartUser);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		vpStartUser.setAdapter(new LogoStartUserAdapter(activity));
		ipStartUser = (IconPageIndicator) view
				.findViewById(R.id.logo_ip_startUser);
		// The indicator is hidden but still bound to the pager, so it keeps following the current
		// page.
		ipStartUser.setVisibility(View.GONE);
		ipStartUser.setViewPager(vpStartUser);

		logoMenu = (LinearLayout) view.findViewById(R.id.logo_menu);

		Button btStartUser = (Button) view
				.findViewById(R.id.logo_frist_bt_startUser);
		Button btlogo_frist_login = (Button) view.findViewById(R.id.logo_frist_login);
		btStartUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(
						LogoFristView.this.activity);// 获取数据库操作类
				UserMsgEntity ume = userMsgEntityDAO.select();
				// With no stored user yet, this opens state selection without finishing this
				// screen, so going back returns here.
				if (ume == null) {
					LogoFristView.this.activity.intentDoActivity(
							LogoFristView.this.activity,
							UserSelectStateActivity.class);
				} else {
					String expectDate = ume.getSelectUseDate();
					// A record whose chosen date is null or empty goes to the maternity settings
					// screen.
					if (expectDate == null || expectDate.equals("")) {
						LogoFristView.this.activity
								.intentDoActivity(LogoFristView.this.activity,
										MaternitySet.class);
					} else {
						LogoFristView.this.activity
								.intentDoActivity(LogoFristView.this.activity,
										Main.class);
						// Only the route to the main screen finishes this activity.
						LogoFristView.this.activity.finish();
					}

				}
			}

		});
		
		btlogo_frist_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle mB=new Bundle();
				// The bundle carries one string extra whose key and value are both logo.
				mB.putString("logo", "logo");
				LogoFristView.this.activity.intentDoActivity(LogoFristView.this.activity,
						A_Enter.class,false,mB);
				
			}
		});

	}

	@Override
	public void setMessage(Object arg0) {

	}

	@Override
	public void doCommand(String arg0) {

	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void requestService() {

	}

}
