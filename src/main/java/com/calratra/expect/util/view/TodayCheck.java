/*
 * Shows one day's antenatal-check task card and decides what a tap on it does. The host calls
 * setData with a task entity and a today flag. setData fills the icon, title and remark text,
 * stores the detail URL and the today flag in fields, and shows or hides the finished mark. The
 * card's click listener is set once in init and reads those fields at tap time. It logs an
 * analytics event, then sends a logged-out user to A_Enter, shows a toast for a task that is not
 * today's, and otherwise opens the detail URL in C_WebView. The hosting Context must be a
 * MyActivity, because both click paths cast it.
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

import java.util.HashMap;

/*
 * comment: today's antenatal check task view
 */
public class TodayCheck extends LinearLayout{
	
	private ImageView ivCheckFinish;
	private SmartImageView smartImageView;
	private LinearLayout llTodayCheck;
	private Context context;
	private TextView tvCheckTitle;
	private TextView tvCheckContent;
	private TextView tvCheckNum;
	private TextView tvCheckToUnderStand;
	/**
	 * Starts empty, so the click handler opens nothing until setData copies getDetail_url() here.
	 */
	private String taskUrlStr = "";
	private TodayMainEntity.TodayTaskEntitiy entity;
	private AccountStatus accountStatus;
	
	
	public TodayCheck(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public TodayCheck(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Only setData writes this and only the click handler reads it, so a tap before setData is
	 * treated as a task that is not today's.
	 */
	boolean isToday;
	private void init() {
		// Inflating with a null parent drops the layout root's own LayoutParams; the inflated tree
		// is then added as a child of this layout.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.today_check_view, null);
		this.addView(view);
		accountStatus = AccountStatus.getAccountStatusInstance();
		smartImageView = (SmartImageView) view
				.findViewById(R.id.iv_icon);
		llTodayCheck = (LinearLayout) view.findViewById(R.id.ll_check);

		tvCheckTitle = (TextView) view.findViewById(R.id.tv_check_title);
		tvCheckContent = (TextView) view.findViewById(R.id.tv_check_content);
		tvCheckNum = (TextView) view.findViewById(R.id.tv_check_num);
		tvCheckToUnderStand = (TextView) view.findViewById(R.id.tv_check_tounderstand);
		ivCheckFinish = (ImageView) view.findViewById(R.id.iv_check_finish);

		tvCheckToUnderStand.setVisibility(View.VISIBLE);
		llTodayCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("type", "yunqi");
				// The event is logged on every tap before the login and date checks, so refused
				// taps are counted too.
				MobclickAgent.onEvent(getContext(), "chanjianshijian", map);
				// The login check comes first: a logged-out user goes to A_Enter whatever the date
				// or URL.
				if(accountStatus.isSucceed()){
					if(isToday){
						// If the URL is empty, a tap on today's task does nothing visible.
						if (!taskUrlStr.equals("")) {
							Bundle bundle = new Bundle();
							bundle.putString("url", taskUrlStr);
							bundle.putString("title", "产检");
							bundle.putBoolean("isNeedHelp",false);
							bundle.putBoolean("isNeedHead",true);
							bundle.putString("codeContent","antenatal");
							((MyActivity) context).intentDoActivity((Activity) context,
									C_WebView.class, false, bundle);
						}
					}else{
						com.calratra.expect.util.ToastUtil.toast(getContext(),"不能做除今天以外的任务");
					}
				}else{
					((MyActivity)getContext()).intentDoActivity((Activity)getContext(),A_Enter.class);
				}
			}
		});
	}
	
	public void setData(final TodayMainEntity.TodayTaskEntitiy entity,Boolean isToday){
		this.isToday =isToday;
		this.entity = entity;
		if(entity != null){
				// Each image or text is overwritten only when the new value is non-empty, so a
				// blank field keeps whatever an earlier setData call showed.
				if (!TextUtils.isEmpty(entity.getAd_ico_url())) {
					smartImageView.setImageUrl(entity.getAd_ico_url());
				}
				if (!TextUtils.isEmpty(entity.getAd_url())) {
					// The listener captures this call's entity, so each setData call replaces it
					// with one bound to the new ad URL. The else branch clears it, so a reused
					// view does not keep an older ad target.
					smartImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("url", entity.getAd_url());
							bundle.putBoolean("isNeedHelp",false);
							bundle.putBoolean("isNeedHead",true);
							bundle.putBoolean("isHtmlTitle",true);
							bundle.putBoolean("isShare", true);
							((MyActivity) context).intentDoActivity(
									(MyActivity) context, C_WebView.class,
									false, bundle);
						}
					});
				} else {
					smartImageView.setOnClickListener(null);
					smartImageView.setClickable(false);
				}
				taskUrlStr = entity.getDetail_url();
				if (entity.getDetail_name() != null
						&& !entity.getDetail_name().equals("")) {
					tvCheckTitle.setText(entity.getDetail_name());
				}
				if (entity.getRemark() != null
						&& !entity.getRemark().equals("")) {
					tvCheckContent.setText(entity.getRemark());
				}
				if (entity.getRemark() != null
						&& !entity.getRemark().equals("")) {
					tvCheckNum.setText(entity.getRemark());
				}
				// The task counts as finished when the two counts are equal. For example, 2 and 2
				// shows the mark, while 1 and 2 hides the mark and the count text. The finished
				// branch does not re-show tvCheckNum, so visibility set by an earlier unfinished
				// call stays.
				if(entity.getExec_times() == entity.getImpl_times()){
					ivCheckFinish.setVisibility(View.VISIBLE);
					tvCheckTitle.setText(entity.getDetail_name());
				}else{
					tvCheckToUnderStand.setVisibility(View.VISIBLE);
					ivCheckFinish.setVisibility(View.GONE);
					tvCheckNum.setVisibility(View.GONE);
				}
		}
	} 

}
