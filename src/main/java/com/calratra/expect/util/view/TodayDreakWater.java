/*
 * Shows the daily drinking-water task as a card: a cup count out of 8, a step image for that
 * count, an ad icon, a picture, and a button that reports one drink to the server. setEntity must
 * run before any tap, because it sets isToday, which gates both click handlers, and copies the
 * code and detailid that request sends. A tap from a logged-in user on today's card calls request,
 * and a successful response goes through doCommand to update the count, image and ring animation.
 * At 8 cups the card switches to its finished layout and notifies the TodayDreakWaterCallBack. The
 * constructors cast the Context to MyActivity.
 */
package com.calratra.expect.util.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.calratra.expect.appwidget.RoundProgressBar;
import com.calratra.expect.bean.ExecuteTaskEntity;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import java.util.HashMap;

import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

public class TodayDreakWater extends LinearLayout {
	private LinearLayout llStartDreak;
	private TextView tvWaterNum;
	private TextView tvMissionNum;
	private SmartImageView drinkIcon; // 喝水图片
	private SmartImageView smartImageView;
	/**
	 * Bound to the looper of the thread that constructs the view; it runs the ring-reset step of
	 * dreakAnim.
	 */
	private Handler handler = new Handler();
	private AccountStatus accountStatus;
	private RoundProgressBar progressBar;
	private ImageView ivProgress;
	private TodayMainEntity.TodayTaskEntitiy entity;
	private ExecuteTaskEntity executeTaskEntity;
	private TextView tvTitle; // 喝水那一行字
	private TextView tvTitlePv;
	private ImageView tvSucess;
	/**
	 * Cup count from the entity. It doubles as an index into progressstep, so it must be within
	 * 0..8.
	 */
	private int progress;
	/**
	 * code and detailid stay null until setEntity supplies non-empty values. Before that, string
	 * concatenation in request inserts the text "null" into the query.
	 */
	private String code;
	private String detailid;
	private TextView tvQuan; // 图片中白色小圆点
	private MyActivity context; // 强转成MyActivity用于跳转
	private RelativeLayout rlItem; // 点击打开web界面

	public TodayMainEntity.TodayTaskEntitiy getEntity() {
		return entity;
	}

	private boolean isToday;

	/**
	 * A null entity is stored but triggers no UI update, so the previous images and count stay on
	 * screen.
	 */
	public void setEntity(TodayMainEntity.TodayTaskEntitiy entity,
			boolean isToday) {
		this.entity = entity;
		this.isToday = isToday;
		if (entity != null) {
			setAdIcon();
			setWaterNum();
		}
	}

	/**
	 * 设置图标
	 */
	private void setAdIcon() {
		// Each image URL is applied only when non-empty, so an empty value keeps the image already
		// loaded.
		if (!TextUtils.isEmpty(entity.getAd_ico_url())) {
			smartImageView.setImageUrl(entity.getAd_ico_url());
		}
		if (!TextUtils.isEmpty(entity.getAd_pic_url())) {
			drinkIcon.setImageUrl(entity.getAd_pic_url());
		}
		if (!TextUtils.isEmpty(entity.getAd_url())) {
			smartImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("url", entity.getAd_url());
					bundle.putBoolean("isNeedHelp", false);
					bundle.putBoolean("isNeedHead", true);
					bundle.putBoolean("isHtmlTitle", true);
					bundle.putBoolean("isShare", true);
					context.intentDoActivity(context, C_WebView.class, false, bundle);
				}
			});
		} else {
			// Clearing the listener stops a handler left from an earlier entity's ad URL from
			// still firing.
			smartImageView.setOnClickListener(null);
			smartImageView.setClickable(false);
		}
	}

	public TodayDreakWater(Context context) {
		super(context);
		// The cast throws ClassCastException when the hosting Context is not a MyActivity.
		this.context=(MyActivity) context;
		init();
	}

	public TodayDreakWater(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=(MyActivity) context;
		init();
	}

	private void init() {
		accountStatus = AccountStatus.getAccountStatusInstance();
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.today_dreak_water, null);
		addView(view);
		tvWaterNum = (TextView) view.findViewById(R.id.water_number); // 喝水多少杯
		tvMissionNum = (TextView) view
				.findViewById(R.id.mission_accomplished_num);
		llStartDreak = (LinearLayout) view.findViewById(R.id.ll_drink);
		drinkIcon = (SmartImageView) view.findViewById(R.id.drink_icon);
		smartImageView = (SmartImageView) view.findViewById(R.id.ad_icon);
		progressBar = (RoundProgressBar) view
				.findViewById(R.id.today_dreak_roprogress);
		ivProgress = (ImageView) view.findViewById(R.id.step);
		tvTitle = (TextView) view.findViewById(R.id.dreak_title);
		tvSucess = (ImageView) view.findViewById(R.id.dreak_success);
		tvQuan = (TextView) view.findViewById(R.id.quan_quan);
		rlItem=(RelativeLayout) view.findViewById(R.id.dreak_item);
		tvTitlePv=(TextView) view.findViewById(R.id.dreak_title_pv);
		listener();
	}

	private void listener() {
		llStartDreak.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// Both handlers log this same analytics event before checking login state.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "yunqi");
				MobclickAgent.onEvent(getContext(), "jiankangbushui", map);
				// Users who are not logged in are sent to the A_Enter screen instead of doing the
				// task.
				if (accountStatus.isSucceed()) {
					if (isToday) {// 如果是今天就能做任务 否则不能
						request();
					} else {
						Toast toast = Toast.makeText(getContext(),"不能做除今天以外的任务",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0); //让toast显示到中间
						toast.show();
					}
				} else {
					((MyActivity)getContext()).intentDoActivity((Activity) getContext(), A_Enter.class);
				}
			}
		});
		
		rlItem.setOnClickListener(new OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "yunqi");
				MobclickAgent.onEvent(getContext(), "jiankangbushui", map);
				if (accountStatus.isSucceed()) {
					if (isToday) {
						// The non-null task URL is the condition for opening the page. The page
						// itself loads the detail URL, and the task URL is passed under the
						// "rigthUrlString" key.
						if (entity.getTask_url() != null) {
							Bundle bundle = new Bundle();
							bundle.putString("url", entity.getDetail_url());
							bundle.putString("title", "喝水");
							bundle.putBoolean("isNeedHelp", true);
							bundle.putBoolean("isNeedHead", true);
							bundle.putString("rigthUrlString", entity.getTask_url());
							((MyActivity)getContext()).intentDoActivity((Activity) getContext(), C_WebView.class, false, bundle);
						}
					}else {
						Toast.makeText(getContext(), "不能做除今天以外的任务", Toast.LENGTH_SHORT).show();
					}
				}else{
					((MyActivity)getContext()).intentDoActivity((Activity) getContext(), A_Enter.class);
				}
			}
		});
	}

	/**
	 * Sends a GET carrying the stored code and detailid. A handshake success goes to doCommand; a
	 * failure goes only to the base callback's handling.
	 */
	private void request() {
		KJHttpDes http = new KJHttpDes(getContext());
		http.urlGet(
				"http://open.api.babycare.example/app/app/task/impl?code=" + code
						+ "&detailid=" + detailid,
				new HandshakeStringCallBack(getContext(), false) {
					@Override
					public void onHandshakeSuccess(String data, int code,
							String msg) {
						doCommand(data);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * A code above 0 means the drink was counted, and impl_times drives the display. The code
	 * -1103 jumps straight to the finished layout using exec_times. Every code of 0 or below shows
	 * the server's message as a toast.
	 */
	private void doCommand(String data) {
		if (data != null) {
			Gson gson = new Gson();
			executeTaskEntity = gson.fromJson(data, ExecuteTaskEntity.class);
			if (executeTaskEntity.getCode() > 0) {
				// impl must lie within 0..8, because setProgress uses it as an index into
				// progressstep.
				int impl = executeTaskEntity.getData().getImpl_times();
				setProgress(impl);
				// For impl 3 the text is "3/8" and indexOf("/") is 1, so only "3" becomes 17sp and
				// black; for 10 the span would cover "10".
				String waterNum = String.valueOf(impl) + "/8"; // 用于修改TextView中特定字段显示大小用
				SpannableString msp = new SpannableString(waterNum);
				msp.setSpan(
						new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(),
								17)), 0, waterNum.indexOf("/"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, waterNum.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvWaterNum.setText(msp);
				dreakAnim();
				// The 1200 ms delay outlasts the 1100 ms ring animation, so the finished layout
				// appears only after the ring is hidden.
				if (impl == 8) { // 杯数为8的时候切换样子
					if(!StringUtils.isEmpty(entity.getExec_prompt())){
						tvMissionNum.setText(entity.getExec_prompt());
					}
					
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							tvSucess.setVisibility(View.VISIBLE);
							tvQuan.setVisibility(View.GONE);
							llStartDreak.setVisibility(View.GONE);
							tvMissionNum.setVisibility(View.VISIBLE);
							// setDreakWaterCallBack must have been called before the count reaches
							// 8, because this line calls the callback.
							dreakWaterCallBack.dreakWaterfinish();
						}
					}, 1200);
				}
			} else { // 做任务失败或者(含由于任务已完成导致的的失败-1103)
				// Unlike the success path, this shows the finished layout immediately, with no
				// animation and no callback.
				if (executeTaskEntity.getCode() == -1103) {
					int exec = executeTaskEntity.getData().getExec_times();
					setProgress(exec);
					String waterNum = String.valueOf(exec) + "/8"; // 用于修改TextView中特定字段显示大小用
					SpannableString msp = new SpannableString(waterNum);
					msp.setSpan(
							new AbsoluteSizeSpan(DensityUtils.sp2px(
									getContext(), 17)), 0,
							waterNum.indexOf("/"),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					msp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, waterNum.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvWaterNum.setText(msp);
					tvMissionNum.setVisibility(View.VISIBLE); 
					tvSucess.setVisibility(View.VISIBLE);
					tvQuan.setVisibility(View.GONE);
					llStartDreak.setVisibility(View.GONE);
				}
				Toast.makeText(getContext(), executeTaskEntity.getMsg(),Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void setWaterNum() {
		// Indexes progressstep directly, so impl_times must be within 0..8.
		progress = entity.getImpl_times();
		ivProgress.setBackgroundDrawable(getContext().getResources().getDrawable(progressstep[progress]));
		// progressstep.length - 1 is 8, so only a full count switches to the finished layout.
		// Lower counts do not restore the start button on a card that was already switched.
		if (progress == progressstep.length - 1) { // 最后一张图片的时候 改变状态
			tvSucess.setVisibility(View.VISIBLE);
			tvMissionNum.setVisibility(View.VISIBLE);
			tvQuan.setVisibility(View.GONE);
			llStartDreak.setVisibility(View.GONE);
		}
		if(!StringUtils.isEmpty(entity.getExec_prompt())){
			tvMissionNum.setText(entity.getExec_prompt());
		}

		if(!StringUtils.isEmpty(entity.getDetail_name())){
			tvTitle.setText(entity.getDetail_name());
		}
		if(!StringUtils.isEmpty(entity.getRemark())){
			tvTitlePv.setText(entity.getRemark());
		}
		if (!StringUtils.isEmpty(entity.getCode())) {
			code = entity.getCode();
		}
		if (!StringUtils.isEmpty(entity.getDetailid())) {
			detailid = entity.getDetailid();
		}
		
		String waterNum = String.valueOf(progress) + "/8"; // 用于修改TextView中特定字段显示大小用
		SpannableString msp = new SpannableString(waterNum);
		msp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 17)), 0,
				waterNum.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, waterNum.indexOf("/"),	Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvWaterNum.setText(msp);
	}

	/**
	 * 动画
	 */
	private void dreakAnim() {
		// The ring animates only from 0. A second tap within 1100 ms therefore does not restart it
		// until the delayed reset sets the progress back to 0.
		if (progressBar.getProgress() == 0) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setRunProgress(100, true);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					progressBar.setRunProgress(0, false);
				}
			}, 1100);
		}

	}

	/**
	 * 各杯数对应的进度图片
	 */
	private int[] progressstep = { R.drawable.index_heshui0_720,
			R.drawable.index_heshui1_720, R.drawable.index_heshui2_720,
			R.drawable.index_heshui3_720, R.drawable.index_heshui4_720,
			R.drawable.index_heshui5_720, R.drawable.index_heshui6_720,
			R.drawable.index_heshui7_720, R.drawable.index_heshui8_720 };

	/**
	 * Shows progressstep[step]; a step outside 0..8 throws ArrayIndexOutOfBoundsException.
	 */
	private void setProgress(int step) {
		for (int i = 0; i < progressstep.length; i++) {
			ivProgress.setBackgroundDrawable(getContext().getResources()
					.getDrawable(progressstep[step]));
		}
	}

	private TodayDreakWaterCallBack dreakWaterCallBack;

	public void setDreakWaterCallBack(TodayDreakWaterCallBack dreakWaterCallBack) {
		this.dreakWaterCallBack = dreakWaterCallBack;
	}

	/**
	 * Notified once the delayed switch to the finished layout runs after the eighth cup.
	 */
	public interface TodayDreakWaterCallBack {
		public void dreakWaterfinish();
	}
}
