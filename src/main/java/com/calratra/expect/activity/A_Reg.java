/*
 * Registration screen that collects an email, user name and password, checks them in regRequest,
 * hashes the password and posts the registration. doCommand reads the reply and stores the account
 * in AccountStatus and UserDB. It then either opens MaternitySet or posts a saved date to an
 * update endpoint, whose reply doCommand_manter handles by opening Main. Text watchers and focus
 * listeners show and hide the clear buttons and hint labels, and the email watcher refills the
 * autocomplete list through autoAddEmails. regRequest fills emailStr, userNameStr, passwordStr and
 * passwordStrMd5, and doCommand reads them later, so the request path must run first.
 */
package com.calratra.expect.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountMd5;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.RegEntity;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.dp.UserDB;
import com.calratra.expect.http.AddCity;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.AutoTextViewAdapter;
import com.calratra.expect.util.view.A_RegPhone;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 注册页面
 * 
 */
public class A_Reg extends MyActivity implements AccountStatus.RegRequest  {

	// 可自动补全的邮箱
	private static final String[] AUTO_EMAILS = new String[] { "@qq.com",
			"@163.com", "@sina.com", "@yahoo.com.cn", "@hotmail.com",
			"@gmail.com", "@sohu.com", "@yahoo.cn", "@tom.com", "@yeah.net",
			"@21cn.com", "@vip.qq.com", "@139.com", "@263.net", "@sina.com.cn",
			"@live.cn", "@sina.cn", "@yahoo.com" };
	/**
	 * Created in onResume; its mList is emptied and refilled by the email watcher on every change.
	 */
	private AutoTextViewAdapter autoadapter;

	/**
	 * Only used inside doCommand to write the isfirst flag.
	 */
	private SharedPreferences sharePreferences;
	private SharedPreferences.Editor editor;

	@BindView(id = R.id.btn_back, click = true)
	private RelativeLayout btBack = null;
	@BindView(id = R.id.a_reg_bt_enter, click = true)
	private Button btEnter = null;
	
	@BindView(id = R.id.email_text,click=true)
	private TextView email_text=null;
	@BindView(id = R.id.pass_text,click=true)
	private TextView pass_text=null;
	@BindView(id = R.id.username_text,click=true)
	private TextView username_text=null;

	@BindView(id = R.id.a_reg_et_userName)
	private EditText etUserName = null;
	@BindView(id = R.id.a_reg_et_password)
	private EditText etPassword = null;
	@BindView(id = R.id.a_reg_et_email)
	private AutoCompleteTextView etEmail = null;

	// 用户协议勾选框
	@BindView(id = R.id.a_isaccept, click = true)
	private ImageButton a_isaccept = null;
	@BindView(id = R.id.a_tv_contact, click = true)
	private TextView a_tv_contact = null;

	/**
	 * Starts true; each tap on a_isaccept flips it and swaps the button background, and the submit
	 * button only calls requestService while it is true.
	 */
	private Boolean flag = true;
	private String url ="http://user.appvendor.example/Privacy3g.shtml?from=app";
	@BindView(id = R.id.clear_email, click = true)
	private ImageButton clear_email = null;
	@BindView(id = R.id.clear_username, click = true)
	private ImageButton clear_username = null;
	@BindView(id = R.id.clear_pass, click = true)
	private ImageButton clear_pass = null;
	@BindView(id = R.id.clear_email_relative, click = true)
	private ImageButton clear_email_relative = null;
	@BindView(id = R.id.clear_username_relative, click = true)
	private ImageButton clear_username_relative = null;
	@BindView(id = R.id.clear_pass_relative, click = true)
	private ImageButton clear_pass_relative = null;
	
	/**
	 * Holds the view of the A_RegPhone created in init.
	 */
	@BindView(id=R.id.a_reg_ll_phone_container)
	private LinearLayout llPhoneContainer = null;
	private A_RegPhone a_RegPhone = null;
	/**
	 * 用于计算邮箱下拉框高度
	 */
	private Display mDisplay;
	/**
	 * Set in regRequest from the user name and password, then saved into EnterEntity by doCommand;
	 * it stays null until hashing succeeds once.
	 */
	private String passwordStrMd5 = null;
	/**
	 * These three are overwritten by regRequest from the RegEntity, so values from requestService
	 * and from A_RegPhone end up in the same fields.
	 */
	private String emailStr = null;
	private String userNameStr = null;
	private String passwordStr = null;
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.clear_username_relative:
			// Trimmed check: a field holding only spaces counts as empty and is not cleared.
			if (etUserName != null
					&& !etUserName.getText().toString().trim().equals("")) {
				etUserName.setText("");
				clear_username.setVisibility(View.INVISIBLE);
			}

			break;
		case R.id.clear_pass_relative:
			if (etPassword != null
					&& !etPassword.getText().toString().trim().equals("")) {
				etPassword.setText("");
				clear_pass.setVisibility(View.INVISIBLE);
			}

			break;
		case R.id.clear_email_relative:
			if (etEmail != null
					&& !etEmail.getText().toString().trim().equals("")) {
				etEmail.setText("");
				clear_email.setVisibility(View.INVISIBLE);
			}

			break;
		case R.id.a_reg_bt_enter:
			// Submission is blocked while flag is false, which happens after an odd number of taps
			// on a_isaccept.
			if (flag) {
				requestService();
			} else {
				ToastUtil.toast(A_Reg.this, "请先接受用户协议");
			}
			break;
		case R.id.a_isaccept:
			if (flag) {
				a_isaccept.setBackgroundResource(R.drawable.signin_radiobuttons_s);
				flag = false;
			} else {
				a_isaccept.setBackgroundResource(R.drawable.signin_radiobuttons_n);
				flag = true;
			}
			break;
		case R.id.a_tv_contact:
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("title", "手机摇篮");
			bundle.putBoolean("isNeedHead", true);
			// Script run on page load that removes the first element with class "header clear"
			// from the loaded page.
			bundle.putString("insertJs","javascript:window.onload=function(){var title=document.getElementsByClassName(\"header clear\")[0];title.parentNode.removeChild(title);}");
			intentDoActivity(A_Reg.this, C_WebView.class, false,bundle);
			break;
		case R.id.btn_back:
			onTouchBack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Screen height read here feeds the dropdown height set in the email watcher.
		mDisplay = this.getWindowManager().getDefaultDisplay();
		autoadapter = new AutoTextViewAdapter(this);
		etEmail.setAdapter(autoadapter);
		// Threshold 1 lets the dropdown appear after a single typed character.
		etEmail.setThreshold(1);

		// 根据输入的邮箱内容刷新下拉补全列表
		TextWatcher email_watch=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				// Emptied first so suggestions for the earlier text do not stay in the list.
				autoadapter.mList.clear();
				autoAddEmails(input);
				autoadapter.notifyDataSetChanged();
		
				Drawable d = getResources().getDrawable(R.drawable.login_houzui);//去掉下拉后的背景
				    
				etEmail.setDropDownBackgroundDrawable(d);
				etEmail.showDropDown();
				
				// Dropdown height is the screen height divided by 3.9, cast down; for a 1280 px
				// display that gives 328 px.
				etEmail.setDropDownHeight((int) (mDisplay.getHeight() / 3.9));
				etEmail.setDropDownVerticalOffset(20);//微调，跟输入框没无缝对接
				// An empty field hides the clear button; any text shows it and also blanks the
				// email hint label.
				if (etEmail.getText().toString()==null||etEmail.getText().toString().equals("")){
					clear_email.setVisibility(View.INVISIBLE);
				}else {
					clear_email.setVisibility(View.VISIBLE);
					email_text.setHint("");
				}
			}
		};
		etEmail.addTextChangedListener(email_watch);
		
	}

	@Override
	public void init() {
		// This activity is set as the RegRequest callback of A_RegPhone, so its regRequest
		// receives entities built there.
		a_RegPhone = new A_RegPhone(this);
		a_RegPhone.setRegRequest(this);
		llPhoneContainer.addView(a_RegPhone.getView());
		TextWatcher username_watch=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same show and hide rule for the user name clear button as the email watcher
				// uses, without touching the hint label.
				if (etUserName.getText().toString()==null||etUserName.getText().toString().equals("")){
					clear_username.setVisibility(View.INVISIBLE);
				}else {
					clear_username.setVisibility(View.VISIBLE);
				}
			}
		};
		etUserName.addTextChangedListener(username_watch);
		TextWatcher pass_watch=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (etPassword.getText().toString()==null||etPassword.getText().toString().equals("")){
					clear_pass.setVisibility(View.INVISIBLE);
				}else {
					clear_pass.setVisibility(View.VISIBLE);
				}
			}
		};
		etPassword.addTextChangedListener(pass_watch);

		// Returning false leaves the touch unconsumed, so the click still reaches widgetClick.
		clear_email.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		clear_username.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		clear_pass.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint label is blanked on the first focus change, whether focus is gained or
				// lost.
				if(!email_text.getHint().equals("")){
					email_text.setHint("");
				}
				// The clear button appears only while the field has focus and holds non-blank
				// text; losing focus always hides it.
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					if (etEmail.getText().toString().trim().length() > 0) {
						clear_email.setVisibility(View.VISIBLE);
					}
				} else {
					// 此处为失去焦点时的处理内容
					clear_email.setVisibility(View.INVISIBLE);
				}
			}
		});
		etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!username_text.getHint().equals("")){
					username_text.setHint("");
				}
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					if (etUserName.getText().toString().trim().length() > 0) {
						clear_username.setVisibility(View.VISIBLE);
					}
				} else {
					// 此处为失去焦点时的处理内容
					clear_username.setVisibility(View.INVISIBLE);
				}
			}
		});
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!pass_text.getHint().equals("")){
					pass_text.setHint("");
				}
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					if (etPassword.getText().toString().trim().length() > 0) {
						clear_pass.setVisibility(View.VISIBLE);
					}
				} else {
					// 此处为失去焦点时的处理内容
					clear_pass.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

	@Override
	public void requestService() {
			emailStr = etEmail.getText().toString().trim();
			userNameStr = etUserName.getText().toString().trim();
			passwordStr = etPassword.getText().toString().trim();
		RegEntity regEntity=new RegEntity();
		/**
		 * 1：代表用邮箱注册
		 * 2：代表用手机号注册
		 */
		regEntity.setEmail(emailStr);
		regEntity.setUserName(userNameStr);
		regEntity.setPassword(passwordStr);
		// Catid 1 selects the email check in regRequest; 2 selects the phone check.
		regEntity.setCatid(1);
		regRequest(regEntity);
	}

	@Override
	public void doCommand(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int code = json.getInt("code");
			if (code == 8200) {
				AccountStatus accountStatus = AccountStatus
						.getAccountStatusInstance();
				// Marks the shared account state as logged in before the entity is attached.
				accountStatus.setSucceed(true);
				JSONObject userInfo = json.getJSONObject("userInfo");
				EnterEntity enterEntity = new EnterEntity();
				String uName = userInfo.getString("UserName");
				int uid = userInfo.getInt("UserId");
				// UserId arrives as an int and is stored as a string.
				enterEntity.setUserId(uid + "");
				enterEntity.setUserName(uName);
				String avatarUrl = userInfo.getString("AvatarUrl");
				enterEntity.setAvatarUrl(avatarUrl);
				// Plain password and the hash computed in regRequest are both kept on the entity.
				enterEntity.setPassword(passwordStr);
				enterEntity.setPasswordMd5(passwordStrMd5);
				enterEntity.setEmail("");
				enterEntity.setEmailOrname(1);
				accountStatus.setEnterEntity(enterEntity);
				UserDB userDB = UserDB.getInstance(this);
				userDB.save(enterEntity);

				
				// Writes isfirst = false into the private "isFirst" preferences; commit writes
				// synchronously.
				sharePreferences = getSharedPreferences("isFirst", MODE_PRIVATE); // 存在则打开它，否则创建新的Preferences
				editor = sharePreferences.edit();// 获取编辑器
				editor.putBoolean("isfirst", false);
				editor.commit();

				UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
				UserMsgEntity entity = dao.select();
				// With no saved UserMsgEntity, or one whose selected date is null or empty, the
				// user is sent to MaternitySet and this screen closes.
				if (entity == null) {
					// 如果没有保存生产日期 ，去录入生产日期
					intentDoActivity(this, MaternitySet.class);
					A_Reg.this.finish();
				} else {
						new AddCity(this);
						String date = entity.getSelectUseDate();
						if (date == null || date.equals("")){
							intentDoActivity(this, MaternitySet.class);
							A_Reg.this.finish();
						}else{

							// Sends the new user id with the saved date; the reply is handled by
							// doCommand_manter.
							KJHttpDes httpDes = new KJHttpDes(this);
							KJStringParams kjs = new KJStringParams();
							kjs.put("uid", enterEntity.getUserId());
							kjs.put("childBirthDate", date);
							httpDes.post("http://open.api.appvendor.example/app/user/update?", kjs,
									new HandshakeStringCallBack(this, false) {
										public void onHandshakeSuccess(
												String data, int status,
												String message) {
											doCommand_manter(data);
										}

										@Override
										public void onFailure(Throwable t,
												int errorNo, String strMsg) {
											super.onFailure(t, errorNo, strMsg);
											Toast.makeText(A_Reg.this, "网络请求失败", Toast.LENGTH_SHORT)
													.show();
										}

									});
						}
				}

			} else {
				ToastUtil.toast(A_Reg.this, json.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On code 8200 it runs successAddExecute, finishes every other activity except A_Reg, opens
	 * Main and closes itself; other codes toast msg, where optString yields an empty string if msg
	 * is missing. Any exception, JSON errors included, shows the network failure toast.
	 */
	protected void doCommand_manter(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int code = json.getInt("code");
			if (code == 8200) {
				AccountStatus.getAccountStatusInstance().successAddExecute(this);
				KJActivityManager.create().finishOthersActivity(A_Reg.class);
				intentDoActivity(this, Main.class,false);
				finish();
			} else {
				ToastUtil.toast(A_Reg.this, json.optString("msg"));
			}
		} catch (Exception e) {
			ToastUtil.toast(A_Reg.this, "网络请求失败");
		}

	}

	@Override
	public void setRootView() {
		setContentView(R.layout.a_reg);
	}

	@Override
	public void getBundle(Bundle bundle) {
	
	}
	
	/**
	 * 检测用户名长度是否为4-16位
	 */
	public boolean isUserName(String userName) {
		// Length is counted in UTF-16 chars: "abc" (3) fails, "abcd" (4) and a 16-char name pass,
		// 17 fails.
		int length = userName.length();
		if (length < 4 || length > 16) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 检测是否为纯数字
	 */
	public boolean isNum(String userName) {
		// Matches one or more digits only: "1234" is true, "a123" and "" are false.
		String pattern = "^\\d\\d*$";
		return userName.matches(pattern);
	}
	
	/**
	 * 邮箱下拉自动补全
	 */
	private void autoAddEmails(String input) {

		// Empty input adds nothing, so the list stays empty after the clear above.
		if (input.length() > 0) {
			for (int i = 0; i < AUTO_EMAILS.length; i++) {

				if (input.contains("@") && !input.contains(AUTO_EMAILS[0])
						&& !input.contains(AUTO_EMAILS[1])
						&& !input.contains(AUTO_EMAILS[2])
						&& !input.contains(AUTO_EMAILS[3])
						&& !input.contains(AUTO_EMAILS[4])
						&& !input.contains(AUTO_EMAILS[5])
						&& !input.contains(AUTO_EMAILS[6])
						&& !input.contains(AUTO_EMAILS[7])
						&& !input.contains(AUTO_EMAILS[8])
						&& !input.contains(AUTO_EMAILS[9])
						&& !input.contains(AUTO_EMAILS[10])
						&& !input.contains(AUTO_EMAILS[11])
						&& !input.contains(AUTO_EMAILS[12])
						&& !input.contains(AUTO_EMAILS[13])
						&& !input.contains(AUTO_EMAILS[14])
						&& !input.contains(AUTO_EMAILS[15])
						&& !input.contains(AUTO_EMAILS[16])
						&& !input.contains(AUTO_EMAILS[17])) {

					// 如果包含@，只截取@号后面的与数组中用@脑后的比较。比如(a@sina)输入了c，下拉的邮箱是：a@sina.com
					// a@sina.cn
					// 注，sina没输入完仍为输入状态

					// 去到之前输入的@号后面的内容
					String filter = input.substring(input.indexOf("@") + 1,
							input.length());
					System.out.println("filter-->" + filter);

					// 如果匹不配，就继续再尝试匹配
					if (AUTO_EMAILS[i].contains(filter)) {
						// 不需要@号之前的内容
						String prefix = input.substring(0, input.indexOf("@"));
						// 补充@邮箱
						String autoEmail = prefix + AUTO_EMAILS[i];
						// 添加自动填充
						autoadapter.mList.add(autoEmail);
					}
				}
			}
		}
	}

	@Override
	public boolean regRequest(RegEntity msg) {
			userNameStr = msg.getUserName();
			passwordStr = msg.getPassword();
			emailStr = msg.getEmail();
		if (!StringUtils.isEmpty(msg.getUserName()) && !StringUtils.isEmpty(msg.getPassword())) {
			int regCatid = msg.getCatid();
			if (regCatid == 1) {
				// For catid 1 the email goes to emailStr; for catid 2 the phone replaces it, so it
				// is sent as uemail. Any other catid skips the contact check.
				emailStr = msg.getEmail();
				if (!StringUtils.isEmail(emailStr)) {
					Toast.makeText(A_Reg.this, "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
					return false;
				}
			} else if (regCatid == 2) {
				emailStr = msg.getPhone();
				if (!StringUtils.isPhone(msg.getPhone())) {
					Toast.makeText(A_Reg.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			if (!isUserName(userNameStr)) {
			Toast.makeText(A_Reg.this, "请输入4-16位用户名", Toast.LENGTH_SHORT).show();
		} else if (isNum(userNameStr)) {
			Toast.makeText(A_Reg.this, "用户名不能是纯数字", Toast.LENGTH_SHORT).show();
		} else if (!passwordStr
				.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$")) {
			Toast.makeText(A_Reg.this, "请输入包含数字和字母的6-16位密码", Toast.LENGTH_SHORT).show();
		} else {
			// Clear buttons are hidden before the request goes out.
			clear_email.setVisibility(View.INVISIBLE);
			clear_username.setVisibility(View.INVISIBLE);
			clear_pass.setVisibility(View.INVISIBLE);
			KJStringParams params = new KJStringParams();
			/** MD5加密处理 */
			try {
				// The 16-char MD5 of the password is appended to the user name, then hashed again
				// with the UTF-16LE charset. An exception is only printed, leaving passwordStrMd5
				// at its earlier value.
				passwordStrMd5 = AccountMd5.secondMd5(userNameStr
						+ AccountMd5.Md5_16(passwordStr), "UTF-16LE");
			} catch (Exception e) {
				e.printStackTrace();
			}

			params.put("uname", userNameStr);
			params.put("psd", passwordStrMd5);
			params.put("uemail", emailStr);
			params.put("st", "1");
			KJHttpDes kjHttp = new KJHttpDes(this);
			kjHttp.post("http://open.api.appvendor.example/app/user/reg?", params, new HandshakeStringCallBack(this,
							true) {
						@Override
						public void onHandshakeSuccess(String data, int status,
								String message) {
							// A null or empty body shows the failure toast instead of reaching
							// doCommand.
							if (data != null && !data.equals("")) {
								A_Reg.this.doCommand(data);
							} else {
								Toast.makeText(A_Reg.this, "注册失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Toast.makeText(A_Reg.this, "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					});
		}
		}else {
			Toast.makeText(A_Reg.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

}
