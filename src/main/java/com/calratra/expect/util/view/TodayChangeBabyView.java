/*
 * Builds a home-page card showing only today's baby change text from the local knowledge database.
 * init inflates the layout, wires a debounced tap that logs an analytics event and opens the baby
 * detail activity, and adds the layout as this view's child. setDataFormTimeLine must be called
 * before that tap, since the handler reads the entity it stores.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.activity.BabyOrMotherChangeActivity;
import com.calratra.expect.bean.KnowledageDAO;
import com.calratra.expect.bean.KnowledageEntity;
import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;

import java.util.HashMap;

public class TodayChangeBabyView extends LinearLayout {

	private View view = null;
	private TextView tvTitle = null;
	private TextView tvContent = null;
	private KnowledageDAO knowledageDAO = null;
	private KnowledageEntity knowledageEntity = null;
	private LinearLayout llChangeView;
	private RelativeLayout llChangeView1;
	private RelativeLayout llNoChangeContent;
	private T_MainPagerAdaterContentEntity t_MainPagerAdaterContentEntity;

	public TodayChangeBabyView(Context context) {
		super(context);
		this.init();

	}

	public TodayChangeBabyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void init() {
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.today_change_baby_view, null);
		llChangeView = (LinearLayout) view
				.findViewById(R.id.ll_tody_baby_change_view);
		llNoChangeContent = (RelativeLayout) view.findViewById(R.id.ll_no_content);
		llChangeView1 = (RelativeLayout) view
				.findViewById(R.id.ll_tody_baby_change_view1);
		tvTitle = (TextView) view.findViewById(R.id.tv_baby_change_title);
		tvContent = (TextView) view.findViewById(R.id.tv_baby_change_sdetails);
		llChangeView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shares the static 500 ms debounce with TodayChangeBabyAndMontherView, so a
				// recently accepted tap in either view blocks this one.
				if(!TodayChangeBabyAndMontherView.isFastClick()){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yuer");
					MobclickAgent.onEvent(getContext(), "baobeibianhua", map);
					// Unlike the combined view, only the timeline and the baby type are passed; no
					// period or today-timeline extras are sent.
					getContext().startActivity(
							new Intent(getContext(),
									BabyOrMotherChangeActivity.class).putExtra(
									"timeLine",
									t_MainPagerAdaterContentEntity.getTimeLine())
									.putExtra("type", "baby"));
				
				}
			}
		});

		addView(view);
	}

	public void setDataFormTimeLine(T_MainPagerAdaterContentEntity e) {
		t_MainPagerAdaterContentEntity = e;
		knowledageDAO = new KnowledageDAO(getContext(), "edm.db");
		knowledageEntity = knowledageDAO.selectFormTimeLine(e.getTimeLine(),
				e.getPeriod());

		// A missing entry or a null baby text hides the tappable row. The mother text is not shown
		// here, so both non-null branches set the same baby text.
		if (knowledageEntity == null) {
			// 没有知识库内容
			llChangeView1.setVisibility(View.GONE);
		} else {
			if (knowledageEntity.getBabystate() != null
					&& knowledageEntity.getMotherstate() != null) {
				tvContent.setText(knowledageEntity.getBabystate());
			} else if (knowledageEntity.getBabystate() != null
					&& knowledageEntity.getMotherstate() == null) {
				tvContent.setText(knowledageEntity.getBabystate());
			} else {
				llChangeView1.setVisibility(View.GONE);
			}
		}

	}
}
