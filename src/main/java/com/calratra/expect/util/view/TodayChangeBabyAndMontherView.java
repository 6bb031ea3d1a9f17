/*
 * Builds a home-page card showing today's baby and mother change texts from the local knowledge
 * database, where taps lead to a detail activity. The constructors store the context and call
 * init, which reads the stored app period, inflates the layout, wires the click handlers and adds
 * the layout as this view's child. setDataFormTimeLine then loads the entry for a timeline and
 * decides which parts show. The click handlers read the entity stored by setDataFormTimeLine, so
 * it must be called before the user can tap. isFastClick is static and shared with
 * TodayChangeBabyView.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.activity.BabyOrMotherChangeActivity;
import com.calratra.expect.activity.UserChildrenBirthdayActivity;
import com.calratra.expect.bean.KnowledageDAO;
import com.calratra.expect.bean.KnowledageEntity;
import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;
import com.calratra.expect.util.SharePrefUtil;

import java.util.HashMap;

import org.kymjs.aframe.utils.StringUtils;

public class TodayChangeBabyAndMontherView extends LinearLayout {

	private View view = null;
	private RelativeLayout rlBaby = null;
	private RelativeLayout rlMonther = null;
	private TextView tvBaby = null;
	private TextView tvMonther = null;
	private KnowledageDAO knowledageDAO = null;
	private Button btnGotoChildState = null;
	private KnowledageEntity knowledageEntity = null;
	private boolean monther = false;
	private boolean baby = false;
	private Context context;
	private T_MainPagerAdaterContentEntity t_MainPagerAdaterContentEntity;
	private LinearLayout llBabyAndMotherChange;
	private LinearLayout llBabyChange;
	/**
	 * Period code read from preferences. It stays 0 when nothing is stored, and the handlers treat
	 * -1 and 0 as the two analytics cases.
	 */
	private int app_period;

	public TodayChangeBabyAndMontherView(Context context) {
		super(context);
		this.context = context;
		this.init();

	}

	public TodayChangeBabyAndMontherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}

	private void init() {
		// Parsed as an integer, so a stored value that is not a number throws
		// NumberFormatException while the view is being built.
		if(!StringUtils.isEmpty(SharePrefUtil.getString(context, "app_period", ""))){
			app_period = Integer.parseInt(SharePrefUtil.getString(context, "app_period", ""));
		}
		
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.today_change_baby_and_monther_view, null);
		llBabyAndMotherChange = (LinearLayout) view
				.findViewById(R.id.ll_today_baby_and_mother_change);
		llBabyChange = (LinearLayout) view
				.findViewById(R.id.ll_tody_baby_change_view);
		rlBaby = (RelativeLayout) view.findViewById(R.id.rl_baby_change);
		rlBaby.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The analytics tag depends on the period: -1 sends huaiyun and 0 sends yuer. Any
				// other value sends no event but still opens the activity.
				if (app_period == -1) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "huaiyun");
					MobclickAgent.onEvent(context, "baobeibianhua", map);
				}
				if (app_period == 0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yuer");
					MobclickAgent.onEvent(context, "baobeibianhua", map);
				}
				// Opens the detail activity in baby mode with the selected timeline, the period
				// and today's timeline as extras.
				getContext().startActivity(
						new Intent(getContext(),
								BabyOrMotherChangeActivity.class).putExtra(
								"timeLine",
								t_MainPagerAdaterContentEntity.getTimeLine())
								.putExtra("type", "baby").putExtra("app_period", app_period)
								.putExtra("today_time_line", t_MainPagerAdaterContentEntity.getTodayTimeLine()));
			}
		});
		rlMonther = (RelativeLayout) view.findViewById(R.id.rl_mother_change);
		rlMonther.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same period split as the baby handler, under the mother event with yunqi or
				// yuer.
				if (app_period == -1) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yunqi");
					MobclickAgent.onEvent(context, "mamibianhua", map);
				}
				if (app_period == 0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yuer");
					MobclickAgent.onEvent(context, "mamibianhua", map);
				}
				getContext().startActivity(
						new Intent(getContext(),
								BabyOrMotherChangeActivity.class).putExtra(
								"timeLine",
								t_MainPagerAdaterContentEntity.getTimeLine())
								.putExtra("type", "monther").putExtra("app_period", app_period)
								.putExtra("today_time_line", t_MainPagerAdaterContentEntity.getTodayTimeLine()));
			}
		});
		tvBaby = (TextView) view.findViewById(R.id.tv_baby_details);
		tvBaby.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text taps go through the shared 500 ms debounce and send no analytics, unlike
				// the row taps above.
				if(!isFastClick()){
					getContext().startActivity(
							new Intent(getContext(),
									BabyOrMotherChangeActivity.class).putExtra(
									"timeLine",
									t_MainPagerAdaterContentEntity.getTimeLine())
									.putExtra("type", "baby").putExtra("app_period", app_period)
									.putExtra("today_time_line", t_MainPagerAdaterContentEntity.getTodayTimeLine()));
				}
				
			}
		});
		tvMonther = (TextView) view.findViewById(R.id.tv_mother_details);
		tvMonther.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isFastClick()){
					getContext().startActivity(
							new Intent(getContext(),
									BabyOrMotherChangeActivity.class).putExtra(
									"timeLine",
									t_MainPagerAdaterContentEntity.getTimeLine())
									.putExtra("type", "monther").putExtra("app_period", app_period)
									.putExtra("today_time_line", t_MainPagerAdaterContentEntity.getTodayTimeLine()));
				}
				
			}
		});
		btnGotoChildState = (Button) view
				.findViewById(R.id.btn_gotoChildState);
		// The handler casts the hosting context to MyActivity, so this view must live in a
		// MyActivity for the tap to work.
		btnGotoChildState.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MyActivity) getContext())
						.intentDoActivity(
								((MyActivity) getContext()),
								UserChildrenBirthdayActivity.class);
			}
		});

		// The inflated layout becomes this LinearLayout's single child.
		addView(view);
	}

	public void setDataFormTimeLine(T_MainPagerAdaterContentEntity e) {
		t_MainPagerAdaterContentEntity = e;
		// A new DAO on edm.db is created on every call. A null result means there is no knowledge
		// entry for this timeline and period.
		knowledageDAO = new KnowledageDAO(getContext(), "edm.db");
		knowledageEntity = knowledageDAO.selectFormTimeLine(e.getTimeLine(),
				e.getPeriod());

		if (knowledageEntity == null) {
			// 没有知识库内容
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			// If both texts are present, the paired layout shows and the baby-only layout hides.
			// If there is baby text only, both sub-layouts hide and only the baby text is set. Any
			// other combination hides the whole card.
			if (knowledageEntity.getBabystate() != null
					&& knowledageEntity.getMotherstate() != null) {
				llBabyAndMotherChange.setVisibility(View.VISIBLE);
				llBabyChange.setVisibility(View.GONE);
				tvBaby.setText(knowledageEntity.getBabystate());
				tvMonther.setText(knowledageEntity.getMotherstate());
			} else if (knowledageEntity.getBabystate() != null
					&& knowledageEntity.getMotherstate() == null) {
				llBabyAndMotherChange.setVisibility(View.GONE);
				llBabyChange.setVisibility(View.GONE);
				tvBaby.setText(knowledageEntity.getBabystate());
			} else {
				view.setVisibility(View.GONE);
			}
			if (e.getTimeLine() > 0 && (e.getWeek()) >= 38 && app_period == -1) {
				btnGotoChildState.setVisibility(View.GONE);
			} else {
				btnGotoChildState.setVisibility(View.GONE);
			}
		}
	}

	// 防止快速点击
    private static long lastClickTime;    
    /**
     * Example: a click accepted at 1000 ms sets lastClickTime. A click at 1300 returns true and
     * leaves it unchanged. One at 1600 is 600 ms later, returns false and moves lastClickTime to
     * 1600. The time is static and the method synchronized, so every view calling it shares one
     * window.
     */
    public synchronized static boolean isFastClick() {     
        long time = System.currentTimeMillis();     
        if ( time - lastClickTime < 500) {       
            return true;     
        }     
        lastClickTime = time;     
        return false;     
    } 
}
