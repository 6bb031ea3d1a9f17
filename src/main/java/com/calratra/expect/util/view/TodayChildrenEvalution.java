/*
 * Shows the baby-evaluation card and decides what a tap does from the server result passed to
 * setData. setData stores the result code and message, and also the detail URL for codes other
 * than the four message-only ones. The two click listeners set in init read these fields at tap
 * time. A logged-out user goes to A_Enter, a message-only code shows the message as a toast, and
 * any other code opens detailUrl in C_WebView. The hosting Context must be a MyActivity.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.TodayMainEntity;

/**
 * 宝宝评测
 */
public class TodayChildrenEvalution extends LinearLayout{
	
	private  Button bt_evalution;
	/**
	 * Null before setData. The listeners' equals checks treat null as "any other code", so an
	 * early tap by a logged-in user takes the web-page branch with detailUrl still null.
	 */
	private String code;
	private String msg;
	private String detailUrl;
	private AccountStatus accountStatus;
	ImageView img_baby;
	TextView txt_baby_six;
	TextView txt_baby_seven;
	
	public TodayChildrenEvalution(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	public TodayChildrenEvalution(Context context) {
		super(context);
		init();
	}
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.today_children_evalution, null);
		view.setBackgroundColor(Color.WHITE);
		this.addView(view);
		img_baby=(ImageView) view.findViewById(R.id.img_baby);
		txt_baby_six=(TextView) view.findViewById(R.id.txt_baby_six);
		txt_baby_seven=(TextView) view.findViewById(R.id.txt_baby_seven);
		// The baby image is made square at a quarter of the screen width; for example, a 1080 px
		// wide screen gives a 270 by 270 image. The cast requires the image's parent in the layout
		// to be a RelativeLayout.
		DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
		int SCREEN_WIDTH = metric.widthPixels;
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) img_baby.getLayoutParams();
		lp.height=SCREEN_WIDTH/4;
		lp.width=SCREEN_WIDTH/4;
		img_baby.setLayoutParams(lp);
		accountStatus=AccountStatus.getAccountStatusInstance();
		bt_evalution = (Button) view.findViewById(R.id.bt_evalution);
		// The button and the whole card each get a listener with the same routing. The button's
		// bundle also sets "isClose", which the card's bundle does not.
		bt_evalution.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (accountStatus.isSucceed()) {
					// Codes 203, -203, -201 and -202 carry no page: they show the server message.
					// Any other code opens detailUrl.
					if("203".equals(code) || "-203".equals(code) || "-201".equals(code)){
						Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
					}else if("-202".equals(code)){
						Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("url", detailUrl);
						bundle.putBoolean("isNeedHelp",false);
						bundle.putBoolean("isNeedHead",false);
						bundle.putBoolean("isLoad",true);
						bundle.putBoolean("isClose",true);
						bundle.putBoolean("isHtmlTitle",true);
						((MyActivity)getContext()).intentDoActivity((Activity)getContext(), C_WebView.class,
								false, bundle);
					}
				}else{
					((MyActivity)getContext()).intentDoActivity((Activity)getContext(), A_Enter.class);
				}
			}
		});
		// Taps on the card outside the button come here, because the clickable button takes its
		// own taps.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (accountStatus.isSucceed()) {
					if("203".equals(code) || "-203".equals(code) || "-201".equals(code)){
						Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
					}else if("-202".equals(code)){
						Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("url", detailUrl);
						bundle.putBoolean("isNeedHelp",false);
						bundle.putBoolean("isNeedHead",false);
						bundle.putBoolean("isLoad",true);
						bundle.putBoolean("isHtmlTitle",true);
						((MyActivity)getContext()).intentDoActivity((Activity)getContext(), C_WebView.class,
								false, bundle);
					}
				}else{
					((MyActivity)getContext()).intentDoActivity((Activity)getContext(), A_Enter.class);
				}
				
			}
		});
		
	}
	public void setData(TodayMainEntity.TodayEducation knowdge){
		if(knowdge != null){
			code=knowdge.getCode();
			msg=knowdge.getMsg();
			// Unlike the listeners, this check calls equals on getCode() directly, so setData
			// requires a non-null code.
			if(knowdge.getCode().equals("-203")||knowdge.getCode().equals("-202")||
					knowdge.getCode().equals("203")||knowdge.getCode().equals("-201")){
				// these codes carry no detail data
			}else{
				// getData() is dereferenced only on this branch, so a message-only result may come
				// without a data object.
				detailUrl=knowdge.getData().getDetailUrl();
			}
			// Code -202 also switches the button and two texts to the return-to-current-period
			// wording. Nothing resets these texts if a later call passes a different code.
			if(knowdge.getCode().equals("-202")){
				bt_evalution.setText("回到当前时期测评");
				txt_baby_six.setText("回到当前时期测评一下");
				txt_baby_seven.setText("马上知道");
			}
		}
		
	} 

}
