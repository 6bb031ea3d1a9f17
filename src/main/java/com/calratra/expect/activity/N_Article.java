/*
 * An activity whose setup hooks are all empty, so it sets no layout and loads nothing; a back
 * touch runs the base handling, then finishes it.
 */
package com.calratra.expect.activity;

import android.os.Bundle;

import com.lanvorix.framework.app.MyActivity;

/**
* @ClassName: N_Article 
 */
public class N_Article extends MyActivity{

	@Override
	public void setRootView() {
	}

	@Override
	public void init() {
		
	}

	@Override
	public void requestService() {
		
	}

	@Override
	public void doCommand(String data) {
		
	}

	@Override
	public void getBundle(Bundle bundle) {
		
	}
	@Override
	public void onTouchBack() {
		super.onTouchBack();
		this.finish();
	}
	
}
