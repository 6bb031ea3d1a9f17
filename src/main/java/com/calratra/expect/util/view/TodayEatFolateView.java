/*
 * Shows the home-page folate task card and lets a signed-in user mark it done for the current day.
 * setData fills the title, remark, prompt and ad icon from a task entity, and stores its code,
 * detail id and detail url. It then shows either the finish button or the finished tick, depending
 * on whether executed times equal required times. Tapping the button calls request, which sends
 * code and detailid to the server; on a successful handshake doCommand parses the reply and, for a
 * positive code, switches to the finished state and notifies the registered callback. Tapping the
 * card body opens the detail page in a web view, and both taps send users who are not signed in to
 * the login screen instead.
 */
package com.calratra.expect.util.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.ExecuteTaskEntity;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import java.util.HashMap;

/**
 * 标题:首页任务_叶酸
 * 
 */
public class TodayEatFolateView extends LinearLayout {

	/**
	 * Kept from the constructor and cast to MyActivity and Activity when pages are opened, so the
	 * view must be created with a context that is a MyActivity.
	 */
	private Context context;
	/** 内容布局 **/
	private LinearLayout llEatFolateContent;
	/** 交叉组件 小图 **/
	private SmartImageView icon;
	/** 标题 **/
	private TextView tvEatFolateTitle;
	/** 内容 **/
	private TextView tvEatFolateContent;
	/** 完成按钮 **/
	private TextView tvEatFolateOne;
	/** 完成文字 **/
	private TextView tvEatFolateFinishNum;
	/** 完成勾 **/
	private ImageView ivEatFolateFinish;
	/** 完成任务返回 **/
	private ExecuteTaskEntity executeTaskEntity;
	/** 账号类 **/
	private AccountStatus accountStatus;
	/** 前往任务 **/
	private String taskUrlStr = "";
	/** 是否是当天，只有当天可以完成 */
	private Boolean isToday = false;
	/** 实体类 **/
	private TodayMainEntity.TodayTaskEntitiy entity;

	/**
	 * code # detailid
	 **/
	private String code = "folate", detailid = "1";

	/** 完成回调接口 **/
	private TodayEatFolateCallBack eatFolateCallBack;

	public TodayEatFolateView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TodayEatFolateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Inflates the layout with a null parent, adds it as this view's child, then wires the button
	 * and card-body listeners; the button starts visible until setData picks its state.
	 */
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.today_eat_folate_view, null);
		this.addView(view);

		// The shared account object is read at each tap, so login state is checked when the user
		// clicks, not when the view is built.
		accountStatus = AccountStatus.getAccountStatusInstance();
		llEatFolateContent = (LinearLayout) view.findViewById(R.id.ll_eatfolate);
		icon = (SmartImageView) view.findViewById(R.id.icon);
		tvEatFolateTitle = (TextView) view.findViewById(R.id.tv_eat_folate_title);
		tvEatFolateContent = (TextView) view.findViewById(R.id.tv_eat_folate_content);
		tvEatFolateOne = (TextView) view.findViewById(R.id.tv_eat_folate_one);
		tvEatFolateFinishNum = (TextView) view.findViewById(R.id.tv_eat_folate_finish_num);
		ivEatFolateFinish = (ImageView) view.findViewById(R.id.iv_eat_folate_finish);
		tvEatFolateOne.setVisibility(View.VISIBLE);
		tvEatFolateOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked before the day, so a signed-out user goes to the login screen
				// even on a past day.
				if (accountStatus.isSucceed()) {
					if (isToday) {
						request();
					} else {
						// This toast is centered, unlike the card-body toast, which keeps the
						// default position.
						Toast toast = Toast.makeText(getContext(), "不能做除今天以外的任务", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}

				} else {
					((MyActivity) getContext()).intentDoActivity(
							(Activity) getContext(), A_Enter.class);
				}
			}
		});

		llEatFolateContent.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				// The analytics event is sent on every body tap, before the login and day checks.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "yunqi");
				MobclickAgent.onEvent(getContext(), "buchongyesuan", map);
				if (accountStatus.isSucceed()) {
					if (isToday) {
						// taskUrlStr only becomes non-empty in setData with a non-null entity, but a
						// later null entity keeps it, so entity may be null here.
						if (!TextUtils.isEmpty(taskUrlStr)) {
							Bundle bundle = new Bundle();
							bundle.putString("url", taskUrlStr);
							bundle.putString("title", "叶酸");
							// Help is enabled for the task page, whereas the ad page opened from
							// the icon passes false.
							bundle.putBoolean("isNeedHelp", true);
							bundle.putBoolean("isNeedHead", true);
							bundle.putString("rigthUrlString", entity != null ? entity.getTask_url() : null);
							((MyActivity) context).intentDoActivity(
									(Activity) context, C_WebView.class, false,
									bundle);
						}
					} else {
						Toast.makeText(getContext(), "不能做除今天以外的任务", Toast.LENGTH_SHORT).show();
					}

				} else {
					((MyActivity) getContext()).intentDoActivity(
							(Activity) getContext(), A_Enter.class);
				}
			}
		});

	}

	/**
	 * Stores the entity and day flag; with a null entity only isToday changes, and the texts,
	 * code, detailid and taskUrlStr keep their last values, or the field defaults if setData never
	 * had an entity.
	 */
	public void setData(final TodayMainEntity.TodayTaskEntitiy entity, boolean isToday) {
		this.entity = entity;
		this.isToday = isToday;

		if (entity != null) {
			// An empty icon url leaves the previous image in place.
			if (!TextUtils.isEmpty(entity.getAd_ico_url())) {
				icon.setImageUrl(entity.getAd_ico_url());
			}

			// The ad click listener is replaced for each entity and cleared when it has no
			// ad_url.
			if (!TextUtils.isEmpty(entity.getAd_url())) {
				// The listener captures this call's entity, so it opens that entity's ad url even
				// after later calls.
				icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("url", entity.getAd_url());
						bundle.putBoolean("isNeedHelp", false);
						bundle.putBoolean("isNeedHead", true);
						bundle.putBoolean("isHtmlTitle", true);
						bundle.putBoolean("isShare", true);
						((MyActivity) context).intentDoActivity(
								(MyActivity) context, C_WebView.class, false,
								bundle);
					}
				});
			} else {
				icon.setOnClickListener(null);
				icon.setClickable(false);
			}
			// The next completion request sends these values.
			code = entity.getCode();
			detailid = entity.getDetailid();
			taskUrlStr = entity.getDetail_url();

			// A null or empty title, remark or prompt leaves the previous text on screen.
			if (entity.getDetail_name() != null
					&& !entity.getDetail_name().equals(""))
				tvEatFolateTitle.setText(entity.getDetail_name());// 标题

			if (entity.getRemark() != null && !entity.getRemark().equals(""))
				tvEatFolateContent.setText(entity.getRemark());// 备注

			if (entity.getExec_prompt() != null
					&& !entity.getExec_prompt().equals(""))
				tvEatFolateFinishNum.setText(entity.getExec_prompt());// 完成提示

			// 如果已经完成
			if (entity.getExec_times() == entity.getImpl_times()) {
				// 隐藏完成按钮
				tvEatFolateOne.setVisibility(View.GONE);
				// 完成勾
				ivEatFolateFinish.setVisibility(View.VISIBLE);
				// 显示完成文字
				tvEatFolateFinishNum.setVisibility(View.VISIBLE);

			} else {
				// 显示完成按钮
				tvEatFolateOne.setVisibility(View.VISIBLE);
				// Clickability is restored here because doCommand turns it off after a completion.
				tvEatFolateOne.setClickable(true);
				// 隐藏完成勾
				ivEatFolateFinish.setVisibility(View.GONE);
				// 隐藏完成文字
				tvEatFolateFinishNum.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 向服务器提交任务完成
	 */
	private void request() {
		// The request carries the current code and detailid, so setData must run first for the
		// server to get this entity's values rather than the defaults.
		KJHttpDes http = new KJHttpDes(getContext());
		http.urlGet("http://api.example/app/app/task/impl?code=" + code + "&detailid=" + detailid, new HandshakeStringCallBack(this
				.getContext(), false) {
			@Override
			public void onHandshakeSuccess(String data, int resultCode, String msg) {
				// Only a successful handshake reaches doCommand; failures go to the base
				// callback's handling.
				doCommand(data);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void doCommand(String commandStr) {
		// A null reply does nothing; otherwise the JSON becomes an ExecuteTaskEntity, and a code
		// above zero, such as 1, shows the tick and hides the button, while 0 or below shows the
		// server's msg as a toast.
		if (commandStr != null) {
			Gson g = new Gson();
			executeTaskEntity = g.fromJson(commandStr,
					ExecuteTaskEntity.class);
			if (executeTaskEntity.getCode() > 0) {
				// 完成勾
				ivEatFolateFinish.setVisibility(View.VISIBLE);
				tvEatFolateOne.setVisibility(View.GONE);
				// The callback is called without a check, so setEatFolateCallBack must run before
				// any completion succeeds.
				tvEatFolateOne.setClickable(false);
				// 显示完成文字
				tvEatFolateFinishNum.setVisibility(View.VISIBLE);
				//完成回调
				eatFolateCallBack.eatFolateFinish();
			} else {
				Toast.makeText(getContext(), executeTaskEntity.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 设置完成回调接口
	 * 
	 * @param callBack
	 */
	public void setEatFolateCallBack(TodayEatFolateCallBack callBack) {
		this.eatFolateCallBack = callBack;
	}

	/**
	 * Lets the host refresh other widgets; called once for each accepted completion reply.
	 */
	public interface TodayEatFolateCallBack {
		/**
		 * 完成刷新其它控件
		 */
		void eatFolateFinish();
	}
	
}
