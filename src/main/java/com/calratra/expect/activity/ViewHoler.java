/*
 * Plain holder pairing a SmartImageView logo with a title TextView.
 */
package com.calratra.expect.activity;

import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class ViewHoler {
	SmartImageView mToolLogo;
	TextView mToolTitle;
}
