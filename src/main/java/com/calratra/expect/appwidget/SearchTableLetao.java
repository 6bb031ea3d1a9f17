/*
 * Builds a two-tab strip on top of CommonTabs. The constructors chain to the three-argument one,
 * which keeps the context and registers the tabs through init. buildTab inflates one view per tab
 * and tags it with its child views, and setTabCheckedStyle later reads that tag to restyle a tab.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calratra.expect.R;

import java.util.ArrayList;
import java.util.List;

public class SearchTableLetao extends CommonTabs {
	
	private Context mContext;
	
	public SearchTableLetao(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public SearchTableLetao(Context context) {
		this(context, null);
	}
	public SearchTableLetao(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	
	

	@Override
	protected View buildTab(Tab tab) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.search_tab, this, false);
		v.setBackgroundColor(Color.WHITE);
		View img = v.findViewById(R.id.img);
		TextView txt = (TextView) v.findViewById(R.id.txt);
		txt.setText(tab.name);
		// Index 0 holds the image and index 1 the text. setTabCheckedStyle casts the tag back to
		// View[] and casts views[1] to TextView, so this order must be kept.
		v.setTag(new View[]{img, txt});
		return v;
	}

	private void init() {
		List<Tab> list = new ArrayList<Tab>(3);
		list.add(new Tab(0, "评测", R.drawable.ic_launcher));
		list.add(new Tab(1, "试用", R.drawable.ic_launcher));
		setTabs(list);
	}
	
	@Override
	protected void setTabCheckedStyle(View tab, boolean isChecked) {
		View[] views = (View[]) tab.getTag();
		views[0].setSelected(isChecked);
		views[1].setSelected(isChecked);
		TextView mTextView = (TextView) views[1];
		// Checked tabs get accent-colored text on the top_news_item2 drawable, and unchecked ones
		// return to black text on white.
		if (isChecked) {
			mTextView.setTextColor(0xff47CCAF);
			mTextView.setBackgroundResource(R.drawable.top_news_item2);
		}else {
			mTextView.setTextColor(0xff000000);
			mTextView.setBackgroundColor(Color.WHITE);
		}
	}

}
