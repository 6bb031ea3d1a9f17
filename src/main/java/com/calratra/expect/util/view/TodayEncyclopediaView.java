/*
 * Builds the home-page encyclopedia panel with four buttons, each opening EncyclopediaActivity at
 * a fixed tab position. The panel is inflated once in the constructor and returned by getView, and
 * the ViewPage request, message and command methods do nothing here.
 */
package com.calratra.expect.util.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;
import com.calratra.expect.activity.EncyclopediaActivity;

/***
 * 标题:首页百科
 */
public class TodayEncyclopediaView implements ViewPage, View.OnClickListener{
	
	private View view = null;
	private MyActivity activity = null;
	private Button btnBeiyun = null;
	private Button btnPregnant = null;
	private Button btnDelivery = null;
	private Button btnParenting = null;
	
	public TodayEncyclopediaView(MyActivity activity){
		this.activity = activity;
		init();
	}

	/**
	 * Inflated with a null parent, so the host must add getView's result to its own layout.
	 */
	public void init() {
		view = activity.getLayoutInflater().inflate(R.layout.today_encyclopedia, null);
		
		btnBeiyun = (Button)view.findViewById(R.id.today_encylopelia_btn_beiyun);
		btnBeiyun.setOnClickListener(this);
		
		btnPregnant = (Button)view.findViewById(R.id.today_encylopelia_btn_pregnant);
		btnPregnant.setOnClickListener(this);
		
		btnDelivery = (Button)view.findViewById(R.id.today_encylopelia_btn_delivery);
		btnDelivery.setOnClickListener(this);
		
		btnParenting = (Button)view.findViewById(R.id.today_encylopelia_btn_parenting);
		btnParenting.setOnClickListener(this);
	}

	public void requestService() {
		
	}

	public void setMessage(Object msg) {
		
	}

	public void doCommand(String command) {
		
	}

	public View getView() {
		return this.view;
	}

	public void onClick(View v) {
		// Buttons are matched by identity: btnBeiyun gives 0, btnPregnant 1, btnDelivery 2,
		// btnParenting 3, and any other view does nothing.
		if(v == btnBeiyun)
			gotoPage(0);
		else if(v ==btnPregnant)
			gotoPage(1);
		else if(v == btnDelivery)
			gotoPage(2);
		else if(v == btnParenting)
			gotoPage(3);
	}

	private void gotoPage(int pos){
		Bundle bundle = new Bundle();
		// The tab index travels to the opened activity under the key "position".
		bundle.putInt("position", pos);
		activity.intentDoActivity(activity, EncyclopediaActivity.class, false, bundle);
	}
}
