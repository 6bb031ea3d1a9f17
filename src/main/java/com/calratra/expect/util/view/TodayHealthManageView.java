/*
 * Shows one day's health-management cards inside a white container inflated from
 * today_health_layout. setEntity clears the container and calls addItem once per entity, and
 * addItem picks a card layout from the entity's status: 0 or -11 gives the checked card, -1 the
 * unchecked card, and 1 or -10 the report card; any other status gives null and no card. The
 * card's buttons log a MobclickAgent event and then check accountStatus. Logged-in users get a
 * C_WebView page or a topic screen, and the rest are sent to A_Enter. The isToday flag from the
 * latest setEntity call decides whether the evaluation button may open the task page.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.lanvorix.framework.app.MyActivity;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.bean.TodayMainEntity.Problem;
import com.calratra.expect.bean.TodayMainEntity.ToadyHealthEntity;

import java.util.ArrayList;

/**
 * 今日任务健康管理的view
 * 
 */
public class TodayHealthManageView extends LinearLayout {

	/**
	 * 上下文
	 */
	private MyActivity context;

	/**
	 * 存放view布局的容器
	 */
	private LinearLayout ll_container;
	/**
	 * 接收到的数据
	 */
	private ArrayList<ToadyHealthEntity> entity;

	/**
	 * Shared login-state singleton, fetched in init; every click handler asks it isSucceed() at
	 * click time, not when the card is built.
	 */
	private AccountStatus accountStatus = null;

	/**
	 * Read by the evaluation-button handlers when they are clicked, so cards built by an earlier
	 * setEntity call follow the flag from the most recent call.
	 */
	private boolean isToday=false;
	public TodayHealthManageView(Context context) {
		super(context);
		// The context must be a MyActivity, because the handlers call intentDoActivity on it; any
		// other Context makes this cast throw ClassCastException.
		this.context = (MyActivity) context;
		init();
	}

	public TodayHealthManageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (MyActivity) context;
		init();
	}

	public TodayHealthManageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = (MyActivity) context;
		init();
	}

	/**
	 * 初始化view
	 */
	public void init() {
		// Each constructor runs init once, so the view always holds exactly one inflated layout
		// whose ll_container receives the cards.
		accountStatus = AccountStatus.getAccountStatusInstance();
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.today_health_layout, null);
		this.ll_container = (LinearLayout) view
				.findViewById(R.id.ll_container);
		this.ll_container.setBackgroundColor(Color.WHITE);

		this.addView(view);
	}

	/**
	 * 获取view中塞入的数据
	 */
	public ArrayList<ToadyHealthEntity> getEntity() {
		return entity;
	}

	/**
	 * 设置要在view中塞入的数据
	 * 
	 * @param entitys
	 *            塞入的数据
	 * @param isToday 是否是当天
	 */
	public void setEntity(ArrayList<ToadyHealthEntity> entitys,boolean isToday) {
		// Stored before the cards are built because the click handlers read this field, not a
		// copy.
		this.isToday=isToday;
		// Clearing first means repeated calls replace the cards instead of stacking them; a null
		// or empty list leaves the container empty.
		this.ll_container.removeAllViews();
		if (entitys != null && entitys.size() > 0) {
		for (ToadyHealthEntity entity : entitys) {
					View view = addItem(entity);
					// addItem returns null for statuses it does not handle, and those entities are
					// skipped without leaving a gap.
					if (view != null) {
						this.ll_container.addView(view);
					}
	
		}}
	}

	/**
	 * 添加一个子view
	 */
	private View addItem(final ToadyHealthEntity healthEntity) {
		View view;
		// Statuses 0 and -11 share the checked layout and differ only in which of the qidai or go
		// views is shown and in the title text.
		if(healthEntity.getStatus() == -11 || healthEntity.getStatus() == 0){
			view = LayoutInflater.from(getContext()).inflate(R.layout.today_health_chcked, null);
			// Status 0 shows the go button and a look-at-my-health prompt; -11 hides go and shows
			// the waiting view instead.
			if(healthEntity.getStatus() == 0){
				view.findViewById(R.id.qidai).setVisibility(View.GONE);
				view.findViewById(R.id.go).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.today_health_checked_title_tv1)).setText("恭喜您完成了上期健康修炼，");
				((TextView)view.findViewById(R.id.today_health_checked_title_tv2)).setText("快来看看您现在的健康状况吧");
				TextView tv=(TextView) view.findViewById(R.id.today_health_checked_tv_look);
				tv.setText("看看我的\n健康状况");
			}else if(healthEntity.getStatus() == -11){
				view.findViewById(R.id.qidai).setVisibility(View.VISIBLE);
				view.findViewById(R.id.go).setVisibility(View.GONE);
				((TextView)view.findViewById(R.id.today_health_checked_title_tv1)).setText("恭喜您完成健康孕期修炼");
				((TextView)view.findViewById(R.id.today_health_checked_title_tv2)).setText("现在坐等卸货，辣妈变身任务即将开启。");
			}
			// The history-report button opens history_url in C_WebView for a logged-in user, with
			// extra share-data and book flags that the evaluation and report pages do not set;
			// otherwise it opens the A_Enter screen.
			view.findViewById(R.id.tv_history_report).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(context, "jkgl_wodejiankbg");
							if (accountStatus.isSucceed()) {
								Bundle intent = new Bundle();
								intent.putString("url",healthEntity.getHistory_url());
								intent.putBoolean("isNeedHelp", false);
								intent.putBoolean("isNeedHead", true);
								intent.putBoolean("isHtmlTitle", true);
								intent.putBoolean("isShare", true);
								intent.putBoolean("isNeedGetShareData", true);
								intent.putBoolean("isNeedBook", true);
								context.intentDoActivity(
										context, C_WebView.class, false, intent);
							} else {
								Intent intent1 = new Intent(context,A_Enter.class);
								context.intentDoActivity(context,A_Enter.class);
							}
						}
			});
		// The discuss button needs no login and passes bbs_tid under the key "tId" to
		// F_TopicDetail.
		view.findViewById(R.id.tv_discuss).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "jkgl_ymljiankang");
					Bundle bundle = new Bundle();
					bundle.putString("tId", healthEntity.getBbs_tid());
					context.intentDoActivity(context, F_TopicDetail.class,false,bundle);
				}
			});
			// Checked in order: no login opens A_Enter; a login on a day other than today only
			// shows a short toast; a login on today opens health_url.
			view.findViewById(R.id.go).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "jkgl_jinxceping");
					if(!accountStatus.isSucceed()){
						Intent intent = new Intent(context, A_Enter.class);
						context.intentDoActivity(context, A_Enter.class);
					}else{
						if(isToday){
							Bundle intent=new Bundle();
							intent.putString("url",healthEntity.getHealth_url());
							intent.putBoolean("isNeedHelp", false);
							intent.putBoolean("isNeedHead", true);
							intent.putBoolean("isHtmlTitle", true);
							intent.putBoolean("isShare", true);
							context.intentDoActivity(context,C_WebView.class, false, intent);
						}else{
							Toast.makeText(context, "不能做除今天以外的任务", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		} else if (healthEntity.getStatus() == -1) {
			// Status -1 uses the unchecked layout and sets no text; it only wires the same three
			// buttons with the same rules as the checked card.
			view = LayoutInflater.from(getContext()).inflate(R.layout.today_health_unchecked, null);
				view.findViewById(R.id.tv_history_report).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(context, "jkgl_wodejiankbg");
								if (accountStatus.isSucceed()) {
									Bundle intent = new Bundle();
									intent.putString("url",healthEntity.getHistory_url());
									intent.putBoolean("isNeedHelp", false);
									intent.putBoolean("isNeedHead", true);
									intent.putBoolean("isHtmlTitle", true);
									intent.putBoolean("isShare", true);
									intent.putBoolean("isNeedGetShareData", true);
									intent.putBoolean("isNeedBook", true);
									context.intentDoActivity(context, C_WebView.class, false, intent);
								} else {
									Intent intent1 = new Intent(context,A_Enter.class);
									context.intentDoActivity(context,A_Enter.class);
								}
							}
						});

				view.findViewById(R.id.tv_discuss).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(context, "jkgl_ymljiankang");
								Bundle bundle = new Bundle();
								bundle.putString("tId", healthEntity.getBbs_tid());
								context.intentDoActivity(context, F_TopicDetail.class,false,bundle);
							}
						});
				view.findViewById(R.id.go).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "jkgl_jinxceping");
						if(!accountStatus.isSucceed()){
							Intent intent = new Intent(context, A_Enter.class);
							context.intentDoActivity(context, A_Enter.class);
						}else{
							if(isToday){
								Bundle intent=new Bundle();
								intent.putString("url",healthEntity.getHealth_url());
								intent.putBoolean("isNeedHelp", false);
								intent.putBoolean("isNeedHead", true);
								intent.putBoolean("isHtmlTitle", true);
								intent.putBoolean("isShare", true);
								context.intentDoActivity(context,C_WebView.class, false, intent);
							}else{
								Toast.makeText(context, "不能做除今天以外的任务", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		// 测评中
		} else if (healthEntity.getStatus() == 1
				|| healthEntity.getStatus() == -10) {
			// Statuses 1 and -10 share the report card; the problem-status colour, the report
			// title, the notice list and the day count are filled the same way for both, and only
			// the bottom section differs.
			view = LayoutInflater.from(getContext()).inflate(R.layout.today_health_report, null);
			ImageView xing_xing=(ImageView) view.findViewById(R.id.xing_xing);
			TextView reportTv = (TextView) view.findViewById(R.id.health_report_tv);
			TextView reportContentOk = (TextView) view.findViewById(R.id.health_report_content_ok);
			LinearLayout noticeLayout = (LinearLayout) view.findViewById(R.id.health_report_notice_layout);
			// problem_status 1 to 4 picks the circle colour, and values 3 and 4 also hide the star
			// image; any other value keeps the layout's defaults.
			if (healthEntity.getProblem_status() == 1) {
				reportTv.setBackgroundResource(R.drawable.green_yuan);
			} else if (healthEntity.getProblem_status() == 2) {
				reportTv.setBackgroundResource(R.drawable.bule_yuan);
			} else if (healthEntity.getProblem_status() == 3) {
				reportTv.setBackgroundResource(R.drawable.yellow_yuan);
				xing_xing.setVisibility(View.GONE);
			} else if (healthEntity.getProblem_status() == 4) {
				reportTv.setBackgroundResource(R.drawable.red_circle);
				xing_xing.setVisibility(View.GONE);
			}
			StringBuffer sb = new StringBuffer();
			// Titles of two characters or fewer are used as they are; longer ones get a line break
			// after the second character, so "ABCDE" becomes "AB\nCDE" because the counter equals
			// 1 only at index 1.
			if (healthEntity.getProblem_status_title().toCharArray().length > 0) {
				char[] cs = healthEntity.getProblem_status_title().toCharArray();
				int length = cs.length;
				if (length <= 2) {
					sb.append(cs);
				} else {
					// 第二个字后换行
					int conts = 0;
					for (char c : cs) {
						if ((conts++) == 1) {
							sb.append(c + "\n");
						} else {
							sb.append(c);
						}
					}
				}
			}
			reportTv.setText(sb.toString());
			// problem_status 1 shows the single health_status_title line and hides the notice
			// list; any other value shows the list instead.
			if (healthEntity.getProblem_status() == 1) {
				reportContentOk.setVisibility(View.VISIBLE);
				noticeLayout.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(healthEntity.getHealth_status_title())) {
					reportContentOk.setText(healthEntity.getHealth_status_title());
				}
			} else {
				reportContentOk.setVisibility(View.GONE);
				noticeLayout.setVisibility(View.VISIBLE);
				// One notice row is inflated per non-null Problem, with its item count in num and
				// its title in tv_yichang; null entries are skipped.
				if (healthEntity.getProblem() != null && !healthEntity.getProblem().isEmpty()) {
					LayoutParams layoutParams = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
					for (int i = 0; i < healthEntity.getProblem().size(); i++) {
						Problem problem = healthEntity.getProblem().get(i);
						if (problem != null) {
							View item = View.inflate(context, R.layout.health_report_notice_item, null);
							((TextView) item.findViewById(R.id.num)).setText(problem.getItem_count() + "");
							((TextView) item.findViewById(R.id.tv_yichang)).setText(problem.getItem_title());
							noticeLayout.addView(item, layoutParams);
						}
					}
				}
			}

			// Status 1 hides the finished section and spells the next evaluation time one digit
			// per TextView; status -10 shows the finished message instead.
			if (healthEntity.getStatus() == 1) {
				// 判断下次测评时间
				view.findViewById(R.id.task_over_layout).setVisibility(View.GONE);
				view.findViewById(R.id.next_time_layout).setVisibility(View.VISIBLE);
				// These arrays are only replaced when next_time is present, and the digit views
				// are only written inside the non-empty check, so a blank next_time leaves the
				// layout's own digits.
				char[] year = new char[4];
				char[] month = new char[2];
				char[] day = new char[2];
				if (!TextUtils.isEmpty(healthEntity.getNext_time())) {
					// next_time is split on "-" into year, month and day, so a value shaped like
					// yyyy-MM-dd fills four year digits, two month digits and two day digits.
					String[] strs = healthEntity.getNext_time().split("-");
					if (strs.length > 0) {
						year = strs[0].toCharArray();
						month = strs[1].toCharArray();
						day = strs[2].toCharArray();
					}
					((TextView) view.findViewById(R.id.year_tv1)).setText(year[0] + "");
					((TextView) view.findViewById(R.id.year_tv2)).setText(year[1] + "");
					((TextView) view.findViewById(R.id.year_tv3)).setText(year[2] + "");
					((TextView) view.findViewById(R.id.year_tv4)).setText(year[3] + "");
					((TextView) view.findViewById(R.id.month_tv1)).setText(month[0] + "");
					((TextView) view.findViewById(R.id.month_tv2)).setText(month[1] + "");
					((TextView) view.findViewById(R.id.day_tv1)).setText(day[0] + "");
					((TextView) view.findViewById(R.id.day_tv2)).setText(day[1] + "");
				}
			} else if (healthEntity.getStatus() == -10) {
				// 任务完成
				view.findViewById(R.id.task_over_layout).setVisibility(View.VISIBLE);
				// Shows the message that all pregnancy evaluations are done and that postnatal
				// ones are still to come.
				view.findViewById(R.id.next_time_layout).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.task_over_tv)).setText("您已完成孕期全部健康测评，产后测评敬请期待...");
			}
			// 天数显示
			if ((!TextUtils.isEmpty(healthEntity.getCurr_cycle_days()))
					&& (!TextUtils.isEmpty(healthEntity.getCurr_days()))) {
				((TextView) view.findViewById(R.id.tv_day_num)).setText("共"
						+ healthEntity.getCurr_cycle_days() + "天" + "(第"
						+ healthEntity.getCurr_days() + "天)");
			}
			// This handler follows the same login rule and bundle as the history button on the
			// other two cards.
			view.findViewById(R.id.tv_history_report).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(context, "jkgl_wodejiankbg");
							if (accountStatus.isSucceed()) {
								Bundle intent = new Bundle();
								intent.putString("url",healthEntity.getHistory_url());
								intent.putBoolean("isNeedHelp", false);
								intent.putBoolean("isNeedHead", true);
								intent.putBoolean("isHtmlTitle", true);
								intent.putBoolean("isShare", true);
								intent.putBoolean("isNeedGetShareData", true);
								intent.putBoolean("isNeedBook", true);
								context.intentDoActivity(context, C_WebView.class, false, intent);
							} else {
								Intent intent1 = new Intent(context,A_Enter.class);
								context.intentDoActivity(context,A_Enter.class);
							}
						}
					});

			view.findViewById(R.id.tv_discuss).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(context, "jkgl_ymljiankang");
							Bundle bundle = new Bundle();
							bundle.putString("tId", healthEntity.getBbs_tid());
							context.intentDoActivity(context, F_TopicDetail.class,false,bundle);
						}
					});
			// Tapping the coloured circle opens report_url for a logged-in user, without an
			// analytics event and without the share-data or book flags; otherwise it opens
			// A_Enter.
			reportTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(accountStatus.isSucceed()){
						Bundle intent=new Bundle();
						intent.putString("url",healthEntity.getReport_url());
						intent.putBoolean("isNeedHelp", false);
						intent.putBoolean("isNeedHead", true);
						intent.putBoolean("isHtmlTitle", true);
						intent.putBoolean("isShare", true);
						context.intentDoActivity(context,
								C_WebView.class, false, intent);
					}else{
						Intent intent1 = new Intent(context,
								A_Enter.class);
						context.intentDoActivity(context,
								A_Enter.class);
					}
				}
			});
		// 无任务
		}else{
			// Any status other than 0, -11, -1, 1 or -10 produces no card, and setEntity then adds
			// nothing for that entity.
			return null;
		}
		return view;
	}
}
