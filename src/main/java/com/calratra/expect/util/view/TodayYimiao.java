/*
 * Task card with the same click rules as the other daily cards, except that it sends no analytics
 * event. A logged-in tap on today's card opens the stored entity's detail URL in C_WebView with
 * extra tool parameters. A logged-in tap on another day shows a toast, and a logged-out tap starts
 * A_Enter. setEntity stores the entity for the click handler, fills the icon, title and remark,
 * and when the exec and impl counts match it calls the callback and shows the finish icon.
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

public class TodayYimiao extends LinearLayout {

	private Context context;
	private SmartImageView icon;
	private TextView tvYimiaoTitle, tvYimiaoContent, tvYimiaoRecord;
	TodayYimiao.TodayyimiaotCallBack callBack;
	private LinearLayout llTodayYimiao;
	private boolean isToday;
	private AccountStatus accountStatus;
	/**
	 * Set by setEntity and read at tap time. A logged-in tap on today's card before a non-null
	 * setEntity throws, because getDetail_url is called on it.
	 */
	TodayMainEntity.TodayTaskEntitiy entitiy;
	/**
	 * The finish icon. Its layout id is shared with the weight card's layout.
	 */
	ImageView iv_weight_finish;

	public TodayYimiao(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TodayYimiao(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		accountStatus = AccountStatus.getAccountStatusInstance();
		View holderView = LayoutInflater.from(getContext()).inflate(
				R.layout.today_yimiao_view, null);
		addView(holderView);
		llTodayYimiao = (LinearLayout) holderView
				.findViewById(R.id.ll_yimiao);
		icon = (SmartImageView) holderView.findViewById(R.id.yi_miao_icon);
		tvYimiaoTitle = (TextView) holderView.findViewById(R.id.tv_yimiao_title);
		tvYimiaoContent = (TextView) holderView.findViewById(R.id.tv_yimiao_content);
		tvYimiaoRecord = (TextView) holderView.findViewById(R.id.tv_yimiao_one);
		iv_weight_finish = (ImageView) holderView
				.findViewById(R.id.iv_weight_finish);

		llTodayYimiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login check comes first, so a logged-out user reaches A_Enter whatever the
				// day.
				if (accountStatus.isSucceed()) {
					if (isToday) {
						Bundle mBundle = new Bundle();
						// Besides the common keys, this card passes isTool true and codeContent
						// "vaccine" for C_WebView to read.
						mBundle.putString("url", entitiy.getDetail_url());
						mBundle.putBoolean("isNeedHelp", false);
						mBundle.putBoolean("isNeedHead", true);
						mBundle.putString("title", "疫苗");
						mBundle.putBoolean("isShare", false);
						mBundle.putBoolean("isTool", true);
						mBundle.putString("codeContent", "vaccine");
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

	public void setEntity(final TodayMainEntity.TodayTaskEntitiy entity, boolean isToday) {

		// Stored before the null check, so setEntity(null) clears the entity the click handler
		// uses.
		entitiy = entity;
		this.isToday = isToday;
		if (entity != null) {
			if (!TextUtils.isEmpty(entity.getAd_ico_url())) {
				icon.setImageUrl(entity.getAd_ico_url());
			}
			if (!TextUtils.isEmpty(entity.getAd_url())) {

				icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle mBundle = new Bundle();
						mBundle.putString("url", entity.getAd_url());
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
				// Removing the listener and making the icon non-clickable keeps a reused card from
				// opening an earlier ad URL.
				icon.setOnClickListener(null);
				icon.setClickable(false);
			}
			// Name and remark are set without an emptiness check, so empty values blank the text
			// views.
			tvYimiaoTitle.setText(entitiy.getDetail_name());
			tvYimiaoContent.setText(entitiy.getRemark());

			// The callback is called before the icon is shown, and it throws if setCallBack was
			// not called beforehand.
			if (entitiy.getExec_times() == entitiy.getImpl_times()) {
				callBack.yimiaoFinish();
				iv_weight_finish.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setCallBack(TodayyimiaotCallBack callBack) {
		this.callBack = callBack;
	}

	public interface TodayyimiaotCallBack {
		void yimiaoFinish();
	}
}
