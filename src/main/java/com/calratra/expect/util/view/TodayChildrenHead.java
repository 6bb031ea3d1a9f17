/*
 * Inflates the childcare header layout and looks up its age, month, height, weight and head-image
 * views. The only layout work happens in init, which sizes a divider line to the natural width of
 * a row. setData has an empty body, and setCallBack only stores the callback.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratra.expect.R;

/**
 * 今日育儿头部
 */
public class TodayChildrenHead extends LinearLayout{
	
	TextView txtAge;
	TextView txtMonth;
	TextView txtHeight;
	TextView txtWeight;
	
	ImageView imgHead;
	
	private TodayChildrenHeadCallBack callBack;
	LinearLayout ly;
	View viewLine;
	
	public TodayChildrenHead(Context context) {
		super(context);
		init();
	}
	
	public TodayChildrenHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		
	}
	
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.today_children_head, null);
		this.addView(view);
		// These two lookups search this layout's whole tree rather than only the inflated view.
		viewLine=findViewById(R.id.view1);
		ly=(LinearLayout)findViewById(R.id.ly1);
		txtAge=(TextView)view.findViewById(R.id.txt_age);
		txtMonth=(TextView)view.findViewById(R.id.txt_month);
		txtHeight=(TextView)view.findViewById(R.id.txt_height);
		txtWeight=(TextView)view.findViewById(R.id.txt_weight);
		imgHead=(ImageView)view.findViewById(R.id.img_head);
		// size the divider line to the measured width of the row
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); 
	    int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); 
	    // Measuring with UNSPECIFIED on both axes, before any layout pass, gives the row's content
	    // width without parent limits. For example, children that need 600 px give a 600 px line
	    // even on a wider screen.
	    ly.measure(w, h);
	    int width=ly.getMeasuredWidth();
	    // The cast resolves to LinearLayout.LayoutParams, so the line's parent in the layout must
	    // be a LinearLayout.
	    LayoutParams lp=(LayoutParams)viewLine.getLayoutParams();
	    lp.width=width;
	    viewLine.setLayoutParams(lp);
	}
	
	public interface TodayChildrenHeadCallBack{
		
		
	}
	
	public void setData(Class<?> model){
		
	}
	
	public void setCallBack(TodayChildrenHeadCallBack callBack){
		this.callBack = callBack;
	}

}
