/*
 * Shows a confirm dialog with a title and two buttons: the left one dismisses it, and the right
 * one forwards to a ClickListener supplied through setClickListener. The dialog can also close
 * itself after a delay.
 */
package com.calratra.expect.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calratra.expect.MyApplication;
import com.calratra.expect.R;

public class ToastDialogNew extends AlertDialog {
	Activity activity;
	MyApplication app;
	/**
	 * context must be an Activity whose Application is MyApplication; otherwise the casts throw
	 * ClassCastException.
	 */
	public ToastDialogNew(Context context) {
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
		window.setContentView(R.layout.confirm_dialog_new);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		TextView btn1 = (TextView) window.findViewById(R.id.btn1);
		TextView btn2 = (TextView) window.findViewById(R.id.btn2);
		tv_title.setText(msg);
		btn1.setText(left);
		btn2.setText(right);
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The right button does not dismiss the dialog. The listener must be set before the button
		// is tapped, and it decides what happens next.
		btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickListener.click();
			}
		});
		// A positive num dismisses after that many milliseconds. Zero or less leaves the dialog
		// open until it is dismissed or cancelled.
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
