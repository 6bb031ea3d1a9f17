/*
 * Collects free-text feedback and sends it as a GET request carrying the text, a fixed title and,
 * when a user is logged in, that user's id and name. The send button rejects blank input before it
 * calls requestService. The reply reaches doCommand only when the handshake type is positive, and
 * the page closes only when the reply's Type is 2.
 */
package com.calratra.expect.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import im.yixin.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送反馈的页面
 * 
 */
public class FeedBack extends MyActivity {

	private EditText umeng_fb_reply_content;
	private Button umeng_fb_send;
	private Button umeng_fb_back;
	RelativeLayout umeng_fb_reply_content_wrapper;
	@Override
	public void getBundle(Bundle extras) {

	}

	@Override
	public void init() {
		umeng_fb_reply_content = (EditText) findViewById(R.id.umeng_fb_reply_content);
		umeng_fb_send = (Button) findViewById(R.id.umeng_fb_send);
		umeng_fb_back = (Button) findViewById(R.id.umeng_fb_back);
		
		umeng_fb_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				aty.finish();
			}
		});
		
		umeng_fb_reply_content_wrapper = (RelativeLayout) findViewById(R.id.umeng_fb_reply_content_wrapper);
		umeng_fb_reply_content_wrapper.setBackgroundColor(Color.WHITE);
		
		umeng_fb_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String content = umeng_fb_reply_content.getText().toString()
						.trim();

				// The text is trimmed before this check, so input made only of whitespace counts
				// as blank.
				if (StringUtil.isBlank(content)) {
					Toast.makeText(aty, "请输入内容", Toast.LENGTH_LONG).show();
				} else {
					requestService();
				}
			}
		});

	}

	/**
	 * 提交反馈信息
	 */
	@Override
	public void requestService() {
		AccountStatus mAccountStatus = AccountStatus.getAccountStatusInstance();
		EnterEntity mEnterEntity = null;
		String app_userid = null;
		String username = null;
		// The field is read again here, trimmed, so the text sent is whatever the field holds when
		// the request is built.
		String TextContent = umeng_fb_reply_content.getText().toString()
				.trim();
		// Without a successful login or an entity, both user fields stay null and are sent as the
		// text null, the name after URL encoding.
		if (mAccountStatus.isSucceed()) {
			mEnterEntity = mAccountStatus.getEnterEntity();
			if (mEnterEntity != null) {
				app_userid = mEnterEntity.getUserId();
				username = mEnterEntity.getUserName();
			}
		}
		KJHttpDes http = new KJHttpDes(this);
		String url;
		try {
			// Only the text and the name are URL-encoded; the title and the user id are appended
			// as written.
			url = "http://open.api.example"+"/app/app/feedback?"
			+"TextContent="+URLEncoder.encode(TextContent, "UTF-8")+"&title=示例应用android"
			+"&app_userid="+app_userid
			+"&username="+URLEncoder.encode(String.valueOf(username), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Java always supports UTF-8, so this early return, which sends nothing, is not
			// expected to run.
			return;
		}
		http.urlGet(url, new HandshakeStringCallBack(this, false) {

			@Override
			public void onHandshakeSuccess(String results, int type, String msg) {
				// A handshake type of zero or below is dropped without any message to the user.
				if (type > 0) {
					doCommand(results);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void doCommand(String response) {
		try {
			JSONObject jobj = new JSONObject(response);
			int type =jobj.optInt("Type");
			// Any Type other than 2, including a missing key that optInt reads as 0, is reported
			// as a failure and the page stays open.
			if(type==2){
				Toast.makeText(aty, "反馈成功", Toast.LENGTH_LONG).show();
				aty.finish();
			}else{
				Toast.makeText(aty, "反馈失败", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(aty, "反馈失败", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void setRootView() {
		setContentView(R.layout.feedback);

	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press finishes the page; the superclass handler still
        // runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            aty.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
