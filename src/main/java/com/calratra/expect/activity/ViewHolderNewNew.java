/*
 * Plain holder of row views: four text fields, a circular image, a SmartImageView picture, three
 * image views, a label layout and a divider view.
 */
package com.calratra.expect.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.calratra.expect.util.view.CircleImageView;

class ViewHolderNewNew {
	TextView introduce, title, name, tv_timeornum;
	CircleImageView mImg;
	SmartImageView pic;
	ImageView img_center, timeoreye, biaoqian;
	LinearLayout ly_biaoqian;
	View fenge;
}
