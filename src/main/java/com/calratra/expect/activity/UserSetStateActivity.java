/*
 * Sets the user_set_state_activity layout as its content; its bundle, init, request and reply
 * hooks all do nothing.
 */
package com.calratra.expect.activity;

import android.os.Bundle;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;

public class UserSetStateActivity extends MyActivity {

	@Override
	public void getBundle(Bundle bundle) {
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public void requestService() {
		
	}

	@Override
	public void doCommand(String t) {
		
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.user_set_state_activity);
	}

}
