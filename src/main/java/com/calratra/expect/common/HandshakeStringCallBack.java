/*
 * Response callback that unwraps the server's handshake envelope before handing results to
 * subclasses. When isHandshake is true, onSuccess reads code, msg and data from the JSON, decrypts
 * data with DES when a token was set, then picks a branch from the code. A positive code reaches
 * onHandshakeSuccess. Codes -40 and -35 log the user out and open the login screen, and any other
 * code toasts msg. The optional progress dialog is created in the constructor and dismissed when
 * the request succeeds or fails.
 */
package com.calratra.expect.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.ui.ProgressAlertDialog;
import com.calratra.expect.MyApplication;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.des.DES;
import com.calratra.expect.util.ToastUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.utils.StringUtils;
import org.kymjs.aframe.utils.SystemTool;

/**
 * 带有握手协议的StringCallBack
 */
public abstract class HandshakeStringCallBack extends StringCallBack {
	//此字段是标识，是否进行握手解密（为false不解密，直接输出；为true时解密）
	static boolean  isHandshake=true;
	/**
	 * DES key for the data field; it must be set before the response arrives, or data is passed on
	 * still encrypted.
	 */
	private String token;
	private String MD5;
	/**
	 * Stays null with the no-argument constructor, so the login-redirect branch cannot open the
	 * login screen.
	 */
	private Context activity = null;
	private ProgressAlertDialog alertDialog;
	// 数据解析失败的消息
	private final int ESB_FAIL = 1;
	// 是否有加载框
	private boolean isAlert = false;
	/**
	 * Used to show the failure toast; a Handler built with no Looper argument is bound to the
	 * thread that constructs this callback.
	 */
	private Handler handlerESB = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ESB_FAIL:
				Toast.makeText(MyApplication.getInstance(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	
	public String getMD5() {
		return MD5;
	}

	public void setMD5(String mD5) {
		MD5 = mD5;
	}
	
	/**
	 * 注意：空参数的不带Context的构造方法，无法自动判断是否需要跳转登录页面
	 */
	public HandshakeStringCallBack() {
	}

	/**
	 * 带有是否启动提示框的构造方法
	 * 
	 * @param con
	 * @param isAlert
	 */
	public HandshakeStringCallBack(Context con, boolean isAlert) {
		this.activity = con;
		if (isAlert) {
			// The dialog is shown immediately in the constructor, before the request is even sent.
			alertDialog = new ProgressAlertDialog(activity);
			alertDialog.show();
		}
		this.isAlert = isAlert;
	}

	

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public void onLoading(long count, long current) {
		super.onLoading(count, current);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		if (isAlert) {
			// Dismissal is posted through the base class's handler so it runs on that handler's
			// thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					alertDialog.dismiss();
				}
			});
		}
	}

	@Override
	public void onSuccess(String t) {
		// The dialog is closed first, before parsing, so it also closes when the response is
		// malformed.
		if (isAlert) {
			alertDialog.dismiss();
		}
		int code = 0;
		String msg = null;
		String data = null;
		try {
			// Every parse or decrypt failure below sets code to 0, which later falls into the
			// generic failure toast.
			if(isHandshake){
			JSONObject json = new JSONObject(t);
			code = json.getInt("code");// 根据成功或者失败进行不同操作
			msg = json.getString("msg");
			data = json.getString("data");
			String token = getToken();// 从http那传递Token过来
			// With an empty token, data is kept exactly as the server sent it.
			if (!StringUtils.isEmpty(token)) {

				DES des = new DES(token);
				data = des.decrypt(data);

			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 0;
		} catch (IOException e) {
			e.printStackTrace();
			code = 0;
		} catch (Exception e) {
			code = 0;
			
			e.printStackTrace();
		}
		if(isHandshake){
		Log.e("code", code+"");
		// Only positive codes count as success; for example a response with "code":1 reaches
		// onHandshakeSuccess with the decrypted data.
		if (code > 0) {
			onHandshakeSuccess(data, code, msg);
		} else if (code == -40) {
			AccountStatus accountStatus = AccountStatus
					.getAccountStatusInstance();
			if (accountStatus == null) {
				ToastUtil.toast(activity, "你尚未登录");
			} else {
				Boolean isSuccess = accountStatus.isSucceed();
				if (isSuccess) {
					if (SystemTool.checkNet(activity)) {
						accountStatus.logout(activity);
					} else {
						// Toast 无网络
						ToastUtil.toast(activity, "当前无网络连接");
					}
				} else {
					ToastUtil.toast(activity, "你尚未登录");
				}

			}
			// The login screen opens only when the context is a MyActivity, whatever the account
			// state was.
			if (activity instanceof MyActivity) {
				((MyActivity) activity).intentDoActivity((Activity)activity, A_Enter.class);
			}
		} else if(code==-35){
			AccountStatus accountStatus = AccountStatus
					.getAccountStatusInstance();
			if (accountStatus == null) {
				ToastUtil.toast(activity, "你尚未登录");
			} else {
				Boolean isSuccess = accountStatus.isSucceed();
				if (isSuccess) {
					if (SystemTool.checkNet(activity)) {
						accountStatus.logout(activity);
					} else {
						// Toast 无网络
						ToastUtil.toast(activity, "当前无网络连接");
					}
				} else {
					ToastUtil.toast(activity, "你尚未登录");
				}

			}
			if (activity instanceof MyActivity) {
				((MyActivity) activity).intentDoActivity((Activity)activity, A_Enter.class);
			}
		}
		
		else {
			// Any other code, including 0 from a parse failure, shows the server msg as a toast
			// and skips onHandshakeSuccess.
			Message msgESB = new Message();
			msgESB.what = ESB_FAIL;
			msgESB.obj = msg;

			handlerESB.sendMessage(msgESB);
			return;

		}
	}	else{
		Log.e("code2", code+"");
			// With the handshake switched off, the raw response text is passed on, with code 0 and
			// a null msg.
			onHandshakeSuccess(t, code, msg);
		}
	}

	private JSONObject JSONObject(String json) {
		return null;
	}

	/**
	 * 握手协议返回成功时才执行的方法
	 * 
	 * @param data 解密后的数据
	 * @param code 返回码
	 * @param msg 错误描述
	 */
	public abstract  void onHandshakeSuccess(String data, int code, String msg);


	public class HandshakeEntity {
		String data;
		int code;
		String msg;
	}

}
