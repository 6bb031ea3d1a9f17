/*
 * Shows today's step count on a dial that counts toward a goal of maxProgress steps, and reacts to
 * taps. setEntity supplies the task, the ad icon and whether the day is today; setData then pushes
 * live counts, and it ignores them until isToday is true. The goal counts as reached either
 * through setData or through matching exec and impl times in setEntity. Either way the view shows
 * the finish image and calls the TodayStepCallBack registered with setCallBack. The hosting
 * context must be a MyActivity, since it is cast to one and used to start activities and stop
 * StepCounterService.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.service.StepCounterService;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.step.RememberStepActivity;
import com.calratra.expect.activity.step.SportPlateView;
import com.calratra.expect.bean.DAO;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.util.ToastUtil;

import java.util.HashMap;

public class TodayStep extends LinearLayout {
	/**
	 * Step goal; it is handed to sportPlateView only once in init, so changing it later does not
	 * rescale the dial, though it still moves the colour bands and the finish check in setData.
	 */
	int maxProgress = 4000;
	/**
	 * Last count shown by setData; a service update carrying this same count is skipped.
	 */
	int currentProgress = 0;
	SportPlateView sportPlateView;
	ImageView mImgStepFinish;
	TextView mStepCount;
	MyActivity activity;
	DAO dao;
	TodayMainEntity.TodayTaskEntitiy mTodayTaskEntitiy;
	ImageView mStepSmallCircle;
	private AccountStatus accountStatus;
	private SmartImageView icon;
	private boolean isToday;
	public TodayStep(Context context) {
		super(context);
		// init runs before activity is assigned, so init itself must not use activity; the click
		// listener only reads it later, at tap time.
		init();
		activity = (MyActivity) context;
	}

	public TodayStep(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		activity = (MyActivity) context;
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		accountStatus = AccountStatus.getAccountStatusInstance();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.today_step_view, null);
		addView(view);
		icon = (SmartImageView) view.findViewById(R.id.step_icon);
		mStepCount = (TextView) view.findViewById(R.id.tv_step);
		mStepSmallCircle = (ImageView) view.findViewById(R.id.step_small_circle);
		mImgStepFinish = (ImageView) view.findViewById(R.id.img_step_finish);
		sportPlateView = (SportPlateView) view.findViewById(R.id.spv);
		sportPlateView.setMaxProgress(maxProgress);
		// A tap records an analytics event. A signed-in user on today's task gets
		// RememberStepActivity and on other days gets a toast; when accountStatus.isSucceed() is
		// false, A_Enter opens instead.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "yunqi");
				MobclickAgent.onEvent(getContext(), "tiantiansanbu", map);
				if (accountStatus.isSucceed()) {
					if(isToday){
						activity.startActivity(new Intent(activity,
								RememberStepActivity.class));
					}else{
						ToastUtil.toast(getContext(), "不能做除今天以外的任务");
					}
				} else {
					((MyActivity) getContext()).intentDoActivity((Activity) getContext(),
							A_Enter.class);
				}
			}
		});
	}

	public void doCommand(String data) {

	}

	public void setData(int progress, boolean isService) {
		if (isToday) {
			// Updates from outside the service always apply; updates from the service apply only
			// when the count differs from currentProgress.
			if (!isService || (progress == 0 && progress == maxProgress) || progress != currentProgress) {
				currentProgress = progress;
				mStepCount.setText(currentProgress + "");
				// A negative count sets the text but leaves the dial where it was, since neither
				// branch below matches it.
				if (currentProgress == 0) {
					sportPlateView.setCurrentProgress(0);
				}
				if (currentProgress > 0) {
					sportPlateView.setCurrentProgress(currentProgress);
				}
				// Reaching or passing maxProgress stops StepCounterService and fires
				// stepFinish. callBack must be set before this point.
				if (currentProgress >= maxProgress) {
					mImgStepFinish.setVisibility(View.VISIBLE);
					Intent service = new Intent(activity, StepCounterService.class);
					activity.stopService(service);
					callBack.stepFinish();
				}
				// 按进度所在区间切换文字颜色和刻度点
				if (currentProgress > maxProgress / 4 && currentProgress <= maxProgress / 2) {
					mStepCount.setTextColor(0xffffc062);
					mStepSmallCircle.setBackgroundResource(R.drawable.bg_scale_dot_two);
				} else if (currentProgress > maxProgress / 2 && currentProgress <= (maxProgress / 4 * 3)) {
					mStepCount.setTextColor(0xffbbdd76);
					mStepSmallCircle.setBackgroundResource(R.drawable.bg_scale_dot_three);
				} else if (currentProgress > (maxProgress / 4 * 3)) {
					mStepCount.setTextColor(0xff48ccb0);
					mStepSmallCircle.setBackgroundResource(R.drawable.bg_scale_dot_four);
				}
			}
		}
	}

	public void isVisible(boolean isVisible) {
		if (isVisible) {
			mImgStepFinish.setVisibility(View.VISIBLE);
		} else {
			mImgStepFinish.setVisibility(View.GONE);
		}
	}

	public interface TodayStepCallBack {
		public void stepFinish();
	}

	TodayStepCallBack callBack;

	public void setCallBack(TodayStepCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Must be called before setData can have any effect, because this is the only place isToday is
	 * set. If entity is null, the icon and count are left as they were.
	 */
	public void setEntity(TodayMainEntity.TodayTaskEntitiy entity,boolean isToday) {
		this.mTodayTaskEntitiy = entity;
		this.isToday = isToday;
		if(this.mTodayTaskEntitiy!=null){
			if(!TextUtils.isEmpty(entity.getAd_ico_url())){
				icon.setImageUrl(entity.getAd_ico_url());
			}
			if(!TextUtils.isEmpty(entity.getAd_url())){
				icon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {				
						Bundle bundle = new Bundle();
						bundle.putString("url",entity.getAd_url());
						bundle.putBoolean("isNeedHelp", false);
						bundle.putBoolean("isNeedHead", true);
						bundle.putBoolean("isHtmlTitle", true);
						bundle.putBoolean("isShare",true);
						activity.intentDoActivity(activity, C_WebView.class, false, bundle);
					}
				});
			
			} else {
				icon.setOnClickListener(null);
				icon.setClickable(false);
			}
		}
		// While StepCounterService.FLAG is false, the dial shows the stored impl_times instead of
		// a live count.
		if(isToday && !StepCounterService.FLAG && entity!=null){
		mStepCount.setText(entity.getImpl_times()+"");
		sportPlateView.setCurrentProgress(entity.getImpl_times());
		}
		// A task whose exec_times equals impl_times counts as finished here whatever the day, so
		// callBack must already be set before this call.
		if(entity!=null && entity.getExec_times()==entity.getImpl_times()){
			mImgStepFinish.setVisibility(View.VISIBLE);
			callBack.stepFinish();
		}
		
	}

}
