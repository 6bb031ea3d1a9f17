/*
 * Collects a nickname and password for a phone-number registration, checks them locally, posts a
 * hashed password to the registration service and handles the reply. The phone number arrives in
 * the serializable "regMsg" extra, which getBundle reads and init copies. A submit click runs
 * requestService, which builds a RegEntity for regRequest. regRequest validates, hashes and posts,
 * and the handshake callback hands the response body to doCommand. On success doCommand stores the
 * session and user locally, then either opens MaternitySet or sends a profile update whose reply
 * goes to doCommand_manter, which picks the next screen.
 */
package com.calratra.expect.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calratra.expect.R;
import com.calratra.expect.account.AccountMd5;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.A_RegPhoneEntity;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.RegEntity;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.dp.UserDB;
import com.calratra.expect.http.AddCity;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.ToastUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 手机注册输入密码
 */
public class A_RegPhoneSetPassword extends BaseActivity {
	@BindView(id = R.id.a_reg_phone_check_oauth_et_password)
	private EditText etPassword = null;
	@BindView(id = R.id.a_reg_phone_check_oauth_et_passwordHint)
	private TextView tvPasswordHint = null;
	@BindView(id = R.id.a_reg_phone_check_oauth_et_nick)
	private EditText etName = null;
	@BindView(id = R.id.a_reg_phone_check_oauth_et_nickhint)
	private TextView tvNameHint = null;

	@BindView(id = R.id.a_reg_phone_check_oauth_btn_submit, click = true)
	private Button btnSubmit = null;
	@BindView(id = R.id.rootCommon)
	private LinearLayout llCommon = null;

	/**
	 * requestService and regRequest overwrite the username and password on each submit. doCommand
	 * later copies passwordStr and passwordStrMd5 into the saved EnterEntity, so they must still
	 * hold the submitted values when the reply arrives.
	 */
	private String userNameStr = null;
	private String passwordStr = null;
	private String phoneStr = null;
	private String emailStr = null;
	/**
	 * Set in regRequest from the username and password, sent as "psd", and stored with the account
	 * in doCommand.
	 */
	private String passwordStrMd5 = null;
	private A_RegPhoneEntity a_RegPhoneEntity;

	/**
	 * Value of the "fromWhere" extra. "sync" is forwarded to MaternitySet and also decides the
	 * screen chosen in doCommand_manter.
	 */
	private String fromWhere;
	/**
	 * Invitation code from the "yaoqing" intent extra. It is sent as "invitation" only when
	 * non-empty.
	 */
	private String mYaoqing;
	private SharedPreferences.Editor editor;
	private SharedPreferences sharePreferences;

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

	/**
	 * Reads the registration entity and the origin marker from the incoming bundle. init copies
	 * the phone only when the entity is present, so otherwise phoneStr stays null.
	 */
	public void getBundle(Bundle bundle) {
		a_RegPhoneEntity = (A_RegPhoneEntity) bundle
				.getSerializable("regMsg");
		fromWhere = bundle
				.getString("fromWhere");
	}

	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.a_reg_phone_check_oauth_btn_submit:
			requestService();
			break;
		}
	}

	@Override
	protected void commonHeadBack() {
		super.commonHeadBack();
		this.finish();
	}

	@Override
	public void init() {
		// The shared header view is attached to this layout's root before its title is set.
		llCommon.addView(vCommonHead);
		tvTitle.setText("手机注册");
		mYaoqing=getIntent().getStringExtra("yaoqing");
		if(a_RegPhoneEntity!=null){
		phoneStr = a_RegPhoneEntity.getPhone();
		}
		// On focus, the separate hint label is hidden and the field's own hint is cleared. Neither
		// is restored when focus leaves.
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvPasswordHint.setVisibility(View.INVISIBLE);
					etPassword.setHint("");
				}
			}
		});
		etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvNameHint.setVisibility(View.INVISIBLE);
					etName.setHint("");
				}
			}
		});
	}

	public void requestService() {
		// 注册请求
		RegEntity regEntity = new RegEntity();
		// Category 2 selects the phone branch in regRequest, where the phone number takes the
		// place of the email value.
		regEntity.setCatid(2);// 手机注册
		
		userNameStr = etName.getText().toString();
		passwordStr = etPassword.getText().toString();
		regEntity.setUserName(userNameStr);
		regEntity.setPassword(passwordStr);
			regEntity.setPhone(phoneStr);
		
		Random random =new Random();
		//随机生成一个四位数字
		int min=1000;
		int max=9999;
		int code=random.nextInt(max)%(max-min+1)+min;
		regRequest(regEntity);

	};

	/**
	 * Checks the rules in a fixed order and shows a toast for the first one that fails: both
	 * fields filled, phone format, username length 4-16, username not all digits, then the
	 * password pattern. The result is false on every path; the outcome reaches the user through
	 * toasts and the asynchronous callback.
	 */
	public boolean regRequest(RegEntity msg) {
		userNameStr = msg.getUserName();
		passwordStr = msg.getPassword();
		emailStr = msg.getEmail();

		if (StringUtils.isEmpty(msg.getUserName()) || StringUtils.isEmpty(msg.getPassword())) {
			Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();

		} else {
			int regCatid = msg.getCatid();
			if (regCatid == 1) {// 邮箱注册
				emailStr = msg.getEmail();
				if (StringUtils.isEmail(emailStr) == false) {
					Toast.makeText(this, "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
				}
			} else if (regCatid == 2) {// 手机注册
				// For phone registration emailStr takes the phone number, so the "uemail"
				// parameter carries the phone.
				emailStr = msg.getPhone();
				if (StringUtils.isPhone(msg.getPhone()) == false) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			if (!isUserName(userNameStr)) {
				Toast.makeText(this, "请输入4-16位用户名", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (isNum(userNameStr)) {
				Toast.makeText(this, "用户名不能是纯数字", Toast.LENGTH_SHORT).show();
				return false;
			}

			// Requires 6-16 ASCII letters or digits, not all digits and not all letters. "abc123"
			// passes; "123456" and "abcdef" fail, and "abc_12" fails on the underscore.
			if (!passwordStr.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$")) {
				Toast.makeText(this, "请输入包含数字和字母的6-16位密码", Toast.LENGTH_SHORT).show();
				return false;
			}
			KJStringParams params = new KJStringParams();
			try {
				// The password goes through Md5_16, the username is put in front, and the joined
				// text goes to secondMd5 with the UTF-16LE charset name.
				passwordStrMd5 = AccountMd5.secondMd5(userNameStr + AccountMd5.Md5_16(passwordStr), "UTF-16LE");
			} catch (Exception e) {
				e.printStackTrace();
			}
    		params.put("uname", userNameStr);// 用户名
			params.put("psd", passwordStrMd5);// MD5加密密码
			params.put("uemail", emailStr);
			if (mYaoqing!=null&&!mYaoqing.equals("")) {
				params.put("invitation", mYaoqing);
			}
			params.put("st", "1");
			KJHttpDes kjHttp = new KJHttpDes(this);
			kjHttp.post("http://open.api.app.example/app/user/reg?", params, new HandshakeStringCallBack(this, true) {
				@Override
				public void onSuccess(String json) {
					super.onSuccess(json);
				}
				
				@Override
				public void onHandshakeSuccess(String data, int code, String msg) {
					// An empty body counts as a failed registration; any other body is parsed by
					// doCommand.
					if (data != null && !data.equals("")) {
						A_RegPhoneSetPassword.this.doCommand(data);
					} else {
						Toast.makeText(A_RegPhoneSetPassword.this, "注册失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(A_RegPhoneSetPassword.this, "网络请求失败",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		return false;
	}

	/**
	 * Length counts UTF-16 chars. "abc" fails, while "abcd" and any 16-char name pass.
	 */
	public boolean isUserName(String userName) {
		int length = userName.length();
		if (length >= 4 && length <= 16) {
			return true;
		}
		return false;
	}

	/**
	 * True only for one or more digits. "1234" is true; "a1234" and "" are false.
	 */
	public boolean isNum(String userName) {
		String pattern = "^\\d\\d*$";
		if (userName.matches(pattern)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parses the registration reply. Code 8200 marks the account as signed in, saves user_token
	 * from data.user_token.user_token, and stores an EnterEntity built from userInfo with both the
	 * raw and the hashed password. Other listed codes show a matching toast. A missing key read
	 * with getInt or getJSONObject raises JSONException, which is only printed, so neither a
	 * screen change nor a toast follows.
	 */
	@Override
	public void doCommand(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int code = json.getInt("code");
			if (code == 8200) {
				
				AccountStatus accountStatus = AccountStatus
						.getAccountStatusInstance();

				accountStatus.setSucceed(true);
				JSONObject userInfo = json.getJSONObject("userInfo");
				JSONObject  dataJson = json.getJSONObject("data");
				//user_token值
				JSONObject  jsonObject =  dataJson.optJSONObject("user_token") ;
				String  user_token =  jsonObject.optString("user_token");
				SharePrefUtil.saveString(aty, "user_token", user_token);
				EnterEntity enterEntity = new EnterEntity();
				String uName = userInfo.getString("UserName");
				int uid = userInfo.getInt("UserId");
				enterEntity.setUserId(String.valueOf(uid));
				enterEntity.setUserName(uName);
				String  avatarUrl=userInfo.getString("AvatarUrl");
    			enterEntity.setAvatarUrl(avatarUrl);
				enterEntity.setPassword(passwordStr);
				enterEntity.setPasswordMd5(passwordStrMd5);
				enterEntity.setEmail("");
				enterEntity.setEmailOrname(1);
				accountStatus.setEnterEntity(enterEntity);
				
				// The account is persisted in UserDB. Then the "isfirst" flag in the "isFirst"
				// preferences is set to false.
				UserDB userDB = UserDB.getInstance(this);
				userDB.save(enterEntity);
				sharePreferences = getSharedPreferences("isFirst",
						Context.MODE_PRIVATE);
				editor = sharePreferences.edit();
				editor.putBoolean("isfirst", false);
				editor.commit();
				if("qq".equals("qq")){
			    SharePrefUtil.saveString(aty, "isTan", "yes");
			    }
				// A stored UserMsgEntity decides the next step. With none, MaternitySet opens.
				// With a selected date, that date, the new user id and the "app_period" preference
				// (default "-1") are uploaded, and the reply goes to doCommand_manter. Without a
				// date, MaternitySet opens directly.
				UserMsgEntityDAO dao = new UserMsgEntityDAO(A_RegPhoneSetPassword.this);
				UserMsgEntity entity = dao.select();
				if (entity == null) {
					Bundle bundle = new Bundle();
					// A "sync" origin is passed on to MaternitySet.
					if (fromWhere != null && fromWhere.equals("sync")) {
						bundle.putString("fromWhere", "sync");
					}
					intentDoActivity(this, MaternitySet.class, false, bundle);
					finish();
				} else {
					AddCity addCty = new AddCity(this);
					String date =entity.getSelectUseDate();
					if (date!=null&&!date.equals("")) {
						KJHttpDes httpDes=new KJHttpDes(this);
    					KJStringParams params=new KJStringParams();
    					params.put("uid",enterEntity.getUserId());
    					params.put("childBirthDate",date);
    					params.put("period", SharePrefUtil.getString(aty, "app_period", "-1"));
    					httpDes.post("http://open.api.app.example/app/user/update?",params,new HandshakeStringCallBack(this,false) {
    						
							@Override
							public void onHandshakeSuccess(String data, int code, String msg) {
								A_RegPhoneSetPassword.this.doCommand_manter(data);
							}
    						@Override
    						public void onFailure(Throwable t, int errorNo, String strMsg) {
    							super.onFailure(t, errorNo, strMsg);
    							Toast.makeText(A_RegPhoneSetPassword.this, "网络请求失败",
    									Toast.LENGTH_SHORT).show();
    						}
    					});
					} else {
						intentDoActivity(this, MaternitySet.class);
						finish();
					}
				}
			}else if(code == 8600){
				//用户名已经存在
				ToastUtil.toast(this, "用户名已经存在");
				return;
			} else if (code == 8601) {
				// 邮箱已经存在
				ToastUtil.toast(this, "邮箱已经存在");
				return;
			} else if (code == 8504) {
				ToastUtil.toast(this, "用户名格式只能由中文、字母、数字、下划线组成");
				return;
			} else if (code == 8505) {
				ToastUtil.toast(this, "用户名含有违禁词,注册失败");
				return;
			} else if (code == 8100) {
				ToastUtil.toast(this, "用户名不能是纯数字");
				return;
			} else {
				ToastUtil.toast(this, "注册失败");
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the profile update reply. On 8200 the account status runs successAddExecute; a
	 * "sync" origin then continues to MaternitySet, and any other origin opens Main. Other codes
	 * show the server's "msg". Any exception, including a parse error, shows the network failure
	 * toast.
	 */
	protected void doCommand_manter(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int code = json.getInt("code");
			if (code == 8200) {
				AccountStatus.getAccountStatusInstance().successAddExecute(A_RegPhoneSetPassword.this);
				if (fromWhere!=null&&fromWhere.equals("sync")) {
					Bundle bundle = new Bundle();
					if (fromWhere!=null&&fromWhere.equals("sync")) {
						bundle.putString("fromWhere", "sync");
					}
					intentDoActivity(this, MaternitySet.class, false, bundle);
					finish();
				}else{
					// Asks KJActivityManager to finish the other activities except this class
					// before Main starts. This screen then closes itself with finish.
					KJActivityManager.create().finishOthersActivity(A_RegPhoneSetPassword.class);
					intentDoActivity(this, Main.class,false);
					finish();
				}
			} else {
				ToastUtil.toast(A_RegPhoneSetPassword.this, json.optString("msg"));
			}
		}catch (Exception e) {
			ToastUtil.toast(A_RegPhoneSetPassword.this, "网络请求失败");
        }
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.a_reg_phone_set_password);
	}
}
