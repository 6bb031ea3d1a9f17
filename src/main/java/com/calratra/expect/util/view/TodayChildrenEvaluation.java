/*
 * Inflates the baby-evaluation layout and forwards each tap on its evaluation button to a callback
 * that the host registers with setmCallBack. Until a callback is registered, taps are ignored.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calratra.expect.R;

/**
 * 宝宝评测
 */
public class TodayChildrenEvaluation extends LinearLayout{
	
	private  Button btnEvalution;
	
	/**
	 * The click listener checks this for null on each tap, so a callback registered or replaced
	 * later takes effect on the next tap.
	 */
	private TodayChildrenEvaluationCallBack callBack =null; 
	
	public TodayChildrenEvaluation(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	public TodayChildrenEvaluation(Context context) {
		super(context);
		init();
	}

	private void init() {

		View view = LayoutInflater.from(getContext()).inflate(R.layout.today_children_evalution, null);
		this.addView(view);
		btnEvalution = (Button) view.findViewById(R.id.bt_evalution);
		btnEvalution.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onClick();
				}
			}
		});
	}
	
	public interface TodayChildrenEvaluationCallBack{
		
		public void onClick();
	}
	
	public void setmCallBack(TodayChildrenEvaluationCallBack mCallBack){
		callBack = mCallBack;
	}
	
}
