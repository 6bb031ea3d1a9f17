/*
 * Lets a horizontal scroller take over a touch gesture once the finger has moved sideways past the
 * touch slop, then stops the parent set through setParent from intercepting the rest of that
 * gesture. onInterceptTouchEvent decides from accumulated horizontal travel, and onTouchEvent
 * calls requestDisallowInterceptTouchEvent on that parent for each move it receives.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class MyHorizontalView extends HorizontalScrollView {

	private ViewGroup parent;
	private float xDistance, yDistance, xLast, yLast;
	private ViewConfiguration configuration = new ViewConfiguration();
	private int min;
	
	public MyHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		min=ViewConfiguration.getTouchSlop();
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				intercepted = false;
				xDistance = yDistance = 0f;
				xLast = ev.getX();
				yLast = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();
	            final float curY = ev.getY();
	            // Absolute deltas are summed, so moving back and forth also counts: with a slop of
	            // 8, moves of 3, 3 and 3 pixels add up to 9, and the third move is intercepted.
	            xDistance += Math.abs(curX - xLast);
	            xLast = curX;
	            yLast = curY;
	            if(xDistance>min){
	            	intercepted=true;
	            }else{
	            	intercepted=false;
	            }
				break;

		}
		return intercepted;
	}
	
	public boolean onTouchEvent(MotionEvent event){
		if (event.getAction() == MotionEvent.ACTION_MOVE && parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}
	
	public void setParent(ViewGroup parent){
		this.parent = parent;
	}
	

}
