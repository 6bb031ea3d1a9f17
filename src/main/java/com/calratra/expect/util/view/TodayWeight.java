/*
 * Weight task card. init inflates the card, finds its views and attaches a card click handler.
 * setEntity then fills the icon, title and description from a task entity and records whether the
 * card is for today. A tap always logs an analytics event, then branches on login state and
 * isToday: a logged-in tap on today's card opens a web page in C_WebView, a logged-in tap on
 * another day shows a toast, and a logged-out tap starts A_Enter. When the exec and impl counts
 * match, setEntity marks the card finished and calls the callback, so setCallBack must come before
 * setEntity.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.util.ToastUtil;

import java.util.HashMap;

import org.kymjs.aframe.utils.StringUtils;

public class TodayWeight extends LinearLayout {

	/**
	 * Cast to MyActivity and Activity when starting screens, so the view must be created with a
	 * MyActivity context or clicks throw ClassCastException.
	 */
	private Context context;
	private SmartImageView icon;
	private TextView tvWeightTitle, tvWeightContent, tvWeightRecord,
			tvWeightNum;
	private ImageView ivWeightFinish;
	private LinearLayout llTodayWeight;
	TodayweightCallBack callBack;
	/**
	 * Read by the card click handler at tap time, so the value from the latest setEntity call
	 * applies.
	 */
	private boolean isToday;
	/**
	 * The singleton is fetched once in init. isSucceed is checked on each tap, so a later login
	 * takes effect without rebuilding the view.
	 */
	private AccountStatus accountStatus;

	public TodayWeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TodayWeight(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		accountStatus = AccountStatus.getAccountStatusInstance();
		View holderView = LayoutInflater.from(getContext()).inflate(
				R.layout.today_weight_view, null);
		addView(holderView);
		llTodayWeight = (LinearLayout) holderView
				.findViewById(R.id.ll_weight);
		icon = (SmartImageView) holderView.findViewById(R.id.weight_icon);
		tvWeightTitle = (TextView) holderView
				.findViewById(R.id.tv_weight_title);
		tvWeightContent = (TextView) holderView
				.findViewById(R.id.tv_weight_content);
		tvWeightRecord = (TextView) holderView
				.findViewById(R.id.tv_weight_record);
		tvWeightNum = (TextView) holderView
				.findViewById(R.id.tv_weight_num);
		ivWeightFinish = (ImageView) holderView
				.findViewById(R.id.iv_weight_finish);

		llTodayWeight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event is sent on every tap, before the login check, always with type
				// "yunqi".
				HashMap<String, String> pers=new HashMap<String, String>();  
				pers.put("type", "yunqi");
		        MobclickAgent.onEvent(getContext(), "yunqitizhong", pers); 
				if (accountStatus.isSucceed()) {
					if (isToday) {
						// These bundle keys are read by C_WebView, so their spelling, including
						// rigthUrlString, must match what that screen looks up.
						Bundle mBundle = new Bundle();
						mBundle.putString("url",
								"http://apps.example/m/task/mom_weight.html");
						mBundle.putBoolean("isNeedHelp", true);
						mBundle.putBoolean("isNeedHead", true);
						mBundle.putString("title", "妈妈体重");
						 mBundle.putString("rigthUrlString", "http://3g.example/app/article/201509231819804.html");
						mBundle.putBoolean("isShare",false);
						((MyActivity) context).intentDoActivity(
								(Activity) context, C_WebView.class, false,
								mBundle);
					} else {
						ToastUtil.toast(getContext(), "不能做除今天以外的任务");

					}
				} else {
					((MyActivity) getContext()).intentDoActivity(
							(Activity) getContext(), A_Enter.class);
				}
			}
		});

	}

	/**
	 * isToday is stored even when the entity is null, so click behaviour can change without any
	 * content update.
	 */
	public void setEntity(final TodayMainEntity.TodayTaskEntitiy entitiy, boolean isToday) {
		this.isToday = isToday;
		if (entitiy != null) {
			// With no icon URL, the icon keeps whatever image it already showed.
			if (!TextUtils.isEmpty(entitiy.getAd_ico_url())) {
				icon.setImageUrl(entitiy.getAd_ico_url());
			}
			// With an ad URL, tapping the icon opens it in C_WebView with an HTML title and
			// sharing enabled. Without one, the listener is removed and the icon is made
			// non-clickable, so a reused card drops its earlier ad link.
			if (!TextUtils.isEmpty(entitiy.getAd_url())) {

				icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle mBundle = new Bundle();
						mBundle.putString("url", entitiy.getAd_url());
						mBundle.putBoolean("isNeedHelp", false);
						mBundle.putBoolean("isNeedHead", true);
						mBundle.putBoolean("isHtmlTitle", true);
						mBundle.putBoolean("isShare", true);
						((MyActivity) context).intentDoActivity(
								((MyActivity) context), C_WebView.class,
								false, mBundle);
					}
				});
			} else {
				icon.setOnClickListener(null);
				icon.setClickable(false);
			}
			// An empty name leaves the title's existing text in place. The remark below is handled
			// the same way.
			if (StringUtils.isEmpty(entitiy.getDetail_name())) {
			} else {
				tvWeightTitle.setText(entitiy.getDetail_name());
			}

			if (StringUtils.isEmpty(entitiy.getRemark())) {
			} else {
				tvWeightContent.setText(entitiy.getRemark());
			}

			// Equal counts mark the task done, for example exec 1 and impl 1. The callBack call
			// has no null check, so it throws if setCallBack was not called first.
			if (entitiy.getExec_times() == entitiy.getImpl_times()) {
				ivWeightFinish.setVisibility(View.VISIBLE);
				callBack.weightFinish();
				// Swaps the record label's background to the finished style.
				tvWeightRecord.setBackgroundResource(R.drawable.notoday_task_bg_view);
			}
		}
	}

	public void setCallBack(TodayweightCallBack callBack) {
		this.callBack = callBack;
	}

	public interface TodayweightCallBack {
		void weightFinish();
	}
}
