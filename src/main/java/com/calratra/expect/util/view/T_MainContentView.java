/*
 * Empty ViewPage whose lifecycle methods do nothing; getView returns null because view is never
 * assigned.
 */
package com.calratra.expect.util.view;

import android.view.View;

import com.lanvorix.framework.common.ViewPage;

/**
 * 测试
 *
 */
public class T_MainContentView implements ViewPage {

	 private View view = null;
	 
	@Override
	public void init() {
		
	}

	@Override
	public void setMessage(Object msg) {
		
	}
	
	
	 @Override
	public void requestService() {
		 
	}
	 
	@Override
	public void doCommand(String cmd) {
	}
	
	public View getView(){
		return view;
	}
	
}
