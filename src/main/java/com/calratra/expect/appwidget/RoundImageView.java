package com.calratra.expect.appwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's round image view: the framework's one, under the app's widget package.
 */
public class RoundImageView extends org.kymjs.aframe.ui.widget.RoundImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
