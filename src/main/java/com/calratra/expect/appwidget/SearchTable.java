/*
 * A tab strip of three fixed tabs built on CommonTabs. buildTab inflates each tab view and stores
 * its image and label in the view's tag. setTabCheckedStyle reads that tag back to mark a tab
 * checked, with accent text and a drawable background, or unchecked, with black text on white.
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

public class SearchTable extends CommonTabs {

	private Context mContext;
	public SearchTable(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SearchTable(Context context) {
		this(context, null);
	}

	public SearchTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	@Override
	protected View buildTab(Tab type) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.search_tab, this, false);
		v.setBackgroundColor(Color.WHITE);
		View img = v.findViewById(R.id.img);
		TextView text = (TextView) v.findViewById(R.id.txt);
		text.setText(type.name);
		// setTabCheckedStyle relies on this order: index 0 is the image and index 1 is the label.
		v.setTag(new View[] {img, text});
		return v;
	}
	private void init() {
		// Tab ids run from 0 to 2, and all three use the same icon.
		List<Tab> list = new ArrayList<Tab>(3);
		list.add(new Tab(0, "直播讲堂", R.drawable.ic_launcher));
		list.add(new Tab(1, "专家课堂", R.drawable.ic_launcher));
		list.add(new Tab(2, "育儿讲堂", R.drawable.ic_launcher));
		setTabs(list);
	}

	@Override
	protected void setTabCheckedStyle(View tab, boolean isChecked) {
		View[] views = (View[])tab.getTag();
		views[0].setSelected(isChecked);
		views[1].setSelected(isChecked);
		TextView mTextView = (TextView)views[1];
		if(isChecked){
			mTextView.setTextColor(0xff47ccaf);
			mTextView.setBackgroundResource(R.drawable.top_news_item2);
		}else{
			mTextView.setTextColor(Color.BLACK);
			mTextView.setBackgroundColor(Color.WHITE);
		}
	}
}
