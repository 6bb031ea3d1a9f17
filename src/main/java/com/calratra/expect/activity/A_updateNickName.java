/*
 * Lets the user change their nickname and send it to the server. The current nickname arrives as
 * an intent extra and fills the edit box. The save button checks that the trimmed text is not
 * empty, then posts it with the logged-in user's id. doCommand reads the reply code and either
 * shows a message or finishes with the new nickname. Leaving by back finishes with a different
 * result code, so the caller can tell the two exits apart.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;

/**
 * 修改昵称
 * 
 */
public class A_updateNickName extends MyActivity {

	@BindView(id = R.id.a_nickname_save)
	private TextView a_nickname_save = null; // 保存
	@BindView(id = R.id.a_updatenickname_edit)
	private EditText a_updatenickname_edit = null; // 编辑框
	@BindView(id = R.id.btn_back)
	private RelativeLayout btn_back = null; // 返回
	private AccountStatus accountStatus; 
	private String nickname = null; // 当前界面填写的昵称
	private EnterEntity enterEntity; 

	/**	 
	 * 读取传入的昵称
	 */
	@Override
	public void getBundle(Bundle bundle) {
		// The value comes from the launching intent, not from the bundle argument; a missing extra
		// leaves nickname null and the edit box empty.
		nickname = getIntent().getStringExtra("nickname");

	}
	/**
	 * 设置当前要加载的xml文件
	 */
	@Override
	public void setRootView() {
		setContentView(R.layout.a_updatenickname);

	}

	/**
	 * 初始化界面和账户信息
	 */
	@Override
	public void init() {
		if (nickname != null) {
			a_updatenickname_edit.setText(nickname);
			// Puts the cursor after the last character, so the user can keep typing or delete from
			// the end.
			a_updatenickname_edit.setSelection(nickname.length());
		}
		setonClickListener();
		accountStatus=AccountStatus.getAccountStatusInstance();
		// The listener is registered before enterEntity is read, but the save handler only uses it
		// on click, after init has returned.
		enterEntity = accountStatus.getEnterEntity();
	}

	private void setonClickListener() {
		a_nickname_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (a_updatenickname_edit != null
						&& !a_updatenickname_edit.getText().toString().trim().equals("")) {
					// The field is overwritten with the trimmed text, so doCommand returns exactly
					// the value that was posted.
					nickname = a_updatenickname_edit.getText().toString().trim();
					KJHttpDes http = new KJHttpDes(A_updateNickName.this);
					KJStringParams params = new KJStringParams();
					params.put("uid", enterEntity.getUserId());
					params.put("nickname", nickname);
					http.post("http://open.api.example/app/user/update?",
							params,
							new HandshakeStringCallBack(A_updateNickName.this,false) {
								@Override
								public void onHandshakeSuccess(String data,
										int code, String msg) {
									doCommand(data);	
								}
								@Override
								public void onFailure(Throwable t,
										int errorNo, String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									ToastUtil.toast(A_updateNickName.this, "网络连接失败");
								}
							});

				} else {
					ToastUtil.toast(A_updateNickName.this, "昵称不能为空 ");
				}

			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onTouchBack();

			}
		});

	}

	@Override
	public void requestService() {

	}

	/**
	 * 解析数据
	 */
	@Override
	public void doCommand(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int code = json.getInt("code");
			// Only code 8200 returns the new nickname with result 5555 and closes the screen;
			// 8503, 8507 and 8508 each show their own message, and any other code shows a generic
			// failure while the screen stays open.
			if (code == 8200) {
				Intent intent = new Intent();
				intent.putExtra("nickname", nickname);
				setResult(5555, intent);
				finish();
			} else if (code == 8503) {
				ToastUtil.toast(A_updateNickName.this, "昵称超长");
			} else if (code == 8507) {
				ToastUtil.toast(A_updateNickName.this, "昵称一月只能修改一次，本月不能再修改");
			} else if (code == 8508) {
				ToastUtil.toast(A_updateNickName.this, "昵称不能重复");
			} else {
				ToastUtil.toast(A_updateNickName.this, "昵称更改失败");
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON is only logged, so the user sees no message.
			e.printStackTrace();
		}
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();

		Intent intent = new Intent();
		// Result -5555 carries no nickname, so the caller can leave its value unchanged.
		setResult(-5555, intent);
		finish();
	}
}
