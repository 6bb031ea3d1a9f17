/*
 * Wait dialog: constructing it shows it at once with a white 请稍等.... message, and the user cannot
 * cancel it, so the caller must dismiss it.
 */
package com.lanvorix.framework.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.TextView;

import com.calratra.frame.R;

public class ProgressAlertDialog extends AlertDialog{

	public ProgressAlertDialog(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		this.show();
		this.setCancelable(false);
		Window win = this.getWindow();
		win.setContentView(R.layout.jary_util_progress);
		TextView tvHini = (TextView) win.findViewById(R.id.progress_tv_hini);
		tvHini.setTextColor(Color.WHITE);
		tvHini.setText("请稍等....");
	}
}
