/*
 * Registration-method chooser screen: init places the header view inherited from BaseActivity into
 * the root layout and sets its title. The phone button opens A_RegPhoneInput, and both the
 * hardware back path and the header back button finish the screen.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calratra.expect.R;

import org.kymjs.aframe.ui.BindView;

/**
 * 注册方式选择
 *
 */
public class A_RegMode extends BaseActivity {

	@BindView(id = R.id.a_reg_mode_btn_phone, click = true)
	private Button btnPhone = null;
	@BindView(id = R.id.rootCommon)
	private LinearLayout llCommon = null;

	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void init() {
		// vCommonHead and tvTitle are inherited fields, so this relies on BaseActivity having
		// created them first.
		llCommon.addView(vCommonHead);
		tvTitle.setText("选择注册方式");
	}

	@Override
	public void requestService() {
	}

	@Override
	public void doCommand(String data) {

	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

	@Override
	protected void commonHeadBack() {
		super.commonHeadBack();
		finish();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.a_reg_mode_btn_phone:
			intentDoActivity(A_RegMode.this, A_RegPhoneInput.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.a_reg_mode);
	}

}
