/*
 * The first phone sign-up step checks the typed number, posts it as "mobile" to the SMS endpoint
 * through KJHttpDes, and hands the handshake reply data to doCommand. doCommand reads the JSON
 * code. On 8200 it bundles an A_RegPhoneEntity made from the sent number, together with the
 * trimmed invite text, and opens A_RegPhoneSetPassword. Otherwise it shows the server message or a
 * default toast. phoneStr is written in requestService and read later in doCommand, so the number
 * passed on is the one that was sent, even if the field was edited meanwhile.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calratra.expect.R;
import com.calratra.expect.bean.A_RegPhoneEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 手机注册第一步：输入手机号（和可选的邀请码），发送短信（user/sendsms）成功后去设置用户名和密码。
 */
public class A_RegPhoneInput extends BaseActivity {
	@BindView(id = R.id.rootCommon)
	private LinearLayout llCommon = null;
	@BindView(id = R.id.a_reg_phone_input_et_phone)
	private EditText etPhone = null;
	@BindView(id = R.id.a_reg_phone_input_et_invite)
	private EditText etInvite = null;
	@BindView(id = R.id.a_reg_phone_input_btn_next, click = true)
	private Button btnNext = null;

	/**
	 * Copy of the number taken when the request is sent. doCommand uses this copy rather than
	 * re-reading etPhone.
	 */
	private String phoneStr = null;

	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void init() {
		// vCommonHead is inherited from BaseActivity and is added to this screen's root so the
		// shared header, with tvTitle, shows here.
		llCommon.addView(vCommonHead);
		tvTitle.setText("手机注册");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.a_reg_phone_input_btn_next) {
			requestService();
		}
	}

	@Override
	public void requestService() {
		phoneStr = etPhone.getText().toString().trim();
		// A rejected number stops here, so no request is sent, yet phoneStr already holds the
		// rejected text.
		if (!StringUtils.isPhone(phoneStr)) {
			ToastUtil.toast(this, "请输入正确的手机号");
			return;
		}
		KJStringParams params = new KJStringParams();
		params.put("mobile", phoneStr);
		new KJHttpDes(this).post("http://open.api.app.example/app/user/sendsms?", params,
				new HandshakeStringCallBack(this, true) {

					@Override
					public void onHandshakeSuccess(String data, int code, String msg) {
						doCommand(data);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastUtil.toast(A_RegPhoneInput.this, "网络请求失败");
					}
				});
	}

	@Override
	public void doCommand(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// A reply without an integer code makes getInt throw JSONException, which is only
			// printed, so the user sees no message at all.
			if (json.getInt("code") == 8200) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("regMsg", new A_RegPhoneEntity(phoneStr));
				// The invite text is read now, when the reply arrives, not when the request was
				// sent. It may be an empty string because the field is optional.
				bundle.putString("yaoqing", etInvite.getText().toString().trim());
				intentDoActivity(this, A_RegPhoneSetPassword.class, false, bundle);
			} else {
				String msg = json.optString("msg");
				// optString gives an empty string for a missing msg, which falls back to the
				// default text.
				ToastUtil.toast(this, StringUtils.isEmpty(msg) ? "短信发送失败" : msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void commonHeadBack() {
		super.commonHeadBack();
		finish();
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.a_reg_phone_input);
	}
}
