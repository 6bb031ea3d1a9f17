/*
 * Shows a dialog built from the new_people layout. A close icon dismisses it, tapping the
 * SmartImageView forwards to a ClickListener set through setClickListener, and a positive delay
 * dismisses it automatically.
 */
package com.calratra.expect.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.loopj.android.image.SmartImageView;
import com.calratra.expect.MyApplication;
import com.calratra.expect.R;

public class ToastDialogPeople extends AlertDialog {
	Activity activity;
	MyApplication app;
	/**
	 * context must be an Activity whose Application is MyApplication; otherwise the casts throw
	 * ClassCastException.
	 */
	public ToastDialogPeople(Context context) {
		super(context);
		activity=(Activity) context;
		app=(MyApplication) activity.getApplication();
	}
	
	/**
	 * 
	 * 描述：弹出显示信息提示
	 * @param msg
	 * @param isOutsideTouchable
	 * @param num  提示框显示的时间 0表示不隐藏
	 * 
	 */
	public void showWaitMessage(String msg,boolean isOutsideTouchable, int num,String left,String right) {
		show();
		this.setCancelable(isOutsideTouchable);
		Window window = getWindow();
		window.setContentView(R.layout.new_people);
		SmartImageView smartImageView = (SmartImageView) window.findViewById(R.id.new_user);
		ImageView close = (ImageView) window.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Tapping the image leaves the dialog open, and clickListener must be set before the image
		// is tapped.
		smartImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickListener.click();
			}
		});
		// num is in milliseconds, counted from this call on the calling thread's looper.
		if(num > 0){
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dismiss();
				}
			}, num);
			
		}
	}

	public static interface ClickListener {
		public void click();
	}
	ClickListener clickListener;

	public ClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
