/*
 * Screen for writing and posting a question, optionally addressed to one named expert. The text
 * comes from the edit field, either typed or appended from speech recognition results, and the
 * submit button checks its length before requestService posts it. getBundle supplies the expert
 * id, name and flag; init binds the views, creates the recognizer and installs the listeners.
 * requestService encrypts the logged-in user's id with DES, posts it with the content, anonymity
 * and expert fields, and hands the server reply to doCommand. doCommand either opens a web view
 * for the new question or shows the server's message.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechError;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.appwidget.AudioRecognitioner;
import com.calratra.expect.bean.SubmitEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.des.DES;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;

import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.utils.StringUtils;

public class AskSubmitActivity extends MyActivity {

	/**
	 * DES-encrypted user id sent as the userid parameter; set in requestService and left unchanged
	 * if a later encryption attempt throws.
	 */
	private String desUserIdStr;
	private AccountStatus accountStatus;
	private String expertId;
	private String expertName;
	private TextView submitBtn;
	private TextView backBtn;
	private TextView edContent;
	/**
	 * True means the anonymity icon shows unchecked and the request sends anonym "0"; each tap on
	 * anonymousBtn flips it.
	 */
	private boolean isSelect = true;
	private ImageView anonymousBtn;
	private String content;
	private boolean isExpert;
	private SubmitEntity contentSubmit = null;
	private TextView title;
	private ImageView voiceBtn;
	private AudioRecognitioner audioRecognitioner;

	@Override
	public void init() {
		accountStatus = AccountStatus.getAccountStatusInstance();
		backBtn = (TextView) findViewById(R.id.back);
		submitBtn = (TextView) findViewById(R.id.submit);
		edContent = (TextView) findViewById(R.id.edit_content);
		title = (TextView) findViewById(R.id.title);
		voiceBtn = (ImageView) findViewById(R.id.voiceBtn);
		anonymousBtn = (ImageView) findViewById(R.id.select);
		initAudioObject();
		setLinstener();

		// The title changes only if getBundle has already set isExpert; otherwise the layout's
		// default title stays.
		if (isExpert) {
			title.setText("向专家" + expertName + "提问");
		}
	}

	private void initAudioObject() {
		audioRecognitioner = new AudioRecognitioner(this);
		/**
		 * 设置语音识别的结果回调
		 */
		audioRecognitioner.setAudioDialogCallback(new AudioRecognitioner.AudioDialogCallback() {
			@Override
			public void onResult(String resultString, boolean isLast) {
				showAudioText(resultString, isLast);
			}

			// Recognition errors show the engine's description and close the dialog, leaving the
			// text typed so far in place.
			@Override
			public void onError(SpeechError error) {
				Toast.makeText(AskSubmitActivity.this,
						error.getErrorDescription(), Toast.LENGTH_SHORT).show();
				audioRecognitioner.dismissDialog();
			}
		});
	}

	/**
	 * Results arrive in pieces, so each one is appended rather than replacing the text; the dialog
	 * closes only when the engine marks the last piece.
	 */
	protected void showAudioText(String resultString, boolean isLast) {
		edContent.append(resultString);
		if (isLast) {
			audioRecognitioner.dismissDialog();
		}
	}

	public void setLinstener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		voiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-zero return from startAudioListening means listening did not start, and
				// the user gets a toast instead.
				int result = audioRecognitioner.startAudioListening();
				if (result != 0) {
					Toast.makeText(AskSubmitActivity.this, "开小差了，开始失败了呀！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before validation, whatever the outcome of the checks
				// below.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edContent.getWindowToken(), 0);
				// Content must be non-empty and longer than 4 characters: "abcd" (4) gets the
				// too-short toast, while "abcde" (5) is stored in content and posted.
				if (!StringUtils.isEmpty(edContent.getText().toString())) {
					if (edContent.getText().toString().length() > 4) {
						content = edContent.getText().toString();
						requestService();
					} else {
						Toast.makeText(AskSubmitActivity.this,
								"您输入的内容不足5个字，再加点儿吧！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(AskSubmitActivity.this,
							"生活那么美好，总有问题要问的，就写点什么吧！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		anonymousBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelect = !isSelect;
				// The icon follows the new value: after the first tap isSelect is false, the
				// selected icon shows and the next request sends anonym "1".
				anonymousBtn.setBackgroundDrawable(isSelect ? getResources()
						.getDrawable(R.drawable.today_icon_not_checked)
						: getResources().getDrawable(
								R.drawable.today_icon_selected));

			}
		});
	}

	@Override
	public void getBundle(Bundle bundle) {
		// Missing keys leave the names null and isExpert false.
		expertId = bundle.getString("expertId");
		isExpert = bundle.getBoolean("isExpert");
		expertName = bundle.getString("expertName");
	}

	@Override
	public void requestService() {
		DES des = new DES("app");
		try {
			String userId;

			// If the account lookup or encryption throws, the exception is swallowed and
			// desUserIdStr keeps its previous value, null before any success, and the post still
			// goes out.
			userId = accountStatus.getEnterEntity().getUserId();

			desUserIdStr = DES.code16String(des.encrypt(userId + ""));
		} catch (Exception e) {
		}

		HttpConfig config = new HttpConfig();
		// Connect and read timeouts are each 30000 ms, that is 30 seconds.
		config.setConnectTimeOut(30000);
		config.setReadTimeout(30000);
		KJHttpDes http = new KJHttpDes(this, config);
		KJStringParams params = new KJStringParams();
		params.put("content", content);
		params.put("userid", desUserIdStr);
		// Expert id and name are sent only for an expert question; a general question omits both
		// keys.
		if (isExpert) {
			params.put("expertid", expertId);
			params.put("expertname", expertName);
		}
		params.put("anonym", isSelect ? "0" : "1");
		http.post("http://api.example/app/ask/add?&source=app", params,
				new HandshakeStringCallBack(this, true) {
					// The body goes straight to doCommand, where parsing and the success check
					// happen.
					@Override
					public void onHandshakeSuccess(String t, int code,
							String message) {
						doCommand(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	public void doCommand(String t) {
		// A null body is ignored without feedback; otherwise the JSON is parsed into a
		// SubmitEntity whose code flag picks the branch.
		if (t != null) {
			contentSubmit = JsonParseUtil.contentSubmit(t);
			if (contentSubmit.isCode()) {
				// On success the new question id is embedded in the page address, and the web view
				// opens with help and head hidden; this screen then finishes, so going back skips
				// it.
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://api.example/app/ask/getbyid?"
						+ contentSubmit.getData().getQuestionID()
						+ "?submit&isback=0");
				bundle.putString("title", "问答");
				bundle.putString("eventId", "ask");
				bundle.putBoolean("isNeedHelp", false);
				bundle.putBoolean("isNeedHead", false);
				intentDoActivity(this, C_WebView.class, false, bundle);
				finish();
			} else {
				// On failure the server's message is shown and the typed text stays for another
				// attempt.
				Toast.makeText(this, contentSubmit.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.ask_submit);
	}
	
	/**
	 * Back runs the framework's own handling, then closes the screen.
	 */
	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}
}
