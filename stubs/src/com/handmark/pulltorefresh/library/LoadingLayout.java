/* Stand-in helper for the PullToRefresh widgets used by this app: the header or footer row showing a text label. Not the library's code. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A row holding one centred TextView. Its height follows the pull distance and is
 * zero (GONE) while nothing is pulled or refreshing.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

	static final int STATE_RESET = 0;
	static final int STATE_PULL = 1;
	static final int STATE_RELEASE = 2;
	static final int STATE_REFRESHING = 3;

	private final TextView label;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;
	private int state = STATE_RESET;

	LoadingLayout(Context context, boolean start) {
		super(context);
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		if (start) {
			pullLabel = "Pull to refresh...";
			releaseLabel = "Release to refresh...";
			refreshingLabel = "Loading...";
		} else {
			pullLabel = "Pull up to load more...";
			releaseLabel = "Release to load more...";
			refreshingLabel = "Loading...";
		}
		label.setText(pullLabel);
		setVisibility(View.GONE);
	}

	/** Shows the row at the given height; 0 hides it. The parent's layout params are changed in place. */
	void setContentHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		} else if (lp.height != height) {
			lp.height = height;
			requestLayout();
		}
		int visibility = height > 0 ? View.VISIBLE : View.GONE;
		if (getVisibility() != visibility) {
			setVisibility(visibility);
		}
	}

	int getContentHeight() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		return getVisibility() == View.VISIBLE && lp != null ? Math.max(lp.height, 0) : 0;
	}

	void setState(int newState) {
		state = newState;
		updateLabel();
	}

	int getState() {
		return state;
	}

	TextView getLabelView() {
		return label;
	}

	private void updateLabel() {
		switch (state) {
			case STATE_RELEASE:
				label.setText(releaseLabel);
				break;
			case STATE_REFRESHING:
				label.setText(refreshingLabel);
				break;
			default:
				label.setText(pullLabel);
				break;
		}
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
		updateLabel();
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
		updateLabel();
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
		updateLabel();
	}
}
