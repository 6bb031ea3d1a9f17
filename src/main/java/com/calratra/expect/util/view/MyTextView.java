/*
 * A TextView that keeps a checked flag and adds the checked drawable state, so state-list
 * backgrounds and text colours can show it.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * 带选中状态的 TextView（任务勾选框）。
 */
public class MyTextView extends TextView implements Checkable {

	private boolean checked = false;

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// Rebuilds the drawable state so the new flag shows at once.
		refreshDrawableState();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved for state_checked, which mergeDrawableStates writes only when
		// checked.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (checked) {
			mergeDrawableStates(state, new int[] { android.R.attr.state_checked });
		}
		return state;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
