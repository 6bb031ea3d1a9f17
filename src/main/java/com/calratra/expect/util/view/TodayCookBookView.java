/*
 * Renders a white card that lists recipes. init inflates the card and makes its "more" link open a
 * fixed cookbook page in C_WebView. setEntity rebuilds the row container from a recipe list,
 * calling addItem once per recipe. addItem fills each row's title, introduction and coloured
 * badge, and makes the row open that recipe's own URL. Both click handlers cast getContext() to
 * MyActivity and to Activity, so the view must be hosted by an activity that is both.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.TodayMainEntity;

import java.util.ArrayList;

public class TodayCookBookView extends LinearLayout {
	private TextView more;
	private LinearLayout llContainer;
	private HolderGroup holderGroup;
	/**
	 * Stays null until setEntity receives a non-empty list; a later null or empty list never
	 * clears it.
	 */
	private ArrayList<TodayMainEntity.Recipe> entity=null;
	private TodayChildrenSubjectCallBack callback;

	public TodayCookBookView(Context context) {
		super(context);
		init();
	}

	public TodayCookBookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TodayCookBookView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	boolean isHaveData = false;

	/**
	 * Every constructor calls this. Inflating with a null root drops the XML root's layout params,
	 * so addView gives the card default LinearLayout params.
	 */
	public void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.today_cook_book_layout, null);
		view.setBackgroundColor(Color.WHITE);
		more=(TextView) view.findViewById(R.id.more);
		llContainer=(LinearLayout) view.findViewById(R.id.ll_container);
		addView(view);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// These extras are read by C_WebView. This link passes a fixed page URL, while
				// each row in addItem passes its recipe URL plus two more flags.
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://apps.babycare.example/m/cookbook");
				bundle.putBoolean("isNeedHelp", false);
				bundle.putBoolean("isNeedHead", true);
				bundle.putBoolean("isHtmlTitle", true);
				bundle.putBoolean("isShare", true);
				((MyActivity) getContext()).intentDoActivity(
						(Activity) getContext(), C_WebView.class,
						false, bundle);
				
			}
		});
	}
	
	public ArrayList<TodayMainEntity.Recipe> getEntity() {
		return entity;
	}

	/**
	 * Each non-empty list replaces every existing row, so passing 3 recipes leaves exactly 3 rows.
	 * A null or empty list returns early and keeps whatever rows were shown before.
	 */
	public void setEntity(ArrayList<TodayMainEntity.Recipe> entity) {
		if (entity != null && entity.size() > 0) {
			this.entity=entity;
			llContainer.removeAllViews();
			for(int i=0;i<entity.size();i++){
				View item=addItem(entity.get(i));
				// Each row is given the container's full width and its own content height.
				LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llContainer.addView(item, layoutParams);
			}
		} else {
			return;
		}
	}

	
	public void setCallback(TodayChildrenSubjectCallBack callback) {
		this.callback = callback;
	}
	

	
	/**
	 * The parameter shadows the entity field; everything here, including the click handler, uses
	 * this single recipe.
	 */
	private View addItem(final TodayMainEntity.Recipe entity) {
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.today_cook_book_item, null);
		holderGroup = new HolderGroup();
		holderGroup.imgSmartImageView=(TextView) convertView.findViewById(R.id.cook_book_item_tv);
		holderGroup.txtSubject=(TextView) convertView.findViewById(R.id.cook_book_item_tv_title);
		holderGroup.txtContent=(TextView) convertView.findViewById(R.id.cook_book_item_tv_content);
		convertView.setTag(holderGroup);
		
		if(entity!=null){
			String tvTitle=entity.getName();
			// An empty name hides the title view entirely instead of leaving a blank line; the
			// introduction below follows the same rule.
			if(!TextUtils.isEmpty(tvTitle)){
				holderGroup.txtSubject.setText(tvTitle);
			}else{
				holderGroup.txtSubject.setVisibility(View.GONE);
			}
			String tvContent=entity.getIntroduction();
			if(!TextUtils.isEmpty(tvContent)){
				holderGroup.txtContent.setText(tvContent);
			}else{
				holderGroup.txtContent.setVisibility(View.GONE);
			}
			// Badge colour by icon_type: 0 is red, 1 and 2 are yellow, 3 is green. Any other value
			// keeps the background defined in the item layout.
			if(entity.getIcon_type()==0){
				holderGroup.imgSmartImageView.setBackgroundResource(R.drawable.red_rect);
			}else if(entity.getIcon_type()==1){
				holderGroup.imgSmartImageView.setBackgroundResource(R.drawable.yellow_rect);
			}else if(entity.getIcon_type()==2){
				holderGroup.imgSmartImageView.setBackgroundResource(R.drawable.yellow_rect);
			}else if(entity.getIcon_type()==3){
				holderGroup.imgSmartImageView.setBackgroundResource(R.drawable.green_rect);
			}
			String icon_title=entity.getIcon_title();
			if(!TextUtils.isEmpty(icon_title)){
				holderGroup.imgSmartImageView.setText(icon_title);
			}else{
				// A missing icon title shows an empty badge rather than any default text from the
				// layout.
				holderGroup.imgSmartImageView.setText("");
			}
		}
		
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				Bundle bundle = new Bundle();
				bundle.putString("url", entity.getUrl());
				bundle.putBoolean("isNeedHelp", false);
				bundle.putBoolean("isNeedHead", true);
				bundle.putBoolean("isHtmlTitle", true);
				bundle.putBoolean("isShare", true);
				bundle.putBoolean("isNeedGetShareData", true);
				bundle.putBoolean("isNeedBook", true);
				((MyActivity) getContext()).intentDoActivity(
						(Activity) getContext(), C_WebView.class,
						false, bundle);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's three text views and is stored as the row view's tag.
	 */
	private class HolderGroup {
		private TextView imgSmartImageView;
		private TextView txtSubject;
		private TextView txtContent;
	}

	public interface TodayChildrenSubjectCallBack{
		void onclick(TodayMainEntity.TodayKnowdgeEntity entity);
	}

}
