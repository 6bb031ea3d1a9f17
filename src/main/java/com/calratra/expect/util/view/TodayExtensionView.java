/*
 * Wraps an inflated layout holding one SmartImageView as a home-page extension slot, and keeps a
 * callback set through setCallback.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;

public class TodayExtensionView extends LinearLayout {
	private SmartImageView smartImageView;
	private TodayExtensionViewCallBack callback;

	public TodayExtensionView(Context context) {
		super(context);
		init();
	}

	public TodayExtensionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		
	}
	

	/**
	 * Inflates with a null parent, adds the result as this view's child, then finds the image by
	 * img_extension.
	 */
	private void init() {
		View llContent = LayoutInflater.from(getContext()).inflate(R.layout.today_extension_view, null);
		this.addView(llContent);
		smartImageView = (SmartImageView) llContent.findViewById(R.id.img_extension);
		smartImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				
			}
		});	
	}

	void setData(Class<?> model){

	}
	
	// 查看回调
	public void setCallback(TodayExtensionViewCallBack callback) {
		// Replaces any earlier callback; passing null clears it.
		this.callback = callback;
	}

	/**
	 * Lets a listener receive a class object through onclick.
	 */
	public interface TodayExtensionViewCallBack {
		void onclick(Class<?> model);
	}


}
