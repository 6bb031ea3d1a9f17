/*
 * Shows a completed baby evaluation with its title, summary, thumbnail, media badge and next-age
 * text. setData fills these only when the result code is "202". Two listeners set in init open
 * C_WebView and read their URLs from fields at tap time. A tap on the card opens the detail URL,
 * and a tap on the report text opens the answer-record URL. A logged-out user is sent to A_Enter
 * instead, and the hosting Context must be a MyActivity.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

/**
 * 宝宝评测成功
 */
public class TodayChildrenEvalutionNormal extends LinearLayout{
	
	private  Button bt_evalution;
	private String code;
	private String detailUrl;
	private String answerdetailUrl;
	private AccountStatus accountStatus;
	private TextView title,content,time,report;
	private ImageView image;
	private SmartImageView img_subject;
	public TodayChildrenEvalutionNormal(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	public TodayChildrenEvalutionNormal(Context context) {
		super(context);
		init();
	}
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.today_children_evalution_normal, null);
		this.addView(view);
		accountStatus=AccountStatus.getAccountStatusInstance();
		bt_evalution = (Button) view.findViewById(R.id.bt_evalution);
		img_subject=(SmartImageView) view.findViewById(R.id.img_subject);
		time=(TextView) view.findViewById(R.id.time);
		report=(TextView) view.findViewById(R.id.report);
		title=(TextView) view.findViewById(R.id.title);
		content=(TextView) view.findViewById(R.id.content);
		image=(ImageView) view.findViewById(R.id.image);
		// The card's bundle sets "isEmpty", while the report's bundle sets "isNeedHead" false and
		// "isLoad" true; both set "isHtmlTitle".
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (accountStatus.isSucceed()) {
					Bundle bundle = new Bundle();
					bundle.putString("url", detailUrl);
					bundle.putBoolean("isNeedHelp",false);
					bundle.putBoolean("isEmpty",true);
					bundle.putBoolean("isHtmlTitle",true);
					((MyActivity)getContext()).intentDoActivity((Activity)getContext(), C_WebView.class,
							false, bundle);
					
				}else{
					((MyActivity)getContext()).intentDoActivity((Activity)getContext(), A_Enter.class);
				}
				
			}
		});
		
		// report lies inside the card view and gets its own listener, so a tap on it is handled
		// here and not by the card's listener.
		report.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (accountStatus.isSucceed()) {
					Bundle bundle = new Bundle();
					bundle.putString("url", answerdetailUrl);
					bundle.putBoolean("isNeedHelp",false);
					bundle.putBoolean("isNeedHead",false);
					bundle.putBoolean("isLoad",true);
					bundle.putBoolean("isHtmlTitle",true);
					((MyActivity)getContext()).intentDoActivity((Activity)getContext(), C_WebView.class,
							false, bundle);	
				}else{
					((MyActivity)getContext()).intentDoActivity((Activity)getContext(), A_Enter.class);
				}
				
			}
		});
	}
	public void setData(TodayMainEntity.TodayEducation knowdge){
		if(knowdge != null){
			code=knowdge.getCode();
			// Any code other than "202" leaves every field and text unchanged, so on a fresh view
			// both URLs stay null. A tap then opens C_WebView with a null url. This check also
			// requires getCode() to be non-null.
			if(code.equals("202")){
				detailUrl=knowdge.getData().getDetailUrl();
				answerdetailUrl=knowdge.getData().getAnswerrecordUrl();
				img_subject.setImageUrl(knowdge.getData().getImgUrl());
				// A getVideoOrImg() value of 0 picks the video badge, and any other value picks
				// the picture badge. The title is set the same way on both branches.
				if(knowdge.getData().getVideoOrImg()==0){
					title.setText(knowdge.getData().getTitle());
					image.setImageResource(R.drawable.yuer_video720);
				}else{
					title.setText(knowdge.getData().getTitle());
					image.setImageResource(R.drawable.yuer_pic720);
				}
				content.setText(knowdge.getData().getContent());
				time.setText(knowdge.getData().getNextMountAge());
			}
		}
	} 

}
