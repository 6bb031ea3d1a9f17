/*
 * Inflates the phone-registration form and collects the phone, user name and password fields. When
 * the register button is clicked, it packs the three values into a RegEntity with catid 2 and
 * passes it to the RegRequest given through setRegRequest. The host places getView() in its
 * layout.
 */
package com.calratra.expect.util.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Reg;
import com.calratra.expect.bean.RegEntity;

/**
 * 注册页里的手机号注册：填手机号、用户名和密码，点注册后交给 RegRequest（catid 2）。
 */
public class A_RegPhone {

	private View view;
	private EditText etPhone;
	private EditText etUserName;
	private EditText etPassword;
	private AccountStatus.RegRequest regRequest;

	public A_RegPhone(A_Reg activity) {
		view = activity.getLayoutInflater().inflate(R.layout.a_reg_phone, null);
		etPhone = (EditText) view.findViewById(R.id.a_reg_phone_et_phone);
		etUserName = (EditText) view.findViewById(R.id.a_reg_phone_et_userName);
		etPassword = (EditText) view.findViewById(R.id.a_reg_phone_et_password);
		Button btnReg = (Button) view.findViewById(R.id.a_reg_phone_bt_reg);
		btnReg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks made before setRegRequest has supplied a callback do nothing.
				if (regRequest == null) {
					return;
				}
				RegEntity regEntity = new RegEntity();
				regEntity.setCatid(2);// 手机注册
				// Values are only trimmed here. Empty fields are still sent, as empty strings.
				regEntity.setPhone(etPhone.getText().toString().trim());
				regEntity.setUserName(etUserName.getText().toString().trim());
				regEntity.setPassword(etPassword.getText().toString().trim());
				regRequest.regRequest(regEntity);
			}
		});
	}

	public void setRegRequest(AccountStatus.RegRequest regRequest) {
		this.regRequest = regRequest;
	}

	public View getView() {
		return view;
	}
}
