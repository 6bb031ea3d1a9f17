/*
 * Password-recovery screen that receives a phone number in its bundle, shows it in a toast, and
 * looks up the user with that number. requestService URL-encodes the number into the query. The
 * handshake success passes the JSON to doCommand, which reads data.userInfo.NickName and shows it
 * in a toast. The eye icon switches the password field between plain and masked text, with
 * isDisplay tracking the current mode.
 */
package com.calratra.expect.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.ui.BindView;

public class ResetPassword extends MyActivity {
	@BindView(click = true, id = R.id.common_head_rl_back_in_head)
	private RelativeLayout rlBack;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	private EditText mPhonePassword;
	private Button mSubmit; // 提交
	/**
	 * false means the password is masked; each tap on the icon flips it.
	 */
	private boolean isDisplay = false;
	private ImageView mDisplayOrHide;
	private String phoneNum;

	@Override
	public void getBundle(Bundle bundle) {
		// The caller puts the number under the "phoneNum" key; it is used again in requestService.
		phoneNum = bundle.getString("phoneNum");
		Toast.makeText(this, phoneNum, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void init() {
		tvTitle.setText("找回密码");
		mPhonePassword = (EditText) findViewById(R.id.phone_password);
		mDisplayOrHide = (ImageView) findViewById(R.id.display_or_hide);
		mSubmit = (Button) findViewById(R.id.submit);
		// Routes icon taps to the onClick override below.
		mDisplayOrHide.setOnClickListener(this);
		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				aty.finish();
			}
		});
		requestService();
	}

	@Override
	public void requestService() {
		KJHttpDes kjHttp = new KJHttpDes(this);
		// Uri.encode keeps characters such as '+' in the number from breaking the query string.
		kjHttp.urlGet("http://open.api.service.example/app/user/get?&mobile=" + Uri.encode(phoneNum),
				new HandshakeStringCallBack(this, false) {
					@Override
					public void onHandshakeSuccess(String data, int code,
							String msg) {
						doCommand(data);
					}

				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.display_or_hide:
			// When masked, HideReturnsTransformationMethod shows the text plainly; the next tap
			// restores PasswordTransformationMethod.
			if (!isDisplay) {
				mPhonePassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				isDisplay = true;
			} else {
				mPhonePassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				isDisplay = false;
			}
			break;
		}
	}

	@Override
	public void doCommand(String data) {
		try {
			// A JSONException is only logged, so malformed input shows nothing.
			JSONObject jasonObject = new JSONObject(data);
			JSONObject dataJason = jasonObject.optJSONObject("data");
			// If "data" or "userInfo" is missing or not an object, the method returns without a
			// toast.
			JSONObject mobileJason = dataJason == null ? null : dataJason.optJSONObject("userInfo");
			if (mobileJason == null) {
				return;
			}
			// optString gives an empty string when NickName is absent, so the toast can be blank.
			String nickName = mobileJason.optString("NickName");
			Toast.makeText(this, nickName, Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.reset_password);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the screen, and the event is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			aty.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
