/*
 * An activity on the MyActivity base whose overridden hooks all have empty bodies.
 */
package com.calratra.expect.activity;

import android.os.Bundle;

import com.lanvorix.framework.app.MyActivity;

public class RememberStepActivity extends MyActivity {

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
	public void doCommand(String data) {

	}

	@Override
	public void setRootView() {
	}

}
