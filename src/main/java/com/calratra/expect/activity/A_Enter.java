/*
 * Login screen: signs a user in with a name, email or phone plus password, or through QQ or Sina,
 * then reconciles the due date held by the server with the one saved locally. Each successful
 * login reply goes to doCommand, which saves the token, fills the account entity and requests the
 * profile. doCommand_getInfo then stores the profile and, depending on the logo_flag passed in the
 * bundle, returns a result, opens due-date setup or syncs dates through sendMaternity.
 * enterEntity, accountStatus, entity, dao and dialog are shared across these asynchronous
 * callbacks, so each must be set before a later step reads it.
 */
package com.calratra.expect.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lanvorix.framework.app.MyActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.fb.util.Log;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountMd5;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.BabyEntity;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.TagAndAlias;
import com.calratra.expect.bean.TagAndAliasDAO;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.dp.UserDB;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.http.TaskAlias;
import com.calratra.expect.http.TaskTags;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.LocationUtil;
import com.calratra.expect.util.MeUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.AutoTextViewAdapter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.KJLoger;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.utils.StringUtils;

public class A_Enter extends MyActivity {
    @BindView(click = true, id = R.id.btn_back)
	private RelativeLayout btBack = null;

	/**
	 * Holds the local due-date record: doCommand_getInfo loads it, and sendMaternity, the conflict
	 * dialog and the tagging step read or update it later.
	 */
	UserMsgEntityDAO dao;
	UserMsgEntity entity;

	@BindView(click = true, id = R.id.a_enter_bt_enter)
	private Button btEnter = null;
	@BindView(click = true, id = R.id.clear_username_relative)
	private RelativeLayout clear_username_relative;
	@BindView(click = true, id = R.id.clear_username)
	private ImageView clear_username=null;
	@BindView(click = true, id = R.id.clear_pass_relative)
	private RelativeLayout clear_pass_relative;
	@BindView(click = true, id = R.id.clear_pass)
	private ImageView clear_pass=null;
	@BindView(id = R.id.a_enter_et_userName)
	private AutoCompleteTextView etUserName = null;
	@BindView(id = R.id.a_enter_et_password)
	private EditText etPassword = null;
	@BindView(click = true, id = R.id.a_enter_et_registered)
	private TextView registered = null;
	@BindView(click = true, id = R.id.a_enter_forget_pass)
	private TextView a_enter_forget_pass = null;
	/**
	 * Password-recovery page opened in C_WebView from the forget-password link.
	 */
	private String pass_url = "http://user.babycare.example/FindPwd3g.aspx?from=app";
	/**
	 * The account being built: doCommand fills its login fields and doCommand_getInfo adds the
	 * profile and child list before saving it.
	 */
	EnterEntity enterEntity;
	AccountStatus accountStatus;
	/**
	 * City tag built by addTask, sometimes inside the asynchronous location callback.
	 */
	String location = null;

	@Override
	public void getBundle(Bundle bundle) {
		if (bundle != null) {
			// The code reacts to the values "sync", "logo" and "me"; with no bundle or no key,
			// logo_flag stays null, and doCommand_getInfo treats that as a plain login.
			logo_flag = bundle.getString("logo");
		}
	}


	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.a_enter);
	}

	private String logo_flag;

	@Override
	public void widgetClick(View v) {
		// 先调用下父类处理一些东西
		super.widgetClick(v);
		// 再处理自己的东西
		switch (v.getId()) {
		case R.id.clear_username_relative:
			if (etUserName != null) {
				if (!etUserName.getText().toString().trim().equals("")) {
					etUserName.setText("");
					// Clearing either field turns off isFirst, after which focusing the name field
					// no longer brings back its clear icon.
					isFirst=false;
					clear_username.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case R.id.clear_pass_relative:
			if (etPassword != null) {
				if (!etPassword.getText().toString().trim().equals("")) {
					etPassword.setText("");
					isFirst=false;
					clear_pass.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case R.id.a_enter_bt_enter:
			requestService();
			break;

		case R.id.a_enter_et_registered:

			Intent intent = new Intent(this, A_RegMode.class);
			startActivity(intent);

			break;
		case R.id.a_enter_forget_pass:

			 Bundle bundle=new Bundle(); 
             bundle.putString("url", pass_url); 
             bundle.putString("title", "手机孕育"); 
             bundle.putBoolean("isNeedHead", true); 
             // Script run when the page loads; it removes the first element with class header, so
             // only this screen's own title bar shows above the recovery page.
             bundle.putString("insertJs","javascript:window.onload=function(){var title=document.getElementsByClassName(\"header\")[0];title.parentNode.removeChild(title);}");
             intentDoActivity(this, C_WebView.class, false, bundle);
			break;

		case R.id.a_enter_btn_sinalogin:
			loginSina();
			break;
		case R.id.a_enter_btn_qqlogin:
			loginQQ();
			break;

		case R.id.btn_back:

			onTouchBack();
			break;
		default:
			break;
		}
	}

	private SharedPreferences sharePreferences;
	private SharedPreferences.Editor editor;

	private AutoTextViewAdapter autoadapter;


	private Display mDisplay;
	@Override
	protected void onResume() {
		super.onResume();

		// Read on each resume because the drop-down height below is a fraction of the display
		// height.
		mDisplay = getWindowManager().getDefaultDisplay();
		autoadapter = new AutoTextViewAdapter(this);
		etUserName.setAdapter(autoadapter);
		etUserName.setThreshold(1);
		// A new watcher is attached on each resume. After every edit it rebuilds the suggestion
		// list from scratch and forces the drop-down open.
		TextWatcher watcher_username = new TextWatcher() { 

	        @Override 
	        public void onTextChanged(CharSequence s, int start, int before, int count) {     
	        } 
	 
	           @Override 
	           public void beforeTextChanged(CharSequence s, int start, int count, int after) { 

	           }    
	 
	           @Override 
	           public void afterTextChanged(Editable s) { 
	        	   
	               String input = s.toString();
	               
	               
	               // Cleared before autoAddEmails refills it, so the suggestions reflect only the
	               // current text.
	               autoadapter.mList.clear();
	               autoAddEmails(input);
	               autoadapter.notifyDataSetChanged();
	               Drawable d =getResources().getDrawable(R.drawable.login_houzui);
	               etUserName.setDropDownBackgroundDrawable(d);
	               etUserName.showDropDown();   
	               // Worked example: on a display 1920 pixels high, 1920 / 3.9 = 492.3, which the
	               // cast turns into 492 pixels.
	               etUserName.setDropDownHeight((int) (mDisplay.getHeight() / 3.9));
	               etUserName.setDropDownVerticalOffset(20);
	               if (etUserName.getText().toString() != null && !etUserName.getText().toString().equals("")) {
	            	   clear_username.setVisibility(View.VISIBLE);
	    		   } else {
	    			   clear_username.setVisibility(View.INVISIBLE);
	    		   }
	           } 
	       }; 
	      etUserName.addTextChangedListener(watcher_username);  
	      
	}

	@Override
	public void init() {
		String userName = null;
		String password = null;

		// The QQ client is built here so that loginQQ and the QQ listener can use it; it must
		// exist before any QQ button is tapped.
		mTencent = Tencent.createInstance(APP_ID, getApplicationContext());

		TextWatcher watcher_pass = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The password prefill at the end of init runs after this watcher is attached, so
				// that prefill also clears isFirst.
				isFirst=false;
				if (etPassword.getText().toString() != null&&!etPassword.getText().toString().equals("")) {
					clear_pass.setVisibility(View.VISIBLE);
				}else
				{
					clear_pass.setVisibility(View.INVISIBLE);
				}
			}
		};
		etPassword.addTextChangedListener(watcher_pass);
		
		 etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focusing the name field always hides the password clear icon. The name clear
					// icon shows only while isFirst is still true and the field holds non-blank
					// text.
					clear_pass.setVisibility(View.INVISIBLE);
					if (hasFocus) {
						if (etUserName.getText().toString().trim().length() > 0) {
							if (isFirst) {
								clear_username.setVisibility(View.VISIBLE);
								
							} else {
								clear_username.setVisibility(View.INVISIBLE);
							}

						}

					} else {
						clear_username.setVisibility(View.INVISIBLE);
					}
				}
				
			});
		 
		 etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focusing the password field clears isFirst and hides the name clear icon.
					// Its own icon shows only when the field has non-blank text.
					isFirst=false;
					clear_username.setVisibility(View.INVISIBLE);
					if (hasFocus) {
						if (etPassword.getText().toString().trim().length() > 0) {
							clear_pass.setVisibility(View.VISIBLE);

						}

					} else {
						clear_pass.setVisibility(View.INVISIBLE);
					}
				}
			});

		// Prefills the form from the last saved account. A stored email takes precedence over the
		// user name, and setSelection puts the cursor after the text.
		UserDB userDB = UserDB.getInstance(this);
		EnterEntity enterEntity = userDB.select();
		if (enterEntity != null) {
			userName = enterEntity.getUserName();
			password = enterEntity.getPassword();
			String email_entity = enterEntity.getEmail();// 邮箱
			
			if (email_entity != null && !email_entity.equals("")) {
				etUserName.setText(email_entity);
				etUserName.setSelection(email_entity.length());
			} else if ((email_entity == null || email_entity.equals(""))
					&& userName != null) {
				etUserName.setText(userName);
				etUserName.setSelection(userName.length());
			}
			if (etPassword != null && !etPassword.equals("")) {
				etPassword.setText(password);
			}
		}
		// Both icons start hidden whatever the prefill did; the watchers and focus listeners show
		// them later.
		clear_username.setVisibility(View.INVISIBLE);
		clear_pass.setVisibility(View.INVISIBLE);
		initOAuth();
	}

	/**
	 * Registers the Sina SSO handler, so that onActivityResult can pass the Sina client's reply
	 * back to the social SDK.
	 */
	private void initOAuth() {

		// 添加新浪微博的sso授权回调
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
	}

	/**
	 * Social login service shared by initOAuth, loginSina, loginWX and onActivityResult. It is
	 * created with the field, so it exists before init runs.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	/**
	 * Stays true until the user clears a field or edits or focuses the password. While it is true,
	 * focusing a non-empty name field shows its clear icon.
	 */
	private Boolean isFirst=true;
	/**
	 * The due-date conflict dialog, kept in a field so that the sync reply handlers can dismiss it
	 * once the server answers.
	 */
	AlertDialog dialog;

	@Override
	public void requestService() {
		// The name is checked before the password, so a tap shows at most one empty-field toast.
		userNameStr = etUserName.getText().toString();
		if (StringUtils.isEmpty(userNameStr)) {
			Toast.makeText(this, "请输入用户名或邮箱",Toast.LENGTH_SHORT).show();
		} else {
			passwordStr = etPassword.getText().toString();
			if (StringUtils.isEmpty(passwordStr)) {
				Toast.makeText(this, "请输入密码",Toast.LENGTH_SHORT).show();
			} else {

				// Email and phone entries are first looked up to find the account's user name; any
				// other entry goes to login as the user name itself. For example, an entry that
				// passes isEmail is sent as email=<entry>, and the UserName in the reply is what
				// the password hash is built from.
				if (StringUtils.isEmail(userNameStr)
						|| StringUtils.isPhone(userNameStr)) {
					String getField = "";
					// Email is tested first, so an entry that matches both checks is looked up as
					// an email.
					if (StringUtils.isEmail(userNameStr)) {
						getField = "email";
					} else if (StringUtils.isPhone(userNameStr)) {
						getField = "mobile";
					}
					KJHttpDes kjHttp = new KJHttpDes(this);
					kjHttp.urlGet("http://open.api.babycare.example"
							+ "/app/user/get?" + getField + "="
							+ userNameStr, new HandshakeStringCallBack(this,
							false) {

						@Override
						public void onHandshakeSuccess(String data, int code,
								String msg) {

							/** 当检验成功的时候执行此处 **/
							doCommand_getUsername(data);

						}

						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Toast.makeText(A_Enter.this, "网络请求失败", Toast.LENGTH_SHORT).show();
						};
					});
				} else {
					login(userNameStr);
				}

			}
		}
	}

	protected void doCommand_getUsername(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int code = json.getInt("code");
			// Only a success code with a non-empty UserName goes on to login. The typed entry is
			// kept in email so that doCommand stores it, even when the entry was a phone number.
			if (code == 8200) {
				JSONObject content = json.getJSONObject("data");
				JSONObject userInfo = content.getJSONObject("userInfo");
				String UserName = userInfo.getString("UserName");
				if (UserName != null && !UserName.equals("")) {
					this.email = userNameStr;
					login(UserName);
				}
			} else if (code == 8504) {
				ToastUtil.toast(this, "邮箱不存在");
			} else {
				// Every code other than the two checked above gives this same toast, including a
				// failed phone lookup.
				ToastUtil.toast(this, "用户不存在");
			}
		} catch (JSONException e) {
			// A malformed reply is only printed, and the user sees no message.
			e.printStackTrace();
		}
	}

	/**
	 * The hash is built from the name passed in here, which is the resolved user name and not the
	 * typed email or phone.
	 */
	private void login(String userName) {
		KJStringParams params = new KJStringParams();
		try {
			/**
			 * MD5两次加密
			 */
			passwordStrMd5 = AccountMd5.secondMd5(userName
					+ AccountMd5.Md5_16(passwordStr), "UTF-16LE");
		} catch (Exception e) {
			// If hashing fails, the exception is only printed and psd carries whatever
			// passwordStrMd5 already held, which is null on the first attempt.
			e.printStackTrace();
		}

		params.put("uname", userName);
		params.put("psd", passwordStrMd5);

		KJHttpDes kjHttp = new KJHttpDes(this);
		kjHttp.post("http://open.api.babycare.example"
				+ "/app/user/login?", params,
				new HandshakeStringCallBack(this, true) {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(A_Enter.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onHandshakeSuccess(String data, int code,
							String msg) {
						/** 当检验成功的时候执行此处 **/
						doCommand(data);

					}
				});
	}

	/**
	 * These values are kept between requests: the typed password and its hash go into the entity
	 * in doCommand, and email is non-null only after an email or phone lookup.
	 */
	private String passwordStrMd5 = null;
	private String passwordStr = null;
	private String userNameStr = null;
	private String email = null;

	@Override
	public void doCommand(String data) {
		
		try {

			JSONObject json = new JSONObject(data);

			int code = json.getInt("code");
			// Every login path ends here. Only the success code builds the account, and each other
			// listed code maps to its own toast.
			if (code == 8200) {
				/** 接口成功 **/
				accountStatus = AccountStatus.getAccountStatusInstance();
				/** 把成功后的状态存储到AccountStatus中去 **/
				accountStatus.setSucceed(true);
				// The entity already held by AccountStatus is reused when present, so any of its
				// fields that this method does not set are kept.
				enterEntity = accountStatus.getEnterEntity();
				if (enterEntity == null) {
					enterEntity = new EnterEntity();
				}

				JSONObject content = json.getJSONObject("data");
				// user_token 和注册返回的一样在 data.user_token.user_token，之后的请求都带上它
				JSONObject token = content.optJSONObject("user_token");
				// An absent user_token object stores an empty string, so the preference key is
				// written in both cases.
				SharePrefUtil.saveString(aty, "user_token", token == null ? "" : token.optString("user_token"));
				JSONObject userInfo = content.getJSONObject("UserBaseInfo");
				String uName = userInfo.getString("UserName");
				int uid = userInfo.getInt("UserId");
				// email is only set by the email or phone lookup. A direct name login stores an
				// empty email, and that decides what init prefills next time.
				if (email != null && !email.equals("")) {
					enterEntity.setEmail(email);
				} else {
					enterEntity.setEmail("");
				}
				enterEntity.setUserId(uid + "");
				enterEntity.setUserName(uName);
				enterEntity.setPassword(passwordStr);
				enterEntity.setPasswordMd5(passwordStrMd5);
				String avatarUrl = userInfo.getString("AvatarUrl");
				avatarUrl = MeUtil.getImageUrl(avatarUrl);
				enterEntity.setAvatarUrl(avatarUrl);
				enterEntity.setLogin("login");// 注册 登录的标识
				/** 进行登陆成功后的处理 **/

				// 登陆成功并且是有效的才去查询这个用户的数据
				KJStringParams params = new KJStringParams();
				// The profile is fetched using the new user id. Only its reply leads to
				// doCommand_getInfo saving the account, so a failed fetch leaves UserDB unchanged
				// even though AccountStatus already reports success.
				params.put("uid", enterEntity.getUserId());
				KJHttpDes kjHttp = new KJHttpDes(this);
				try {
					kjHttp.post("http://open.api.babycare.example"
							+ "/app/user/get?", params,
							new HandshakeStringCallBack(this, false) {

								@Override
								public void onHandshakeSuccess(String data,
										int code, String msg) {
									if (data != null && !data.equals("")) {

										doCommand_getInfo(data);
									}

								}

								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									Toast.makeText(A_Enter.this, "请求用户信息失败", Toast.LENGTH_SHORT).show();
								};
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (code == 8502) {
				Toast.makeText(this, "用户名不存在",Toast.LENGTH_SHORT).show();
			} else if (code == 8503) {
				Toast.makeText(this, "密码不正确",Toast.LENGTH_SHORT).show();
			} else if (code == 8506)

			{
				Toast.makeText(this, "此帐号已被封禁,禁止登陆", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "用户名或密码不正确",Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {

			// Also reached when a success reply lacks UserBaseInfo or one of its fields, since
			// getJSONObject and getString throw on a missing key.
			KJLoger.debugLog(this.getClass().getName(), e.getMessage());
			Toast.makeText(this, "请稍后重试",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * Set only after doCommand_getInfo handles a success reply; onTouchBack uses it to decide
	 * whether a "me" caller receives result 1.
	 */
	private boolean isLogin = false;

	protected void doCommand_getInfo(String data) {
		ArrayList<BabyEntity> list;
		JSONObject object_babyInfo;
		try {
			JSONObject json = new JSONObject(data);
			int code = json.getInt("code");
			if (code == 8200) {
				/** 接口成功 **/
				JSONObject object_contenet = json.getJSONObject("data");
				JSONObject object_userInfo = object_contenet
						.getJSONObject("userInfo");
				String nickName = object_userInfo.getString("NickName");
				String gender = object_userInfo.getString("Gender");
				enterEntity.setNickName(nickName);
				enterEntity.setGender(gender);

				// Each childInfo element becomes a BabyEntity. An empty array yields an empty
				// list, which makes birthDate null below.
				JSONArray array01 = object_contenet.getJSONArray("childInfo");
				list = new ArrayList<BabyEntity>();
				for (int i = 0; i < array01.length(); i++) {
					object_babyInfo = array01.getJSONObject(i);
					String babyName = object_babyInfo.getString("Name");
					String babyGender = object_babyInfo.getString("Gender");
					String babyBirth = object_babyInfo.getString("BirthDate");
					BabyEntity babyEntity = new BabyEntity();
					babyEntity.setBabyName(babyName);
					babyEntity.setBirthDate(babyBirth);
					babyEntity.setGender(babyGender);
					list.add(babyEntity);
				}

				enterEntity.setBabyList(list);
				accountStatus.setEnterEntity(enterEntity);

				UserDB userDB = UserDB.getInstance(this);
				// Saved before any branching on logo_flag, so every outcome keeps the account for
				// the next start.
				userDB.save(enterEntity);

				/**
				 * 登录成功后自动添加alias
				 */

				new TaskAlias(this).execute("1", enterEntity.getUserId());
				accountStatus.successAddExecute(this); // 登录环信聊天, 和注册后一样
				// 数据同步页面打开的登录：登录成功即返回 RESULT_OK，由同步页面继续
				if ("sync".equals(logo_flag)) {
					// Returns before any due-date handling and before the success toast.
					setResult(RESULT_OK);
					finish();
					return;
				}
				// 普通登录（没有 logo）：关闭时返回结果码 1
				if (logo_flag == null) {
					// There is no return here, so a plain login still goes through the date
					// comparison in the final else branch.
					setResult(1);
				}

				dao = new UserMsgEntityDAO(this);
				entity = dao.select();
				Bundle bundle = new Bundle();


				ArrayList<BabyEntity> lists = enterEntity.getBabyList();
				// Only the first child's birth date is used as the due date.
				String birthDate = lists.isEmpty() ? null : lists.get(0).getBirthDate();
				// When opened with "logo", a missing or blank server date, or the first fixed date
				// compared below, leads to MaternitySet. Any other date becomes the local due date
				// and the main screen opens.
				if (logo_flag != null && logo_flag.equals("logo")) {

					if (birthDate == null || birthDate.equals("")) {
						intentDoActivity(this, MaternitySet.class, false,
								bundle);
						return;

					} else {

						// Keeps only the part before the first space; for example, a value shaped
						// "YYYY-MM-DD hh:mm:ss" becomes "YYYY-MM-DD".
						String[] birth_arr = birthDate.split(" ");
						if (birth_arr[0] == null || birth_arr[0].equals("")
								|| birth_arr[0].equals("1900-01-01")) {

							// Both branches open MaternitySet, so the outcome is the same
							// whichever condition matched.
							if (birth_arr[0].equals("1900-01-01")
									|| birth_arr[0].equals("2999-12-31")) {

								intentDoActivity(this, MaternitySet.class,
										false, bundle);
								return;

							} else {
								intentDoActivity(this, MaternitySet.class,
										false, bundle);
								return;
							}

						} else {

							// A new local record replaces the one from dao.select(), with today's
							// date from DateUtil.getYyMmDd as the use date.
							entity = new UserMsgEntity();
							entity.setSelectUseDate(birth_arr[0]);
							entity.setUseDate(DateUtil.getYyMmDd());
							dao.save(entity);

							// Sets isfirst to false in the isFirst preferences file before the
							// main screen opens.
							sharePreferences = getSharedPreferences("isFirst",
									Context.MODE_PRIVATE);
							editor = sharePreferences.edit();
							editor.putBoolean("isfirst", false);
							editor.commit();

							tag();
							intentDoActivity(this, Main.class);
							finish();
						}
					}

				} else {
					// For other callers (null or "me"), the server date is compared with the
					// locally saved one. A missing server date pushes the local date with type 0.
					// A server value equal to either fixed date pushes the local date with type 1
					// if one exists. Equal dates just close the screen, and different dates ask
					// the user to choose.
					String maternity_dao = entity.getSelectUseDate();
					if (birthDate == null || birthDate.equals("")) {
						// 直接把本地预产期传到服务器
						sendMaternity(0);
					} else {
						String[] birth_arr = birthDate.split(" ");
						if (birth_arr[0] == null) {
							sendMaternity(0);
						} else if (birth_arr[0].equals("1900-01-01")
								|| birth_arr[0].equals("2999-12-31")) {
							if (!StringUtils.isEmpty(maternity_dao)) {
								sendMaternity(1);
							}
						} else {
							// The dates match, so nothing needs syncing; a "me" caller also
							// receives result 1.
							if (maternity_dao.equals(birth_arr[0])) {
								if (logo_flag != null
										&& logo_flag.equals("me")) {
									try {
										Intent intents = new Intent();
										setResult(1, intents);
										finish();
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									finish();
								}
							} else {
								// 临时数据和网络数据没有保持一致
								dialog = new AlertDialog.Builder(this)
										.setMessage(
												"检测到你网上的预产期和本地的预产期不一致,请你确认")
										.setPositiveButton(
												maternity_dao,//本地预产期
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														sendMaternity(1);

													}
												})
										.setNegativeButton(birth_arr[0],
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Choosing the server date overwrites the local
														// record instead of calling the server, then retags
														// and moves on to the main screen.
														entity.setSelectUseDate(birth_arr[0]);
														entity.setUseDate(DateUtil.getYyMmDd());
														dao.updateById(entity);
														
														tag();
														
														try {
															// Sets mShowing back to true first; otherwise
															// dismiss would do nothing, because the flag was set
															// to false after show.
															Field field = dialog.getClass()
																	.getSuperclass()
																	.getDeclaredField("mShowing");
															field.setAccessible(true);
															field.set(dialog, true);
														} catch (Exception e) {
															e.printStackTrace();
														}
														if (dialog != null
																&& ((Dialog) dialog).isShowing()) {
															dialog.dismiss();
														}
														KJActivityManager.create().finishOthersActivity(A_Enter.class);
														intentDoActivity(A_Enter.this, Main.class,false);
														finish();
													}
												}).create();

								// The dialog's private mShowing flag is set to false right after
								// show. The automatic dismiss that follows a button click then
								// does nothing, so the dialog stays up while the chosen date is
								// handled. Code that closes it later sets the flag back to true
								// first.
								dialog.show();
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}
				}

				// Shown after every success branch that did not return, including branches that
				// have already called finish.
				ToastUtil.toast(this, "登录成功");
				isLogin = true;
			} else {
				// A non-success profile reply leaves isLogin false, even though doCommand has
				// already marked AccountStatus as succeeded.
				ToastUtil.toast(this, "数据请求失败");
				isLogin = false;
			}
		} catch (JSONException e) {
			isLogin = false;
			e.printStackTrace();
		}

	}

	/**
	 * Pushes the local due date along with the user id. type only picks the reply handler: 0 goes
	 * to doCommand_sendMaternity, which closes the screen, and 1 goes to doCommand_start, which
	 * opens the main screen. With no local date, nothing is sent and no handler runs.
	 */
	private void sendMaternity( final int type) {
		KJHttpDes httpDes = new KJHttpDes(this);
		KJStringParams params = new KJStringParams();// YYYY-MM-DD
		String birthdate=entity.getSelectUseDate();
		params.put("uid", enterEntity.getUserId());
		if (birthdate != null && !birthdate.equals("")) {
			params.put("childBirthDate",birthdate);
			httpDes.post("http://open.api.babycare.example"+ "/app/user/update?", params,
					new HandshakeStringCallBack() {

						@Override
						public void onHandshakeSuccess(String data, int code,
								String msg) {
							if (type == 0) {
								doCommand_sendMaternity(data);
							}else if(type == 1){
								doCommand_start(data);
							}
						

						}

						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Toast.makeText(A_Enter.this, "网络请求失败", Toast.LENGTH_SHORT).show();

						};
					});
		}
	}


	protected void doCommand_start(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int code = json.getInt("code");
			// On success, retags and opens the main screen. The change-limit code closes this
			// screen instead, with result 1 for a "me" caller, and any other code only shows a
			// toast.
			if (code == 8200) {
				ToastUtil.toast(this, "同步成功");
				
				tag();
				
				KJActivityManager.create().finishOthersActivity(A_Enter.class);
				intentDoActivity(this, Main.class, false);
				finish();
			} else if (code == 8800) {
				ToastUtil.toast(this, "预产期修改不能超过三次");
				if (logo_flag != null
						&& logo_flag.equals("me")) {
					try {
						Intent intents = new Intent();
						setResult(1, intents);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					finish();
				}
			} else {
				ToastUtil.toast(this, "同步预产期失败");
			}
			// Restores mShowing before dismissing, as the negative button does. When no dialog was
			// shown, dialog is null, so the reflection ends in the catch and the check below skips
			// dismiss.
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.toast(this, "同步预产期失败");
		}

	}
	
	/**
	 * Same outcomes as doCommand_start, except that on success it only retags and closes this
	 * screen (result 1 for "me") without opening the main screen.
	 */
	protected void doCommand_sendMaternity(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int code = json.getInt("code");
			if (code == 8200) {
				tag();
				
				if (logo_flag != null
						&& logo_flag.equals("me")) {
					try {
						Intent intents = new Intent();
						setResult(1, intents);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					finish();
				}
				} else if (code == 8800) {
					ToastUtil.toast(this, "预产期修改不能超过三次");
					if (logo_flag != null
							&& logo_flag.equals("me")) {
						try {
							Intent intents = new Intent();
							setResult(1, intents);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						finish();
					}
				} else {
					ToastUtil.toast(this, "同步预产期失败");
				}
	
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.toast(this, "同步预产期失败");
		}
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		// Result 1 is set only for a "me" caller once isLogin is true; every other case just
		// finishes.
		if (logo_flag != null && logo_flag.equals("me")) {
			if (isLogin) {
				Intent intents = new Intent();
				setResult(1, intents);
				finish();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Chooses the tag type from the stored TagAndAlias: a tag of "1" passes "1", a null tag or no
	 * record passes "0", and any other stored tag sends nothing.
	 */
	private void tag() {

		TagAndAliasDAO tagandAliasDAO = new TagAndAliasDAO(this);
		TagAndAlias aTagAndAlias = tagandAliasDAO.select();
		if (aTagAndAlias != null) {
			String Tag = aTagAndAlias.getTag();
			if (Tag != null) {
				if (Tag.equals("1")) {
					addTask("1");
				}
			} else {
				addTask("0");
			}
		} else {
			addTask("0");
		}
	}

	/**
	 * Builds push tags from the locally saved due date and a city. The tags are sent only once a
	 * city is known, either from the account or from a location lookup.
	 */
	private void addTask(String type) {
		UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
		UserMsgEntity entity = dao.select();
		// Each call to tag comes after a local due date was saved or sent, so dao.select() finds a
		// record here.
		String date = entity.getSelectUseDate();
		String formatdate = DateUtil.getformat(date);
		/**
		 * 根据预产期和城市添加标签
		 */
		EnterEntity enterentity = accountStatus.getEnterEntity();
		String city = enterentity.getCity();
		if (city != null && !city.equals("")) {
			location = "city_" + city;
			new TaskTags(this).execute(type, "relation_mother",
					"stage_pregnant", formatdate, location);
		} else {
			LocationUtil.getCityByBaidu(this, new LocationUtil.LocationCallBack() {
				
				@Override
				public void callBack(BDLocation position) {
					// Drops the last character of the located city before adding the prefix; for
					// example, "上海市" becomes "city_上海". With no city found, no tags are sent.
					if (position != null && !TextUtils.isEmpty(position.getCity())) {
						location = position.getCity().substring(0,
								position.getCity().length() - 1);
						location = "city_" + location;
						new TaskTags(A_Enter.this).execute(type, "relation_mother",
								"stage_pregnant", formatdate, location);
					}
				}
			});
		}
	}

	/** 腾讯qq登录 **/
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private Tencent mTencent;
	@BindView(click = true, id = R.id.a_enter_btn_qqlogin)
	private Button btnQQLogin = null;
	@BindView(click = true, id = R.id.a_enter_btn_sinalogin)
	private Button btnSina = null;

	/**
	 * With a live QQ session, a tap only logs out. doComplete also logs out after the server
	 * replies, so the next tap starts a new authorization.
	 */
	public void loginQQ() {
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", new BaseUiListener());
		} else {
			mTencent.logout(this);

		}
	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {

			// The SDK's response is cast straight to JSONObject and sent to the server whole as
			// res.
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			KJStringParams params = new KJStringParams();
			params.put("res", values.toString());
			params.put("appAutoReg", "qq");
			KJHttpDes kjHttp = new KJHttpDes(A_Enter.this);
			kjHttp.post("http://open.api.babycare.example"
					+ "/app/user/qqconnect?", params,
					new HandshakeStringCallBack(A_Enter.this, true) {

						@Override
						public void onHandshakeSuccess(String data, int code,
								String msg) {
							/** 当检验成功的时候执行此处 **/
							System.out.println("QQLogin=====" + data);
							doCommand(data);
							if (mTencent.isSessionValid()) {
								mTencent.logout(A_Enter.this);
							}

						}
					});

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(UiError e) {

		}

	}

	public static final String ACTION_NAME = "enter";


	private void loginSina() {
		mController.doOauthVerify(this, SHARE_MEDIA.SINA,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {							
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {

						// Goes on only when authorization returned a uid; cancel and error
						// callbacks do nothing.
						if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {

							
							mController.getPlatformInfo(A_Enter.this,SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(int status,Map<String, Object> info) {
									if (status == 200 && info != null) {
										StringBuilder sb = new StringBuilder();
										Set<String> keys = info.keySet();
										JSONObject json = new JSONObject();
										 // Every platform field is copied as its string form. sb
										 // collects only the key names, for the debug log.
										 for(String key: keys){
											 sb.append(key+"\r\n");
											 try {
												json.put(key, info.get(key).toString());
											
											} catch (JSONException e) {
												e.printStackTrace();
											}
										 }
										 try {
											 // Copies uid into id and screen_name into name, and
											 // sends province and city as 1. If uid or screen_name
											 // is missing, get throws, the remaining puts here are
											 // skipped, and the request still goes out.
											 json.put("id", json.get("uid"));
											 json.put("name", json.get("screen_name"));
											 json.put("province", 1);
											 json.put("city", 1);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										 
										 
										 String data=json.toString();
										 try {
											// The whole JSON is URL-encoded before being put into
											// res; if encoding fails, the raw JSON is sent.
											data = URLEncoder.encode(data, "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										 
										 KJStringParams params = new KJStringParams();
										 params.put("res", data);
										 params.put("appAutoReg", "sina");
											KJHttpDes kjHttp = new KJHttpDes(A_Enter.this);
											kjHttp.post("http://open.api.babycare.example" + "/app/user/sinaconnect?test=1", params,
													new HandshakeStringCallBack(A_Enter.this,true) {
														@Override
														public void onHandshakeSuccess(String data, int code,String msg) {
															System.out.println("新浪返回数据====" + data);
															/** 当检验成功的时候执行此处 **/
															doCommand(data);
														}
													});
										
										Log.d("TestData", sb.toString());
									} else {
										Log.d("TestData", "发生错误：" + status);
									}
								}
							});
						}

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
	}

	/**
	 * Follows the same flow as Sina but for WeChat. The fields are sent as returned, without the
	 * id or name mapping, and the authorization bundle is not checked before user info is fetched.
	 */
	private void loginWX() {

		mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {

					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {

						mController.getPlatformInfo(A_Enter.this, SHARE_MEDIA.WEIXIN,
								new SocializeListeners.UMDataListener() {
									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(int status,Map<String, Object> info) {
										JSONObject json = new JSONObject();
										if (status == 200 && info != null) {
											StringBuilder sb = new StringBuilder();
											Set<String> keys = info.keySet();
											for (String key : keys) {
												sb.append(key
														+ "="
														+ info.get(key)
																.toString()
														+ "\r\n");
												try {
													json.put(key, info.get(key)
															.toString());
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

											String data = json.toString();
											try {
												data = URLEncoder
														.encode(data, "utf-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											System.out.println("请求数据=="+data);
											KJStringParams params = new KJStringParams();
											params.put("res", data);
											params.put("appAutoReg", "wechat");
											KJHttpDes kjHttp = new KJHttpDes(
													A_Enter.this);
											kjHttp.post(
													"http://open.api.babycare.example" + "/app/user/wechatconnect?test=1",
													params,
													new HandshakeStringCallBack(
															A_Enter.this, true) {

														@Override
														public void onHandshakeSuccess(
																String data,
																int code,
																String msg) {
															/** 当检验成功的时候执行此处 **/
															System.out.println("返回数据====="+data);
															doCommand(data);

														}
													});
											Log.d("TestData", sb.toString());
										} else {
											Log.d("TestData", "发生错误："
													+ status);
										}
									}
								});

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(A_Enter.this, "授权取消",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * autoAddEmails checks indices 0 to 17 of this array one by one, so adding or removing a
	 * suffix also requires changing that condition.
	 */
	private static final String[] AUTO_EMAILS = new String[] {
        "@qq.com",
        "@163.com",
        "@sina.com",
        "@yahoo.com.cn",
        "@hotmail.com",
        "@gmail.com",
        "@sohu.com",
        "@yahoo.cn",
        "@tom.com",
        "@yeah.net",
        "@21cn.com",
        "@vip.qq.com",
        "@139.com",
        "@263.net",
        "@sina.com.cn",
        "@live.cn",
        "@sina.cn",
        "@yahoo.com"
    };

    /**
     * 自动添加邮箱的联想后缀
     */
    private void autoAddEmails(String input) {
        if (input.length() > 0) {//输入框字符大于0时开始联想

        	for (int i = 0; i < AUTO_EMAILS.length; i++) {
        		//未输入@或已包含后缀时不再联想
                if (!input.contains("@")
                        || (input.contains(AUTO_EMAILS[0])
                        	||	input.contains(AUTO_EMAILS[1])
                        	||	input.contains(AUTO_EMAILS[2])
                        	||	input.contains(AUTO_EMAILS[3])
                        	||	input.contains(AUTO_EMAILS[4])
                        	||	input.contains(AUTO_EMAILS[5])
                        	||	input.contains(AUTO_EMAILS[6])
                        	||	input.contains(AUTO_EMAILS[7])
                        	||	input.contains(AUTO_EMAILS[8])
                        	||	input.contains(AUTO_EMAILS[9])
                        	||	input.contains(AUTO_EMAILS[10])
                        	||	input.contains(AUTO_EMAILS[11])
                        	||	input.contains(AUTO_EMAILS[12])
                        	||	input.contains(AUTO_EMAILS[13])
                        	||	input.contains(AUTO_EMAILS[14])
                        	||	input.contains(AUTO_EMAILS[15])
                        	||	input.contains(AUTO_EMAILS[16])
                        	||	input.contains(AUTO_EMAILS[17])
                        )
                ) {

                    continue;
                }
                
                // The text after the first "@" is the filter, and the part before it is kept as
                // the local part of each suggestion.
                String filter = input.substring(input.indexOf("@") + 1,input.length());
                System.out.println("filter-->"+filter);
                 if (AUTO_EMAILS[i].contains(filter)) {
                     String autoEmail = input.substring(0,input.indexOf("@"))+ AUTO_EMAILS[i];
                     autoadapter.mList.add(autoEmail);
                 }
                 
            }

        }

    }
    
    /**
	 * SSO 授权回调 重写 onActivityResult 方法，执行授权回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    /**使用SSO授权必须添加如下代码 */
	    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	    // Only request codes for which the social SDK has an SSO handler, such as Sina's, are
	    // forwarded; all other results go only to super.
	    if(ssoHandler != null){
	       ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}

}
