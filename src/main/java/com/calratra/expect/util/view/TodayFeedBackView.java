/*
 * A three-choice feedback card for a daily task: setEntity fills the title, icon and the three
 * option views from a FeedBack entity and restores a saved choice, and each option tap posts that
 * option's id with the task's ugid to the server. Choices are sent only for a logged-in user and
 * only when the card was loaded with isToday true; otherwise the user sees a toast or is sent to
 * the A_Enter screen. The flags option_type, isToday and isSubmitting, set by setEntity and by the
 * request callbacks, decide whether a tap sends anything. A listener registered with
 * setOnFeedBackItemClickLinstener is told each time the server accepts a choice.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;

public class TodayFeedBackView extends LinearLayout{
	private SmartImageView icon;
	/**
	 * Copied from the entity by setEntity; stays 0 until then, so taps before setEntity send
	 * nothing.
	 */
	private int option_type;
	private MyTextView myTextView1;
	private MyTextView myTextView2;
	private MyTextView myTextView3;
	/**
	 * Id of the option the user already chose; setEntity compares it with each option id to
	 * restore the checked state.
	 */
	private int user_optionid;
	/**
	 * Server ids of the first three options in entity order; an id stays 0 if the entity has fewer
	 * options.
	 */
	private int optionid1, optionid2, optionid3;
	private TextView tv_discuss;
	private TodayMainEntity.FeedBack feedBack;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private AccountStatus accountStatus = null;
	private ImageView sucessIv;
	private TextView title;
	private int ugid;
	private OnFeedBackItemClickLinstener feedBackItemClickLinstener;
	/**
	 * Set from setEntity's argument; while false, taps show a toast instead of sending.
	 */
	private boolean isToday = false;
	/**
	 * Only ever set to true, in setEntity, when a loaded option matches user_optionid; it then
	 * shows the success icon.
	 */
	private boolean isChecked = false;
	/**
	 * Set only for option_type 1 before a request, and cleared by that request's onSuccess or
	 * onFailure callback.
	 */
	private boolean isSubmitting = false;
	/**
	 * Every constructor casts the given Context to MyActivity, so the view must be inflated inside
	 * a MyActivity or construction throws ClassCastException.
	 */
	private MyActivity context11;
	public TodayFeedBackView(Context context) {
		super(context);
		this.context11 = (MyActivity) context;
		init();
	}

	public TodayFeedBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context11 = (MyActivity) context;
		init();
	}

	public TodayFeedBackView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context11 = (MyActivity) context;
		init();
	}

	/**
	 * Inflates the layout without a parent and adds it as this view's only child, then binds the
	 * three option listeners and the discussion link.
	 */
	public void init() {
		accountStatus = AccountStatus.getAccountStatusInstance();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.today_feed_back_view, null);
		this.icon = (SmartImageView) view.findViewById(R.id.feed_back_icon);
		sucessIv = (ImageView) view.findViewById(R.id.iv_eat_folate_finish);
		title = (TextView) view.findViewById(R.id.tv_eat_folate_content);
		tv1 = (TextView) view.findViewById(R.id.tv1);
		tv2 = (TextView) view.findViewById(R.id.tv2);
		tv3 = (TextView) view.findViewById(R.id.tv3);
		this.tv_discuss = (TextView) view.findViewById(R.id.tv_discuss);
		this.myTextView1 = (MyTextView) view.findViewById(R.id.feed_back_mytext_view1);
		this.myTextView2 = (MyTextView) view.findViewById(R.id.feed_back_mytext_view2);
		this.myTextView3 = (MyTextView) view.findViewById(R.id.feed_back_mytext_view3);
		// option_type 1: only one option may be chosen; option_type 2: each option may be chosen once
		myTextView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "yunqi");
				MobclickAgent.onEvent(getContext(), "renwufankuidiaocha", map);
				if (accountStatus.isSucceed()) {
					if (isToday) {
						if (option_type == 1) {
							// The checked flags change only after the server accepts a choice or
							// setEntity restores one, so a pending request also closes this guard.
							// Option types other than 1 and 2 send nothing.
							if (!isSubmitting && !myTextView1.isChecked() && !myTextView2.isChecked() && !myTextView3.isChecked()) {
								KJStringParams params = new KJStringParams();
								params.put("optionid", optionid1 + "");
								params.put("ugid", ugid + "");
								isSubmitting = true;
								request(myTextView1, params, 1, tv1);
							}
						} else if (option_type == 2) {
							if (!myTextView1.isChecked()) {
								KJStringParams params = new KJStringParams();
								params.put("optionid", optionid1 + "");
								params.put("ugid", ugid + "");
								request(myTextView1, params, 1, tv1);
							}
						}
					} else {
						Toast.makeText(context11, "不能做除今天以外的任务", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(context11, A_Enter.class);
					context11.intentDoActivity(context11, A_Enter.class);
				}
			}
		});
		myTextView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "yunqi");
				MobclickAgent.onEvent(getContext(), "renwufankuidiaocha", map);
				if (accountStatus.isSucceed()) {
					if(isToday){
						if (option_type == 1) {
							if (!isSubmitting && !myTextView1.isChecked() && !myTextView2.isChecked() && !myTextView3.isChecked()) {
								KJStringParams params = new KJStringParams();
								params.put("optionid", optionid2 + "");
								params.put("ugid", ugid + "");
								isSubmitting = true;
								request(myTextView2, params, 2, tv2);
							}
						} else if (option_type == 2) {
							if (!myTextView2.isChecked()) {
								KJStringParams params = new KJStringParams();
								params.put("optionid", optionid2 + "");
								params.put("ugid", ugid + "");
								request(myTextView2, params, 2, tv2);
							}
						}
					}else{
						Toast.makeText(context11, "不能做除今天以外的任务", Toast.LENGTH_SHORT).show();
					}
					
				} else {
					Intent intent = new Intent(context11, A_Enter.class);
					context11.intentDoActivity(context11, A_Enter.class);
				}
			}
		});
		myTextView3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "yunqi");
				MobclickAgent.onEvent(getContext(), "renwufankuidiaocha", map);
				if (accountStatus.isSucceed()) {
					if(isToday){
						if (option_type == 1) {
							if (!isSubmitting && !myTextView1.isChecked() && !myTextView2.isChecked() && !myTextView3.isChecked()) {
								KJStringParams params = new KJStringParams();
								params.put("optionid", optionid3 + "");
								params.put("ugid", ugid + "");
								isSubmitting = true;
								request(myTextView3, params, 3, tv3);
							}
						} else if (option_type == 2) {
							if (!myTextView3.isChecked()) {
								KJStringParams params = new KJStringParams();
								params.put("optionid", optionid3 + "");
								params.put("ugid", ugid + "");
								request(myTextView3, params, 3, tv3);
							}
						}
					}else{
						Toast.makeText(context11, "不能做除今天以外的任务", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(context11, A_Enter.class);
					context11.intentDoActivity(context11, A_Enter.class);
				}
			}
		});
		// Opens F_TopicDetail with a fixed topic id, whatever entity is loaded; it does not depend
		// on login or isToday.
		tv_discuss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "yunqi");
				MobclickAgent.onEvent(getContext(), "renwufankuidiaocha", map);
				Bundle bundle = new Bundle();
				bundle.putString("tId", "53160426");
				context11.intentDoActivity(context11, F_TopicDetail.class, false, bundle);
			}
		});
		this.addView(view);
	}

	/**
	 * A null entity changes nothing, but the success icon is still shown if an earlier call set
	 * isChecked. For example, options with ids 11, 12, 13 and user_optionid 12 store all three
	 * ids, give myTextView2 its checked background and flag, color tv2, and then show the success
	 * icon.
	 */
	public void setEntity(TodayMainEntity.FeedBack fb, boolean isToday) {
		if (fb != null) {
			this.isToday = isToday;
			this.feedBack = fb;
			this.option_type = fb.getOption_type();
			this.user_optionid = fb.getUser_optionid();
			this.ugid = fb.getUgid();
			this.title.setText(fb.getTitle());
			setIcon(feedBack);
			if ((fb.getOption() != null) && (fb.getOption().size() > 0)) {
				// Only indices 0 to 2 are handled; any further options are ignored.
				for (int i = 0; i < fb.getOption().size(); i++) {
					if (i == 0) {
						this.optionid1 = (fb.getOption().get(i).getOptionid());
						if (fb.getOption().get(i).getOptionid() == user_optionid) {
							isChecked = true;
							myTextView1.setBackgroundResource(R.drawable.henmanyi_checked);
							myTextView1.setChecked(true);
							tv1.setTextColor(Color.parseColor("#F8AC33"));
						}
						// An empty title keeps whatever text the label already had.
						if (!TextUtils.isEmpty(fb.getOption().get(i).getTitle())) {
							tv1.setText(fb.getOption().get(i).getTitle());
						}
					} else if (i == 1) {
						this.optionid2 = (fb.getOption().get(i).getOptionid());
						if (fb.getOption().get(i).getOptionid() == user_optionid) {
							isChecked = true;
							myTextView2.setBackgroundResource(R.drawable.manyi_checked);
							myTextView2.setChecked(true);
							tv2.setTextColor(Color.parseColor("#F8AC33"));
						}
						if (!TextUtils.isEmpty(fb.getOption().get(i).getTitle())) {
							tv2.setText(fb.getOption().get(i).getTitle());
						}
						
					} else if (i == 2) {
						this.optionid3 = (fb.getOption().get(i).getOptionid());
						if (fb.getOption().get(i).getOptionid() == user_optionid) {
							isChecked = true;
							myTextView3.setBackgroundResource(R.drawable.bumanyi_checked);
							myTextView3.setChecked(true);
							tv3.setTextColor(Color.parseColor("#F8AC33"));
						}
						if (!TextUtils.isEmpty(fb.getOption().get(i).getTitle())) {
							tv3.setText(fb.getOption().get(i).getTitle());
						}						
					}
				}
			}
		}
		if (isChecked) {
			setSucessUi();
		}

	}

	/**
	 * Loads the icon image when a URL is present; when there is no link URL, it removes any
	 * earlier click listener so a reused card does not keep opening an old page.
	 */
	private void setIcon(final TodayMainEntity.FeedBack entity) {
		if (entity != null) {
			if (!TextUtils.isEmpty(entity.getAd_ico_url())) {
				this.icon.setImageUrl(entity.getAd_ico_url());
			}
			if (!TextUtils.isEmpty(entity.getAd_url())) {
				this.icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle1 = new Bundle();
						bundle1.putString("url", entity.getAd_url());
						bundle1.putBoolean("isNeedHelp", false);
						bundle1.putBoolean("isNeedHead", true);
						bundle1.putBoolean("isHtmlTitle", true);
						bundle1.putBoolean("isShare", true);
						context11.intentDoActivity(context11, C_WebView.class, false, bundle1);
					}
				});
			} else {
				this.icon.setOnClickListener(null);
				this.icon.setClickable(false);
			}
		}
	}

	// Submits the chosen option and marks it as checked when the server accepts it
	private void request(final MyTextView myTextView, KJStringParams params, final int optionIndex, final TextView tv) {
		// The checked state changes only inside the callback, so a failed or rejected request
		// leaves the option tappable again.
		KJHttpDes http = new KJHttpDes(context11);
		String url = "http://open.api.example/app/app/153/feedback?";
		http.post(url, params, new HandshakeStringCallBack(context11, true) {
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				// An empty or null body is silently ignored; a body that is not JSON or has no
				// code field only prints the exception.
				if (data != null && !data.equals("")) {
					try {
						JSONObject json = new JSONObject(data);
						int code1 = json.getInt("code");
						if (code1 == 1) {
							ToastUtil.toast(context11, "真棒，好习惯要坚持下去哦");
							// optionIndex picks the same checked drawable that setEntity uses for
							// that position, so a restored choice and a freshly sent one look the
							// same.
							if (optionIndex == 1) {
								myTextView.setBackgroundResource(R.drawable.henmanyi_checked);
							} else if (optionIndex == 2) {
								myTextView.setBackgroundResource(R.drawable.manyi_checked);
							} else if (optionIndex == 3) {
								myTextView.setBackgroundResource(R.drawable.bumanyi_checked);
							}
							myTextView.setChecked(true);
							tv.setTextColor(Color.parseColor("#F8AC33"));
							if (feedBackItemClickLinstener != null) {
								feedBackItemClickLinstener.onFeedBackIemClick();
							}
						} else {
							// Any code other than 1 is treated as a rejection: a toast is shown
							// and the option stays unchecked.
							ToastUtil.toast(context11, "数据请求失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onSuccess(String t) {
				// An error code (<= 0) reaches neither onHandshakeSuccess nor onFailure.
				isSubmitting = false;
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				isSubmitting = false;
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Called by setEntity once a saved choice is found.
	 */
	public void setSucessUi() {
		this.sucessIv.setVisibility(View.VISIBLE);
	}
	
	public void setOnFeedBackItemClickLinstener(OnFeedBackItemClickLinstener feedBackItemClickLinstener) {
		this.feedBackItemClickLinstener = feedBackItemClickLinstener;
	}

	/**
	 * Implemented by the host screen; its single method runs on each accepted choice, after the
	 * option has been marked checked.
	 */
	public interface OnFeedBackItemClickLinstener {
		void onFeedBackIemClick();
	}

}
