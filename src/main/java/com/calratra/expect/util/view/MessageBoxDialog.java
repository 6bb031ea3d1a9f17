/*
 * Shows a selection dialog with one rounded button per text and lets a listener react to each tap.
 * The constructors only store the lists and the context. The buttons are built in onCreate, when
 * the dialog is first shown, so the lists must be filled by then. The three lists are read by
 * position, which ties together the text, color and listener of each row.
 */
package com.calratra.expect.util.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratra.expect.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.utils.DensityUtils;

/**
 * 
 *@类作用       业务字典数据选中一条的dialog
 */
public class MessageBoxDialog extends Dialog {
	private Context context;
	private LinearLayout llRoot;
	private List<View> itemViews = new ArrayList<View>();
	/**
	 * Sets the number of rows. itemTextColors and the listener list need at least as many entries.
	 */
	private List<String> itemTexts;
	private List<Integer> itemTextColors;
	/**
	 * Passed to setTextSize without a unit, so it is read as 22 sp.
	 */
	private float textSize = 22.0f;
	private List<com.calratra.expect.util.view.MessageBoxDialog.MessageBoxDialogItemClickListener> MessageBoxDialogItemClickListener;

	public MessageBoxDialog(Context context,
			List<String> itemTexts,
			List<Integer> itemTextColors,
			List<com.calratra.expect.util.view.MessageBoxDialog.MessageBoxDialogItemClickListener> MessageBoxDialogItemClickListener) {
		super(context);
		this.itemTexts = itemTexts;
		// 字体颜色
		this.itemTextColors = itemTextColors;
		// 点击事件
		this.MessageBoxDialogItemClickListener = MessageBoxDialogItemClickListener;

		init(context);
	}

	public MessageBoxDialog(Context context, int theme,
			List<String> itemTexts,
			List<Integer> itemTextColors,
			List<com.calratra.expect.util.view.MessageBoxDialog.MessageBoxDialogItemClickListener> MessageBoxDialogItemClickListener) {
		super(context, theme);

		this.itemTexts = itemTexts;
		// 字体颜色
		this.itemTextColors = itemTextColors;
		// 点击事件
		this.MessageBoxDialogItemClickListener = MessageBoxDialogItemClickListener;

		init(context);
	}

	protected MessageBoxDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		init(context);
	}

	private void init(Context context) {
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_box_dialog);

		llRoot = (LinearLayout) findViewById(R.id.message_box_dialog_ll_root);
		for (int i = 0; i < itemTexts.size(); i++) {
			final TextView itemView = new TextView(context);
			itemView.setText(itemTexts.get(i));
			itemView.setGravity(Gravity.CENTER);

			// 设置背景
			itemView.setBackgroundResource(R.drawable.white_circle_corner);
			// 设置字体大小，颜色
			itemView.setTextSize(textSize);
			itemView.setTextColor(itemTextColors.get(i));
			// Each row is 330 dp wide and 44 dp tall with an 8 dp gap below, converted to pixels
			// for this screen.
			LinearLayout.LayoutParams itemViewParams = new LinearLayout.LayoutParams(
					DensityUtils.dip2px(context, 330),
					DensityUtils.dip2px(context, 44));
			itemViewParams.setMargins(0, 0, 0,
					DensityUtils.dip2px(context, 8));

			// Copies the loop index into a final local so the click handler gets this row's
			// position, for example 1 for the second row.
			final int j = i;
			// 设置点击事件
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MessageBoxDialogItemClickListener listener = MessageBoxDialogItemClickListener
							.get(j);
					// A null entry makes that row do nothing. The dialog stays open unless the
					// listener closes it through the dialog it receives.
					if (listener != null) {
						listener.doSomeThing(MessageBoxDialog.this, itemView);
					}

				}
			});
			itemViews.add(itemView);
			llRoot.addView(itemView, itemViewParams);
		}

	}

	/**
	 * 
	 *@类作用 自定义点击事件
	 */
	public interface MessageBoxDialogItemClickListener {
		/**
		 * Receives the dialog and the tapped row, so the handler can read the row or dismiss the
		 * dialog.
		 */
		void doSomeThing(MessageBoxDialog dialog, View itemView);
	}

}
