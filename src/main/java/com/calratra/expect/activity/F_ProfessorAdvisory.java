/*
 * Screen that only inflates f_professor_advisory; its init, request, command, bundle and
 * fragment-switch hooks do nothing, and back closes it.
 */
package com.calratra.expect.activity;

import android.os.Bundle;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;

import org.kymjs.aframe.ui.fragment.BaseFragment;

public class F_ProfessorAdvisory extends MyActivity {

	@Override
	public void setRootView() {
		setContentView(R.layout.f_professor_advisory);
	}

	@Override
	public void init() {
		
	}

	public void changeFragment(BaseFragment targetFragment) {
		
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
