/*
 * A custom LinearLayout that shows one poll card and lets a logged-in user vote on it. setEntity
 * stores the poll and whether it is today's. setIcon then binds an optional ad icon that opens a
 * web page, and setContent sets the title and converts the poll options into the item type that
 * setLayout renders as rows. Clicking an option logs an analytics event, then votes through
 * subRequest when the user is logged in and the card is today's, shows a toast on other days, or
 * opens login. After a successful vote, reDoCommand notifies the registered callback and redraws
 * the rows with animation.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.appwidget.RoundProgressBar;
import com.calratra.expect.bean.TodayInvestigationEntity;
import com.calratra.expect.bean.TodayInvestigationSubmitEntity;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 自定义的调查view
 */
public class TodayInvestigationView extends LinearLayout {
	/**
	 * Told after each successful vote. It must be set before any vote completes, because
	 * reDoCommand calls it without a check.
	 */
	private TodayInvestigationCallBack investigationCallBack;
	private AccountStatus accountStatus;
	private TextView tvTitle;
	private ImageView ivSuccess;
	private TextView tvRule;
	private SmartImageView icon;
	private LinearLayout llItemContent;
	/**
	 * Kept so the rule link can read the topic tid at click time; it must be set before that link
	 * is clicked.
	 */
	private TodayMainEntity.TodayPollSearchEntity entity;
	/**
	 * Only a card marked as today accepts votes; other days show a toast instead.
	 */
	private boolean isToday;
	/**
	 * Stays null when the two-argument constructor gets a context that is not a MyActivity. Only
	 * the icon click uses it; other clicks cast getContext directly.
	 */
	private MyActivity activity;

	/**
	 * setIcon checks for null, but setContent does not, so item must be non-null.
	 */
	public void setEntity(TodayMainEntity.TodayPollSearchEntity item,
			boolean isToday) {
		this.entity = item;
		this.isToday = isToday;
		setIcon(item);
		setContent(item);
	}

	private void setIcon(final TodayMainEntity.TodayPollSearchEntity entity) {
		if (entity != null) {
			if (!TextUtils.isEmpty(entity.getAd_ico_url())) {
				icon.setImageUrl(entity.getAd_ico_url());
			}

			// Only a non-empty ad URL makes the icon open a web page. The bundle flags ask for a
			// header, the page title and sharing.
			if (!TextUtils.isEmpty(entity.getAd_url())) {
				icon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("url", entity.getAd_url());
						bundle.putBoolean("isNeedHelp", false);
						bundle.putBoolean("isNeedHead", true);
						bundle.putBoolean("isHtmlTitle", true);
						bundle.putBoolean("isShare", true);
						activity.intentDoActivity(activity, C_WebView.class, false, bundle);
					}
				});
			} else {
				// Clearing the listener and the clickable flag stops an earlier entity's link from
				// staying on the icon.
				icon.setOnClickListener(null);
				icon.setClickable(false);
			}
		}
	}

	private void setContent(
			final TodayMainEntity.TodayPollSearchEntity entity) {
		// An empty subject keeps whatever title was shown before.
		if (!StringUtils.isEmpty(entity.getSubject())) {
			this.tvTitle.setText(entity.getSubject());
		}

		// An empty option list skips setLayout, so rows from an earlier entity stay on screen.
		if (entity.getPoll().getList().size() != 0) {
			ArrayList<TodayMainEntity.TodayPollSearchEntity.ListItem> items = entity.getPoll().getList();
			List<TodayInvestigationEntity.Item> itemNews = new ArrayList<TodayInvestigationEntity.Item>();
			for (int i = 0; i < items.size(); i++) {
				// Each field is copied into the shared item type so that setLayout, subRequest and
				// the vote reply all work on one class.
				TodayInvestigationEntity.Item itemNew = new TodayInvestigationEntity.Item();
				TodayMainEntity.TodayPollSearchEntity.ListItem listItem = items.get(i);
				itemNew.setChoices(listItem.isChoices());
				itemNew.setPercent(listItem.getPercent());
				itemNew.setPolloption(listItem.getPolloption());
				itemNew.setPolloptionid(listItem.getPolloptionid());
				itemNew.setTid(listItem.getTid());
				itemNew.setVotes(listItem.getVotes());
				itemNews.add(itemNew);
			}

			setLayout(itemNews, entity.isSubmit(), false);

		}

	}

	/**
	 * This constructor casts unconditionally, so the context must be a MyActivity.
	 */
	public TodayInvestigationView(Context context) {
		super(context);
		this.activity = (MyActivity) context;
		init();
	}

	public TodayInvestigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof MyActivity) {
			this.activity = (MyActivity) context;
		}
		init();
	}

	private void init() {
		accountStatus = AccountStatus.getAccountStatusInstance();
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.today_investigation_view, null);
		addView(view);
		llItemContent = (LinearLayout) view
				.findViewById(R.id.investigation_item);
		icon = (SmartImageView) view.findViewById(R.id.icon);
		tvTitle = (TextView) view.findViewById(R.id.tv_weight_function);
		ivSuccess = (ImageView) view.findViewById(R.id.investigation_view_success);
		tvRule = (TextView) view.findViewById(R.id.tv_check_award_rule);

		// Logs the analytics event, then opens the topic detail with is_my set to "1" for the
		// current poll's tid.
		tvRule.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "yunqi");
				MobclickAgent.onEvent(getContext(), "jinridiaocha", map);
				Bundle bundle = new Bundle();
				bundle.putString("tId", entity.getPoll().getInfo().getTid());
				bundle.putString("is_my", "1");
				((MyActivity) getContext()).intentDoActivity((Activity) getContext(),
						F_TopicDetail.class, false, bundle);
				
			}
		});
	}

	/**
	 * 初始化页面上的布局
	 * 
	 * @param list
	 *            页面上需要显示的数据
	 * @param isSubmit
	 *            是否提交接口
	 * @param isAnimation
	 *            (用户刚才提交接口之后有动画效果),(用户之前已经提交过的数据,没有动画效果)
	 */
	private void setLayout(final List<TodayInvestigationEntity.Item> list,
			boolean isSubmit, boolean isAnimation) {
		// Each call rebuilds the rows, so the redraw after a vote replaces the earlier ones.
		llItemContent.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final View vItem = LayoutInflater.from(getContext()).inflate(
					R.layout.today_investigation_view_adpater, null);
			final TextView tvOptions = (TextView) vItem
					.findViewById(R.id.question_reason);
			final RoundProgressBar progressBar = (RoundProgressBar) vItem
					.findViewById(R.id.investigation_roprogress);
			final ImageView quanView = (ImageView) vItem.findViewById(R.id.quanquan);
			tvOptions.setText(list.get(i).getPolloption());
			// The tag carries the row's item, so the click handler knows which option to submit.
			tvOptions.setTag(list.get(i));
			tvOptions.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yunqi");
					MobclickAgent.onEvent(getContext(), "jinridiaocha",
							map);
					
					if (accountStatus.isSucceed()) {
						// 已登录状态
						if(isToday){
							TodayInvestigationEntity.Item getResult = (TodayInvestigationEntity.Item) v.getTag();
							subRequest(getResult);
						}else{
							ToastUtil.toast(getContext(), "您不能做除今天以外的调查");
						}
						
					}else {
						
						((MyActivity)getContext()).intentDoActivity((Activity)getContext(),
								A_Enter.class);
					}
				}
			});
			llItemContent.addView(vItem);
			// Fraction to percent: "0.5" becomes 50. A non-numeric value throws here.
			int press = (int) (Double
					.parseDouble(list.get(i).getPercent()) * 100);
			// Static state for a poll answered earlier: every row shows its ring and circle, and
			// only the chosen row gets the tick and success mark.
			if (accountStatus.isSucceed() && !isAnimation && isSubmit) {
				progressBar.setVisibility(View.VISIBLE);
				quanView.setVisibility(View.VISIBLE);
				progressBar.setRunProgress(press, false);
				if (list.get(i).isChoices()) {
					setTvIcon(tvOptions);
					ivSuccess.setVisibility(View.VISIBLE);
				}
			} else if (accountStatus.isSucceed() && isSubmit) {
				if (list.get(i).isChoices()) {
					setTvIcon(tvOptions);
				}
				ivSuccess.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				quanView.setVisibility(View.VISIBLE);
				progressBar.setRunProgress(press, true);
			}
		}
	}
		
		// 提交结果
	private void subRequest(TodayInvestigationEntity.Item subItem) {
		// Reads the logged-in user's id and name; the click path checks login first. The
		// single-argument URLEncoder.encode uses the platform default charset for the name. No
		// failure override is set, so a failed vote leaves the rows as they are.
		String tId = subItem.getTid();
		String answerid = subItem.getPolloptionid();
		KJHttpDes http = new KJHttpDes(getContext());
		AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
		String uid = accountStatus.getEnterEntity().getUserId();
		String kjUserName = accountStatus.getEnterEntity().getUserName();
		String requestString = "http://open.api.example"
				+ "/app/bbs/poll/send?tid="+tId
				+"&answerid="+answerid
				+"&username="+URLEncoder.encode(kjUserName)
				+"&uid="+uid
				+"&source=android";
				
		http.urlGet(requestString, new HandshakeStringCallBack(getContext(),
				false) {

			@Override
			public void onHandshakeSuccess(String data, int responseCode,
					String msg) {
				reDoCommand(data);
			}
		});

	}
	

	/**
	 * A non-1 code returns at once. A JSONException is only printed, and the Gson parse below
	 * still runs.
	 */
	private void reDoCommand(String result) {

		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				if (code != 1) {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Gson gson = new Gson();
			TodayInvestigationSubmitEntity data = gson.fromJson(result,
					TodayInvestigationSubmitEntity.class);
			// The callback fires before the rows are redrawn from the server's updated list.
			investigationCallBack.investigationFinish();
			System.out.println(data);
			List<TodayInvestigationEntity.Item> list = data.getData().getList();
			// 使用动画的效果进行展示
			setLayout(list, true, true);
		}
	}

	private void setTvIcon (TextView tv) {
		Drawable drawable = getContext().getResources().getDrawable(R.drawable.index_gouxuan720);
		// setCompoundDrawables draws with the bounds exactly as given, so they are set to the
		// drawable's minimum size first.
		drawable.setBounds(0, 0,
		drawable.getMinimumWidth(),
		drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
		// The gap between tick and text is 5dp, converted to pixels for the current screen
		// density.
		tv.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), 5));
	}

	public void setInvestigationCallBack(TodayInvestigationCallBack investigationCallBack){
		this.investigationCallBack = investigationCallBack;
	}
	/**
	 * Implemented by the host to react once per successful vote reply.
	 */
	public interface TodayInvestigationCallBack {
		public void investigationFinish();
	}




}
