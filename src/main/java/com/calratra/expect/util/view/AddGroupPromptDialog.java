/*
 * Builds a prompt dialog entirely in code. It is a white vertical panel holding the message and a
 * pink 知道了 text that closes the dialog. The caller provides the theme, and the dialog is dismissed
 * either by that text or by a touch outside it.
 */
package com.calratra.expect.util.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.kymjs.aframe.utils.DensityUtils;

/**
 * 首次滑到"管理圈子"时的提示: tells the user that groups are followed here, closed with 知道了.
 */
public class AddGroupPromptDialog extends Dialog {

	public AddGroupPromptDialog(Context context, int theme) {
		super(context, theme);
		// 20 dp converted to pixels, for example 60 px at density 3. The panel uses it on all four
		// sides, and the OK text uses half of it (30 px) above itself.
		int padding = DensityUtils.dip2px(context, 20);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(padding, padding, padding, padding);

		TextView tvPrompt = new TextView(context);
		tvPrompt.setText("在这里关注你喜欢的圈子，关注后圈子会出现在顶部菜单中");
		tvPrompt.setTextColor(Color.parseColor("#FF212121"));
		tvPrompt.setTextSize(16);
		root.addView(tvPrompt);

		TextView tvOk = new TextView(context);
		tvOk.setText("知道了");
		tvOk.setTextColor(Color.parseColor("#FFEC407A"));
		tvOk.setTextSize(16);
		tvOk.setPadding(padding, padding / 2, padding, 0);
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(tvOk);

		setContentView(root);
		// A touch outside the panel closes it the same way 知道了 does.
		setCanceledOnTouchOutside(true);
	}
}
