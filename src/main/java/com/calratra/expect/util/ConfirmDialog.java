/*
 * Builds a titleless dialog in code with a title, a message and a row of two buttons that all
 * start hidden; each setter shows its part and returns this for chaining, and show and dismiss act
 * on the underlying Dialog.
 */
package com.calratra.expect.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：标题、内容和左右两个按钮。按钮点击时先回调监听（可为 null），再关闭对话框。
 * 用法：new ConfirmDialog(aty).setTitle("..").setTwoButtonListener("是", l, "否", null).show();
 */
public class ConfirmDialog {
	private Dialog dialog;
	private TextView tvTitle;
	private TextView tvMessage;
	private Button btnLeft;
	private Button btnRight;

	public ConfirmDialog(Activity activity) {
		float density = activity.getResources().getDisplayMetrics().density;
		// Sizes are given in dp and turned into pixels: 16 dp at a density of 2.0 gives 32 px of
		// padding.
		int pad = (int) (16 * density);
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// Keeps the dialog at least 280 dp wide even with short text.
		root.setMinimumWidth((int) (280 * density));
		root.setPadding(pad, pad, pad, pad / 2);

		tvTitle = new TextView(activity);
		tvTitle.setTextColor(0xff222222);
		tvTitle.setTextSize(17);
		tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
		tvTitle.setGravity(Gravity.CENTER);
		// Hidden until setTitle, so a dialog without a title leaves no empty line.
		tvTitle.setVisibility(View.GONE);
		root.addView(tvTitle);

		tvMessage = new TextView(activity);
		tvMessage.setTextColor(0xff424242);
		tvMessage.setTextSize(15);
		tvMessage.setGravity(Gravity.CENTER);
		tvMessage.setPadding(0, pad / 2, 0, 0);
		tvMessage.setVisibility(View.GONE);
		root.addView(tvMessage);

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(0, pad, 0, 0);
		btnLeft = newButton(activity);
		btnRight = newButton(activity);
		// Zero width with weight 1 makes the two buttons share the row equally.
		buttons.addView(btnLeft, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(btnRight, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		dialog.setContentView(root);
	}

	private Button newButton(Activity activity) {
		Button b = new Button(activity);
		b.setTextColor(0xffec407a);
		b.setBackgroundColor(Color.TRANSPARENT);
		b.setVisibility(View.GONE);
		return b;
	}

	public ConfirmDialog setTitle(String title) {
		tvTitle.setText(title);
		tvTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public ConfirmDialog setMessage(String message) {
		tvMessage.setText(message);
		tvMessage.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 左右两个按钮的文字和点击监听，监听为 null 时只关闭对话框。
	 */
	public ConfirmDialog setTwoButtonListener(String leftText,
			OnConfirmDialogClickListener leftListener, String rightText,
			OnConfirmDialogClickListener rightListener) {
		bind(btnLeft, leftText, leftListener);
		bind(btnRight, rightText, rightListener);
		return this;
	}

	/**
	 * Each call replaces the button's text and click handler, so calling setTwoButtonListener
	 * again rebinds both buttons.
	 */
	private void bind(Button button, String text, final OnConfirmDialogClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the dialog closes, so it still gets the open dialog; a
				// null listener just closes it.
				if (listener != null) {
					listener.onClick(ConfirmDialog.this, v);
				}
				dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		// Checking isShowing makes a second dismiss, such as one from a listener followed by the
		// button's own, do nothing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public interface OnConfirmDialogClickListener {
		public void onClick(ConfirmDialog dialog, View view);
	}
}
