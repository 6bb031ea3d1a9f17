/*
 * Plain holder of row views: four name fields, a title, two OverTextView fields, a root layout, a
 * center image and a SmartImageView logo.
 */
package com.calratra.expect.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.calratra.expect.appwidget.OverTextView;

class ViewHolderNew {
	TextView name, name1, name2,name3, mTitle;
	OverTextView mTxtIntrusCode, mTxtIntrusCode1;
	LinearLayout llRoot;
	ImageView mCenter;
	SmartImageView logo;
	
}
