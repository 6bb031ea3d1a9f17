/*
 * Shows an AlertDialog with one message in white text on a progress layout, and can dismiss itself
 * after a delay.
 */
package com.calratra.expect.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.calratra.expect.R;

public class ToastDialog extends AlertDialog {
	
	public ToastDialog(Context context) {
		super(context);
	}
	
	/**
	 * 
	 * 描述：弹出显示信息提示
	 * @param msg
	 * @param isOutsideTouchable
	 * @param num  提示框显示的时间 0表示不隐藏
	 * 
	 */
	public void showWaitMessage(String msg,boolean isOutsideTouchable, int num) {
		// show() runs first so the window exists, and the layout set next replaces the dialog's
		// default content.
		show();
		this.setCancelable(isOutsideTouchable);
		Window window = getWindow();
		window.setContentView(R.layout.jary_util_progress);
		TextView tvHini = (TextView) window.findViewById(R.id.progress_tv_hini);
		tvHini.setTextColor(Color.WHITE);
		tvHini.setText(msg);
		if(num > 0){
			// num is a delay in milliseconds, e.g. 2000 dismisses after two seconds. The Handler
			// posts to the calling thread's looper.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dismiss();
				}
			}, num);
			
		}
	}

}
