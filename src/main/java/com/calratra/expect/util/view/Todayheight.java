/*
 * Growth task card for today's list. init inflates the card, finds its views and attaches a click
 * handler that reads login state and isToday at tap time. A logged-in tap on today's card opens
 * the stored entity's detail URL in C_WebView, a logged-in tap on another day shows a toast, and a
 * logged-out tap starts A_Enter. setEntity stores the entity and day flag and fills the icon, ad
 * link and texts. Unlike the other cards, it both shows and hides the finish icon from the exec
 * and impl counts.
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
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.util.ToastUtil;

public class Todayheight extends LinearLayout {

	/**
	 * Cast to MyActivity and Activity when starting screens, so the view needs a MyActivity
	 * context.
	 */
	private Context context;
	private SmartImageView icon;
	private TextView tvHeightTitle, tvHeightContent, tvHeightRecord;
	private LinearLayout llTodayHeight;
	TodayHeightCallBack callBack;
	private boolean isToday;
	/**
	 * Written by setEntity and read by the card click handler for its detail URL. It must be
	 * non-null before a logged-in tap on today's card.
	 */
	TodayMainEntity.TodayTaskEntitiy entitiy;
	private AccountStatus accountStatus;
	ImageView iv_weight_finish;

	public Todayheight(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public Todayheight(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		View holderView = LayoutInflater.from(getContext()).inflate(
				R.layout.today_height_view, null);
		addView(holderView);
		// Fetched after addView. Nothing reads it until a click, so this order has no effect.
		accountStatus = AccountStatus.getAccountStatusInstance();
		llTodayHeight = (LinearLayout) holderView
				.findViewById(R.id.ll_height);
		icon = (SmartImageView) holderView.findViewById(R.id.height_icon);
		tvHeightTitle = (TextView) holderView
				.findViewById(R.id.tv_height_title);
		tvHeightContent = (TextView) holderView
				.findViewById(R.id.tv_height_content);
		tvHeightRecord = (TextView) holderView
				.findViewById(R.id.tv_height_record);
		iv_weight_finish = (ImageView) holderView
				.findViewById(R.id.iv_weight_finish);

		llTodayHeight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login check comes before the day check, so logged-out users always go to
				// A_Enter.
				if (accountStatus.isSucceed()) {
					if (isToday) {
						Bundle mBundle = new Bundle();
						// The URL is read at tap time, so the latest setEntity value is opened.
						mBundle.putString("url", entitiy.getDetail_url());
						mBundle.putBoolean("isNeedHelp", false);
						mBundle.putBoolean("isNeedHead", true);
						mBundle.putString("title", "宝宝发育");
						mBundle.putBoolean("isShare", false);
						((MyActivity) context).intentDoActivity(
								(Activity) context, C_WebView.class, false,
								mBundle);
					} else {
						// Shown for a logged-in tap when isToday is false, and no screen opens.
						ToastUtil.toast(getContext(), "不能做除今天以外的任务");

					}
				} else {
					((MyActivity) getContext()).intentDoActivity(
							(Activity) getContext(), A_Enter.class);
				}
			}
		});

	}

	public void setEntity(final TodayMainEntity.TodayTaskEntitiy entitiy, boolean isToday) {
		// Assigned before the null check, so a null entity also clears what the click handler
		// reads.
		this.entitiy = entitiy;
		this.isToday = isToday;
		if (entitiy != null) {
			// Without an icon URL, the previous image stays.
			if (!TextUtils.isEmpty(entitiy.getAd_ico_url())) {
				icon.setImageUrl(entitiy.getAd_ico_url());
			}
			// With an ad URL, tapping the icon opens it in C_WebView with an HTML title and
			// sharing. Without one, the listener is removed and the icon is made non-clickable.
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
			// Set without an emptiness check, so empty values blank the title and content.
			tvHeightTitle.setText(entitiy.getDetail_name());
			tvHeightContent.setText(entitiy.getRemark());

			// Equal exec and impl counts mark the task done. callBack has no null check, so
			// setCallBack must come first. The finish icon is hidden otherwise.
			if (entitiy.getExec_times() == entitiy.getImpl_times()) {
				callBack.heightFinish();
				iv_weight_finish.setVisibility(View.VISIBLE);
			} else {
				iv_weight_finish.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Must be called before setEntity whenever the entity can be finished.
	 */
	public void setCallBack(TodayHeightCallBack callBack) {
		this.callBack = callBack;
	}

	public interface TodayHeightCallBack {
		void heightFinish();
	}
}
