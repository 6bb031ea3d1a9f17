/*
 * Shows another user's profile page: init fills the header from a CommonUserInfo passed in the
 * bundle, draws either a progress ring or a plain round portrait around the avatar, and then calls
 * requestService to fetch that user's topics. A successful fetch goes to doCommand, which parses
 * the reply into the list adapter, resets the scroll position and starts the ring's progress. The
 * isRequsting flag stops a second fetch from starting while one is outstanding. init relies on the
 * fields that getBundle sets.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.bean.CommonUserInfo;
import com.calratra.expect.bean.F_TopicListEntities;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.F_UserInfoAdapter;
import com.calratra.expect.util.view.StateView;
import com.calratra.expect.util.view.UserRahmenView;

import java.text.ParseException;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 进入其他用户信息
 * 
 */
public class F_UserInfo extends MyActivity {
	@BindView(id = R.id.f_user_info_ll_state)
	private LinearLayout llState;
	/** 头部区域 **/
	@BindView(id = R.id.f_user_info_rl_head)
	private RelativeLayout rlHead;
	@BindView(id = R.id.f_user_info_rl_back_in_head, click = true)
	private RelativeLayout rlBack;
	@BindView(id = R.id.f_user_info_tv_title_in_head)
	private TextView tvTitle;
	/** 用户信息主区域 **/
	@BindView(id = R.id.f_user_info_ll_header)
	private LinearLayout llUserInfo = null;
	@BindView(id = R.id.f_user_info_rl_portrait)
	private RelativeLayout rlPortrait;
	/** 头像上的光环 **/
	private UserRahmenView userRahmenView;
	@BindView(id = R.id.f_user_info_rl_level)
	private RelativeLayout rlLevel;
	@BindView(id = R.id.f_user_info_tv_level)
	private TextView tvLevel;
	@BindView(id = R.id.f_user_info_tv_area)
	private TextView tvArea;
	@BindView(id = R.id.f_user_info_tv_time)
	private TextView tvTime;
	/** 其他部分 **/
	@BindView(id = R.id.f_user_info_sv_main)
	private ScrollView sv;
	@BindView(id = R.id.f_user_info_lv_my_topic)
	private ListView lvMyTopics;
	private F_UserInfoAdapter adapter;
	@BindView(id = R.id.f_user_info_iv_userinfo_text)
	private ImageView ivUserInfoText;

	/** 加载的状态 **/
	private StateView stateView;
	/** 判断是否正在加载 **/
	private boolean isRequsting;
	/** 主题数据集合 **/
	private F_TopicListEntities topicListEntities;


	private CommonUserInfo commonUserInfo;
	/** 用户的id **/
	private String authorId;
	/** 上一个页面传过来的用户名 **/
	private String author;
	/** 用于判断是否显示用户信息主区域 **/
	private String isHead;
	/** 处于的怀孕时期 **/
	private int period = 0;

	/**
	 * Used only to delay the scroll reset in doCommand.
	 */
	Handler handler = new Handler();

	@Override
	public void getBundle(Bundle bundle) {
		authorId = bundle.getString("authorId");
		author = bundle.getString("author");
		// May be null; every use of it in init is guarded, so in that case the header texts and
		// the portrait are left as the layout has them.
		commonUserInfo = (CommonUserInfo) bundle.get("commonUserInfo");
		isHead = bundle.getString("header");
	}

	@Override
	public void init() {
		stateView = new StateView(this);
		llState.addView(stateView.getView());

		if (commonUserInfo != null) {
			tvTitle.setText(commonUserInfo.getNickName());
		}

		/** 用户主题列表 **/
		adapter = new F_UserInfoAdapter(this, topicListEntities);
		// topicListEntities is still unset here; the adapter gets the parsed list later through
		// setData in doCommand.
		lvMyTopics.setAdapter(adapter);

		if (commonUserInfo != null) {
			tvLevel.setText("LV" + commonUserInfo.getStars());
			// A null city and an empty city both show the fallback text.
			if (commonUserInfo.getCity() == null
					|| commonUserInfo.getCity().equals("")) {
				tvArea.setText("未知");
			} else {
				tvArea.setText(commonUserInfo.getCity());
			}
			/** 显示所处的时期 **/
			try {
				tvTime.setText(PregnanceFormatUtil.segmentPeriod(commonUserInfo
						.getBabyBirthDate()));
			} catch (ParseException e) {
				// When the date cannot be parsed, the error is only logged and tvTime keeps its
				// layout text.
				ToastUtil.printErr(e);
			}
			/** 得到孕期天数 **/
			int days = PregnanceFormatUtil.computeProgestationalDays(
					commonUserInfo.getBabyBirthDate(), null);
			// Days 0 to 280 get the progress ring, whose sweep is 360 * days / 280 in integer
			// math: day 140 gives 180 and day 280 gives 360. Any other value, negatives included,
			// falls back to the plain round image.
			if (days >= 0 && days <= 280) {
				period = 1;
				userRahmenView = new UserRahmenView(this,
						commonUserInfo.getImg_url(), 360, 360 * days / 280, 5,
						true, false);
				userRahmenView.setInsideBorderThickness(5);
				rlPortrait.addView(userRahmenView.getView());
			} else {
				period = 0;
				RoundImageView iv = new RoundImageView(F_UserInfo.this);
				iv.setBorderThickness(0);
				MyImageLoader.getInstance(F_UserInfo.this).displayImage(
						commonUserInfo.getImg_url(), iv);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// Insets the portrait by 20dp on every side, converted to pixels for the screen
				// density.
				params.setMargins(DensityUtils.dip2px(this, 20), DensityUtils.dip2px(this, 20), DensityUtils.dip2px(this, 20), DensityUtils.dip2px(this, 20));
				iv.setLayoutParams(params);
				rlPortrait.addView(iv);
				rlPortrait.setBackgroundResource(R.drawable.userinfo_bag_round);
			}
		}

		stateView.setState(1);

		setListener();

		/** header 为 no 时隐藏用户信息主区域 **/
		if (!StringUtils.isEmpty(isHead) && isHead.equals("no")) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, DensityUtils.dip2px(this, 120), 0, 0);
			// With the header hidden, the list is instead pushed down 120dp so it clears the top
			// bar area.
			lvMyTopics.setLayoutParams(layoutParams);
			llUserInfo.setVisibility(View.GONE);
		} else {
			llUserInfo.setVisibility(View.VISIBLE);
		}
		requestService();
	}

	private void setListener() {
		// Tapping the failure state retries the fetch; the isRequsting flag in requestService
		// keeps repeated taps from stacking requests.
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			@Override
			public void OnClickListenerLose() {
				requestService();
			}
		});
	}

	@Override
	public void requestService() {
		// The state is reset even while a request is running, but a new request is sent only when
		// the flag is clear.
		stateView.setState(1);
		if (!isRequsting) {
			isRequsting = true;
			KJHttpDes http = new KJHttpDes(this);
			// Asks for at most 100 topics by the user id from the bundle; a null authorId is
			// concatenated as the text null.
			String url = "http://open.api.example"
					+ "/app/bbs/thread?source=android&limit=100&" + "uid="
					+ authorId;
			http.urlGet(url, new HandshakeStringCallBack(this, false) {

				@Override
				public void onHandshakeSuccess(String results, int type,
						String msg) {
					doCommand(results);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					stateView.setState(2);
					// Clearing the flag here, and in the finally block of doCommand, lets the
					// retry listener send again.
					isRequsting = false;
				}
			});
		}
	}

	@Override
	public void doCommand(String response) {
		try {
			topicListEntities = new F_TopicListEntities(
					JsonParseUtil.parseTopic(response));
			// The placeholder image is hidden only when at least one topic came back; an empty
			// list leaves it visible.
			if (topicListEntities.getTopicListEntities().size() != 0) {
				ivUserInfoText.setVisibility(View.GONE);
			}
			adapter.setData(topicListEntities);
			// Posting delays the scroll reset until after the current message, so it runs once the
			// adapter's data has been replaced.
			handler.post(new Runnable() {
				@Override
				public void run() {
					sv.scrollTo(0, 0);
				}
			});
			stateView.setState(4);
			if (period == 1) {
				userRahmenView.startProgress();
			}
		} catch (Exception e) {
			ToastUtil.printErr(e);
			// A parse error also ends in state 4, the same as success, so the retry listener is
			// reached only through onFailure.
			stateView.setState(4);
		} finally {
			isRequsting = false;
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
		setContentView(R.layout.f_user_info);
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}
}
