/*
 * Pairs a SmartImageView logo with a title TextView, visible only within this package.
 */
package com.calratra.expect.util.adapter;

import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class ViewHoler {
    SmartImageView mToolLogo;
    TextView mToolTitle;
}
