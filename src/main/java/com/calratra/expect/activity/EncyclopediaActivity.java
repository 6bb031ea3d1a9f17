/*
 * Shows a tabbed pager of categories loaded from the server, opening on a tab picked from the
 * stored "app_period" value. init sets up the header and a StateView, may override the starting
 * tab taken from the launch bundle, then calls requestService; the StateView's retry click calls
 * requestService again. requestService fetches the category list and hands the body to doCommand,
 * which turns each category into one pager page, attaches the adapter and the menu indicator at
 * initPosition, and sets the StateView state. daysBetween supplies the day count that chooses
 * between the last two tabs.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.viewpagerindicator.MenuViewPager;
import com.calratra.expect.R;
import com.calratra.expect.bean.CommonFragmentEntity;
import com.calratra.expect.bean.EncyclopediaEntity;
import com.calratra.expect.bean.T_ContentTitleEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.adapter.CommonFragmentAdapter;
import com.calratra.expect.util.view.StateView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 孕育百科
 */
public class EncyclopediaActivity extends MyActivity {
	@BindView(id = R.id.encyclopedia_vp_fragment)
	private ViewPager vpFragment = null;

	private CommonFragmentAdapter adapter = null;
	/**
	 * Index of the first tab shown; read from the launch bundle and possibly replaced in init
	 * before doCommand builds the pager.
	 */
	private int initPosition = 0;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvHeader = null;

	@BindView(id = R.id.common_head_rl_back_in_head, click = true)
	private RelativeLayout rlBack = null;
	@BindView(id = R.id.state)
	private LinearLayout llState = null;
	private StateView stateView = null;
	@BindView(id = R.id.common_head_rl_help_in_head)
	private RelativeLayout rlHelp = null;
	/**
	 * T_ContentTitleEntity 集合
	 */
	List<T_ContentTitleEntity> contentTitleEntities = new ArrayList<T_ContentTitleEntity>();

	@Override
	public void getBundle(Bundle bundle) {
		initPosition = bundle.getInt("position");
	}

	@Override
	public void init() {
		tvHeader.setText("孕育百科");
		rlHelp.setVisibility(View.GONE);
		stateView = new StateView(this);
		llState.addView(stateView.getView());

		// "-2" selects tab 0, "-1" tab 1 and "0" tab 2 or 3; an empty or any other value keeps
		// initPosition as it is.
		if (!StringUtils.isEmpty(SharePrefUtil.getString(aty,
				"app_period", ""))) {
			if (SharePrefUtil.getString(aty, "app_period", "").equals(
					"-2")) {
				initPosition = 0;
			} else if (SharePrefUtil.getString(aty, "app_period", "")
					.equals("-1")) {
				initPosition = 1;
			} else if (SharePrefUtil.getString(aty, "app_period", "")
					.equals("0")) {
				// Days from getNewTime() to getConfinementDate(), negative once the second is
				// earlier; if either fails to parse it stays 0, which picks tab 2.
				int todayTimeLine = 0;
				try {
					todayTimeLine = daysBetween(PregnanceFormatUtil.getNewTime(),
							PregnanceDateFormatUtil.getConfinementDate(this));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Example: a confinement date 43 days earlier gives -43 and tab 2, while 44 days
				// earlier gives -44 and tab 3.
				if (todayTimeLine >= -43) {// 当大于产褥期时的判断
					initPosition = 2;
				} else {
					initPosition = 3;
				}
			}
		}

		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

			@Override
			public void OnClickListenerLose() {
				requestService();
			}
		});
		requestService();
	}

	@Override
	public void requestService() {
		// The state becomes 2 on failure or on a reply with a code other than 1, or 4 once the
		// tabs are built.
		stateView.setState(1);
		KJHttpDes http = new KJHttpDes(this);
		http.urlGet("http://open.api.app-host.example/app/cms/zhishi/lists?", new HandshakeStringCallBack(this, false) {

			@Override
			public void onHandshakeSuccess(String t, int resultCode, String resultMsg) {
				doCommand(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stateView.setState(2);
			}
		});
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

	@Override
	public void doCommand(String data) {
		// A null body changes nothing, so the StateView keeps the state 1 set when the request
		// began.
		if (data != null) {
			Gson gson = new Gson();
			EncyclopediaEntity result = gson.fromJson(data, EncyclopediaEntity.class);
			if (result != null && result.getCode() == 1) {
				ArrayList<CommonFragmentEntity> entities = new ArrayList<CommonFragmentEntity>();
				// The server's category order becomes the tab order, so initPosition indexes into
				// this list.
				for (int i = 0; i < result.getData().size(); i++) {
					EncyclopediaEntity.Catid catid = result.getData().get(i);

					CommonFragmentEntity entity = new CommonFragmentEntity();
					entity.setTitle(catid.getName());
					entity.setCatid(4);// 孕育百科
					// Every page gets the same catid 4; the per-category object travels as the
					// message.
					entity.setMsg(catid);
					entities.add(entity);

					T_ContentTitleEntity menuEntity = new T_ContentTitleEntity();
					contentTitleEntities.add(menuEntity);
				}
				adapter = new CommonFragmentAdapter(getFragmentManager(), entities);
				vpFragment.setAdapter(adapter);
				// The pager and the MenuViewPager are both given initPosition so they start on the
				// same tab.
				vpFragment.setCurrentItem(initPosition);
				MenuViewPager mvpFragment = (MenuViewPager) findViewById(R.id.encyclopedia_mvp_fragment);
				mvpFragment.setViewPager(vpFragment, initPosition);
				stateView.setState(4);
			} else {
				stateView.setState(2);
			}

		}

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v == rlBack) {
			onTouchBack();
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.encyclopedia_activity);
	}

	// 两个日期(yyyy-MM-dd)相差的天数
	public static int daysBetween(String smdate, String bdate) throws ParseException {
		// Both strings must be in yyyy-MM-dd form, or parse throws ParseException to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(smdate));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(bdate));
		long time2 = cal.getTimeInMillis();
		// The millisecond gap is divided by 86,400,000 and truncated toward zero: bdate 10 days
		// after smdate gives 10, and 10 days before gives -10. Both dates are parsed as midnight
		// in the default time zone.
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		return Integer.parseInt(String.valueOf(between_days));
	}

}
