/*
 * Edits the delivery contact details: name, phone, address and postcode. On init it loads the
 * default address, fills the four fields and keeps each loaded value and the address id. On save
 * every field must be non-empty. Each field is then appended to the set-address request only if it
 * differs from the loaded value, or if nothing was loaded for it. Phone and postcode are
 * format-checked first. The reply is shown as a toast and the screen closes.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 个人资料填写收货的联系方式
 * 
 */
public class AccountPersonInfoExpress extends MyActivity {
	private Button saveInfo;
	private RelativeLayout btn_back;
	private KJHttpDes http = null;
	private EditText zipCode;
	/**
	 * Each xxxStr field holds the value loaded from the server, or null if none was loaded. Each
	 * isSubmitXxx flag is set once that field has been appended to the save request.
	 */
	private String zipCodeStr = null;
	private boolean isSubmitZipCode = false;
	private EditText contacts;
	private String contactsStr = null;
	private boolean isSubmitContacts = false;
	private EditText phone;
	private String phoneStr = null;
	private boolean isSubmitPhone = false;
	private EditText address;
	private String addressStr = null;
	private boolean isSubmitAddress = false;

	/**
	 * Stays "0" unless the load returns data with an id; it is sent as addrId with every save.
	 */
	public String AddrId = "0";


	@Override
	public void getBundle(Bundle bundle) {

	}

	@Override
	public void setRootView() {
		setContentView(R.layout.account_person_info_express);

	}

	@Override
	public void init() {
		contacts = (EditText) findViewById(R.id.contacts);
		phone = (EditText) findViewById(R.id.phone);
		address = (EditText) findViewById(R.id.address);
		zipCode = (EditText) findViewById(R.id.zipCode);
		saveInfo = (Button) findViewById(R.id.save_info);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		lisntener();
		// Runs after the views are looked up, because doCommand writes the loaded values into
		// them.
		requestService();
	}

	private void lisntener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SubInfo();
			}
		});

	}

	private void SubInfo() {
		// Checks run in order on trimmed text and stop at the first empty field with its own
		// toast, so no request starts while any field is blank.
		if (StringUtils.isEmpty(contacts.getText().toString().trim())) {
			Toast.makeText(aty, "请填写姓名", Toast.LENGTH_SHORT).show();
			return;
		} else if (StringUtils.isEmpty(phone.getText().toString().trim())) {
			Toast.makeText(aty, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		} else if (StringUtils.isEmpty(address.getText().toString().trim())) {
			Toast.makeText(aty, "请输入地址", Toast.LENGTH_SHORT).show();
			return;
		} else if (StringUtils.isEmpty(zipCode.getText().toString().trim())) {
			Toast.makeText(aty, "请输入邮编", Toast.LENGTH_SHORT).show();
			return;
		} else {
			KJHttpDes http = new KJHttpDes(this);
			AccountStatus accountStatus=AccountStatus.getAccountStatusInstance();
			String userId = accountStatus.getEnterEntity().getUserId();
			// The base request carries userId and AddrId; the blocks below append only the fields
			// that need saving.
			String url = "http://open.api.example/app/user/address/set?c=address&a=set_data&userId="
					+ userId + "&addrId=" + AddrId;
			KJStringParams params = new KJStringParams();

			// The comparison uses untrimmed text. If "Li" was loaded and "Li" is still shown, the
			// name is skipped; changing it to "Lin" appends userName. When nothing was loaded, any
			// non-empty text is appended.
			if (contactsStr != null
					&& !contactsStr.equals(contacts.getText().toString())) {
				String contactsStr = contacts.getText().toString();
				// 加入中文转中文,否则名称展示不出
				try {
					// URL-encoded so Chinese text survives inside the query string.
					contactsStr = URLEncoder.encode(contactsStr, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				 url += "&userName=" + contactsStr;
				isSubmitContacts = true;
			} else if (contactsStr == null
					&& !StringUtils.isEmpty(contacts.getText().toString())) {
				String contactsStr = contacts.getText().toString();
				// 加入中文转中文,否则名称展示不出
				try {
					contactsStr = URLEncoder.encode(contactsStr, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				 url += "&userName=" + contactsStr;
				isSubmitContacts = true;
			}
			if (addressStr != null
					&& !addressStr.equals(address.getText().toString())) {
				try {
					addressStr = URLEncoder.encode(address.getText()
							.toString(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				 url += "&address=" + addressStr;
				isSubmitAddress = true;
			} else if (addressStr == null
					&& !StringUtils.isEmpty(address.getText().toString())) {
				String addressStr = address.getText().toString();
				// 加入中文转中文,否则名称展示不出
				try {
					addressStr = URLEncoder.encode(address.getText()
							.toString(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				 url += "&address=" + addressStr;
				isSubmitAddress = true;
			}
			if (phoneStr != null
					&& !phoneStr.equals(phone.getText().toString())) {
				// The phone is validated only when it is about to be sent; a bad number shows a
				// toast and returns before any request.
				if (!StringUtils.isPhone(phone.getText().toString())) {
					Toast.makeText(this, "电话信息不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				 url += "&phone=" + phone.getText();
				isSubmitPhone = true;
			} else if (phoneStr == null
					&& !StringUtils.isEmpty(phone.getText().toString())) {
				if (!StringUtils.isPhone(phone.getText().toString())) {
					Toast.makeText(this, "电话信息不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				 url += "&phone=" + phone.getText();
				isSubmitPhone = true;
			}

			if (zipCodeStr != null
					&& !zipCodeStr.equals(zipCode.getText().toString())) {
				// Both checks must pass: the text must be numeric and match checkPost's six-digit
				// pattern.
				boolean isRight = StringUtils.isNumber(zipCode.getText().toString())
						&& checkPost(zipCode.getText().toString());
				if (!isRight) {
					Toast.makeText(this, "邮政编码信息不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				 url += "&postCode=" + zipCode.getText();
				isSubmitZipCode = true;
			} else if (zipCodeStr == null
					&& !StringUtils.isEmpty(zipCode.getText().toString())) {
				boolean isRight = StringUtils.isNumber(zipCode.getText().toString())
						&& checkPost(zipCode.getText().toString());
				if (!isRight) {
					Toast.makeText(this, "邮政编码信息不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				 url += "&postCode=" + zipCode.getText();
				isSubmitZipCode = true;
			}

			// A request goes out only if at least one field was appended; otherwise the user is
			// told nothing changed.
			if (isSubmitContacts || isSubmitAddress || isSubmitPhone
					|| isSubmitZipCode) {
				http.urlGet(url, new HandshakeStringCallBack(AccountPersonInfoExpress.this,true) {
					
					@Override
					public void onHandshakeSuccess(String data, int code, String msg) {
						reDoComand(data);
					}
				});
			} else {
				Toast.makeText(this, "您没有修改任何信息", Toast.LENGTH_SHORT).show();
			}

		}

	}

	private void reDoComand(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			int code = jsonObject.optInt("code");
			String message = jsonObject.optString("msg");
			// Any positive code counts as success. Otherwise the server's msg is shown if present.
			// Both paths close the screen, but a JSON error leaves it open.
			if (code > 0) {
				Toast.makeText(aty, "修改成功", Toast.LENGTH_LONG).show();
				finish();
			} else {
				if (!StringUtils.isEmpty(message)) {
					Toast.makeText(aty, message, Toast.LENGTH_LONG).show();
				}
				finish();

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 请求服务
	 */
	@Override
	public void requestService() {
		http = new KJHttpDes(this);
		AccountStatus accountStatus=AccountStatus.getAccountStatusInstance();

		String userId = accountStatus.getEnterEntity().getUserId();
		String url = "http://open.api.example/app/user/address/get?c=address&a=get_data&userId="
				+ userId + "&isDefault=1";
		http.urlGet(
				url,
				new HandshakeStringCallBack(
						AccountPersonInfoExpress.this, true) {

					@Override
					public void onHandshakeSuccess(String data, int code,
							String msg) {
						doCommand(data);
					}

				});
	}

	@Override
	public void doCommand(String data) {
		// An empty reply leaves the fields blank and the stored values null.
		if (StringUtils.isEmpty(data)) {
			return;
		} else {
			Gson gson = new Gson();
			ExpressEntity entity = gson.fromJson(data, ExpressEntity.class);
			// Null values are shown as empty text but stored as null. A later save therefore takes
			// the nothing-loaded branch and sends any non-empty input.
			if (entity.getData() != null) {
				AddrId = entity.getData().getAddrId();
				contacts.setText(entity.getData().getUserName() == null ? "" : entity.getData().getUserName());
				contactsStr = entity.getData().getUserName();
				phone.setText(entity.getData().getPhone() == null ? "" : entity.getData().getPhone());
				phoneStr = entity.getData().getPhone();
				address.setText(entity.getData().getAddress() == null ? "" : entity.getData().getAddress());
				addressStr = entity.getData().getAddress();
				zipCode.setText(entity.getData().getPostCode() == null ? "" : entity.getData().getPostCode());
				zipCodeStr = entity.getData().getPostCode();
				
			}
			

		}
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

	/**
	 * 验证邮政编码的格式
	 * @param post
	 * @return
	 */
	public boolean checkPost(String post) {
		// matches() needs the whole string to fit, so only exactly six digits pass: "100080" is
		// accepted, while "12345" and "1234567" are rejected.
		String regex = "[0-9]\\d{5}(?!\\d)";
		return post.matches(regex);

	}
}
