/*
 * Drives a full-screen data sync screen: it shows either a login notice or a progress panel, and
 * starts syncing by binding to SyncDataService. Sync starts from the "go" button, a successful
 * login result or a new intent marked "regist". Once bound, the activity registers itself as the
 * service's progress, finish and fail listener, and then starts the download. Finish and
 * progress-text updates are routed through a Handler. A failure opens a retry dialog. A login from
 * another device logs the user out, unbinds the service and restores the notice panel.
 */
package com.calratra.expect.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.MyApplication;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.Main;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.manager.OtherDeviceLoginManager;
import com.calratra.expect.util.view.fortextview.TextViewCustom;

public class SyncDataActivity extends MyActivity implements SyncDataService.OnProgressListener,
		SyncDataService.OnFinishListener, SyncDataService.OnFailListener,
		OtherDeviceLoginManager.OtherDeviceLoginListener {

	private ProgressBar progressBar;

	private ServiceConnection connection;

	private static final int REQUEST_LOGIN = 101;

	private static final int CHANGE_USER = 102;

	private SyncDataService.MsgBinder binder;

	private SyncDataService syncDataService;

	private AlertDialog alertDialog;

	/**
	 * Step reported by the most recent onFail; the dialog's retry button reads it at click time,
	 * so a reused dialog retries the latest step.
	 */
	private int failStep;
	
	private AnimationDrawable animationDrawable;
	
	private ImageView image;
	
	private TextViewCustom progress;
	
	private TextViewCustom ok;
	
	private String fromWhere;
	
	private KJHttpDes kjHttp;
	
	private Gson gson;
	
	private SyncStateBean stateBean;
	
	private LinearLayout userInfoLayout;
	
	
	private TextViewCustom name, tv_change_user;
	private RelativeLayout ll_notice;
	private RelativeLayout ll_process;
	private TextViewCustom go;
	private TextViewCustom next;
	
	/**
	 * Set by onOtherDeviceLogin to suppress the failure dialog; cleared only when a refresh or a
	 * login result finds the account logged in.
	 */
	private boolean isOffline = false;
	
	private AccountStatus accountStatus = null;
	
	/**
	 * What 100 carries a progress string for the text view. What 200 marks local data as absent
	 * and switches to the finished image and the OK button.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				progress.setText((String)msg.obj);
			}
			if (msg.what ==200) {
				//下载完成了
				MyApplication.getInstance().setHasLocalData(false);
				showSucessUi();
			}
		}
	};

	@Override
	public void getBundle(Bundle bundle) {
		fromWhere = getIntent().getStringExtra("fromWhere");
		
	}

	@Override
	public void init() {
		// Views must exist before onRefresh, which reads them, so initId runs first; setListener
		// also needs the views it wires.
		accountStatus = AccountStatus.getAccountStatusInstance();
		OtherDeviceLoginManager.getInstance().addListener(this);
		initId();
		setListener();
		onRefresh();
	}
	
	private void checkStep(){
		gson = new Gson();
		kjHttp = new KJHttpDes(this);
		// On a reply with code 1 and non-null data, a status of 0 or 1 both start the sync; any
		// other status, code or failure leaves the screen unchanged.
		kjHttp.urlGet("http://api.example/app/app/sync/status?",
					new HandshakeStringCallBack(getApplicationContext(), false) {

						@Override
						public void onHandshakeSuccess(String data, int method_flag,
								String error_hint) {
							stateBean = gson.fromJson(data,SyncStateBean.class);
							if (stateBean.getCode() == 1 && stateBean.getData() != null) {
								if (stateBean.getData().getStatus() == 0) {
									bindService();
								} else if (stateBean.getData().getStatus()==1) {
									bindService();
								}
							}
						}
						
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}
					});
	}


	/**
	 * 检查登录状态
	 */
	private void onRefresh() {
		// Called from init and again from onResume, so returning from the login screen updates the
		// user header before onActivityResult acts.
		if (accountStatus.isSucceed()) {
			setLoginNotice();
			isOffline = false;
		} else {
			setUnLoginNotice();
		}
	}
	
	private void setListener() {
		tv_change_user.setOnClickListener(this);
		go.setOnClickListener(this);
		ok.setOnClickListener(this);
		next.setOnClickListener(this);
	}
	
	private void initId() {
		ll_notice = (RelativeLayout) findViewById(R.id.ll_notice);
		userInfoLayout = (LinearLayout) findViewById(R.id.ll_uesr_info);
		name = (TextViewCustom)findViewById(R.id.tv_name);
		tv_change_user = (TextViewCustom)findViewById(R.id.tv_change_user);
		go = (TextViewCustom)findViewById(R.id.go_asy_data);
		next = (TextViewCustom)findViewById(R.id.next);
		ll_process = (RelativeLayout) findViewById(R.id.asyn_data_layout);;
		image = (ImageView)findViewById(R.id.iv_loading_state);
		// The loading image's background must be an AnimationDrawable for this cast; the animation
		// runs until showSucessUi stops it.
		animationDrawable = (AnimationDrawable) image.getBackground();
		animationDrawable.start();
		progressBar = (ProgressBar) findViewById(R.id.a_progressbar);
		progressBar.setProgress(0);
		progress = (TextViewCustom)findViewById(R.id.tv_process);
		ok = (TextViewCustom) findViewById(R.id.ok);
		//数据初始显示
		ll_notice.setVisibility(View.VISIBLE);
		ll_process.setVisibility(View.GONE);
	}
	
	/**
	 * 设置为未登录状态
	 */
	private void setUnLoginNotice() {
		userInfoLayout.setVisibility(View.GONE);
		tv_change_user.setVisibility(View.GONE);
	}

	/**
	 * 设置为登录状态
	 */
	private void setLoginNotice() {
		userInfoLayout.setVisibility(View.VISIBLE);
		name.setText(accountStatus.getEnterEntity().getUserName());
		tv_change_user.setVisibility(View.VISIBLE);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}
	
	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String command) {
		
	}

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.asyn_data_activity);

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// A logged-in user starts syncing at once; otherwise login opens first and
		// onActivityResult starts the sync on RESULT_OK.
		if (v==go) {
			if (accountStatus.isSucceed()) {
				bindService();
			} else {
				// 登入
				Intent intent = new Intent(aty, A_Enter.class);
				intent.putExtra("logo", "sync");
				startActivityForResult(intent, CHANGE_USER);
			}
		} else if (v==tv_change_user) {
			//快速点击
			if (isFastClick()) {
				return;
			}
			// 转到登录
			Intent intent = new Intent(aty, A_Enter.class);
			intent.putExtra("logo", "sync");
			startActivityForResult(intent, REQUEST_LOGIN);
		} else if (v==ok||v==next) {
			// Coming from "mine" just closes this screen, returning to the caller; any other
			// origin opens Main first.
			if (fromWhere != null && fromWhere.equals("mine")) {
				
			} else {
				intentDoActivity(aty, Main.class);
			}
			finish();
		}
	}

	
	/**
	 * 快速点击
	 * @return
	 */
	private static long lastClickTime;
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();   
		if ( time - lastClickTime < 500) {   
			return true;   
        }   
        lastClickTime = time;   
        return false;   
    }
	
	private void bindService() {
		
		ll_notice.setVisibility(View.GONE);
		ll_process.setVisibility(View.VISIBLE);
		Intent intent = new Intent(aty,
				SyncDataService.class);
		// The connection is created once and reused; unBindService nulls it so that the next bind
		// builds a fresh one.
		if (connection == null) {
			connection = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {

				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					binder = (SyncDataService.MsgBinder) service;
					syncDataService = binder.getService();
					// Listeners are registered before startDownLoad so that callbacks fired early
					// in the download reach this activity.
					syncDataService.setOnProgressListener(SyncDataActivity.this);
					syncDataService.setOnFinishListener(SyncDataActivity.this);
					syncDataService.setOnFailListener(SyncDataActivity.this);
					syncDataService.startDownLoad();

				}
			};
		}
		bindService(intent, connection, Context.BIND_AUTO_CREATE);

	}

	private void unBindService() {
		if (connection != null) {
			unbindService(connection);
			// Nulling the connection makes a second call do nothing and avoids unbinding a
			// connection that is no longer bound.
			connection = null;
		}
	}

	@Override
	public void onFinish() {
		Message message = Message.obtain();
		message.what = 200;
		handler.sendMessage(message);
	}

	private void showSucessUi() {
		animationDrawable.stop();
		image.setBackgroundResource(R.drawable.tongbuwancheng);
		ok.setVisibility(View.VISIBLE);
	}


	@Override
	public void onProgress(float step) {
		// The progress is step divided by 8, as a percentage truncated to int. Example: step 3
		// gives 3/8*100 = 37.5, shown as 37 on the bar and "37%" as text.
		progressBar.setProgress((int) (step / 8.0f * 100));
		Message message = Message.obtain();
		message.what = 100;
		message.obj = new StringBuilder().append((int) (step / 8.0f * 100)).append("%").toString();
		handler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		unBindService();
		OtherDeviceLoginManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so REQUEST_LOGIN and CHANGE_USER are handled alike. A
		// login that succeeds starts the sync straight away.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// 判断是否登录成功
			if (accountStatus.isSucceed()) {
				isOffline = false;
				setLoginNotice();
				bindService();
			} else {
				setUnLoginNotice();
			}
			break;
		}
	}

	@Override
	public void onFail(final int step) {
		// The dialog is built once and then reused; its retry button uses the step of the latest
		// failure. No dialog is shown after another device has logged this
		// account in.
		if (!isOffline) {
			failStep = step;
			if (alertDialog==null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("数据同步失败了，请点击重试")
				.setCancelable(false)
				.setPositiveButton("下次再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						intentDoActivity(aty, Main.class);
						finish();
					}
						
				})
				.setNegativeButton("继续上传", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						syncDataService.continueUpLoad(failStep);
					}
				});
				alertDialog = builder.create();
			}
			alertDialog.show();
		}
	}

	@Override
	public void onOtherDeviceLogin() {
		Toast.makeText(aty, "你的帐号在其他设备登录，请重新登录", Toast.LENGTH_LONG).show();
		AccountStatus.getAccountStatusInstance().logout(aty);
		
		isOffline = true;
				
		// On the notice panel, only the user header is hidden; on the progress panel, the service
		// is also unbound and the screen is reset.
		if (ll_notice.getVisibility()==View.VISIBLE) {
			setUnLoginNotice();
		}
		// 如果当前页面是同步下载页面，解绑服务并恢复初始显示
		if (ll_process.getVisibility()==View.VISIBLE) {
			unBindService();
			if (alertDialog!=null) {
				alertDialog.dismiss();
			}
			//数据初始显示
			ll_notice.setVisibility(View.VISIBLE);
			ll_process.setVisibility(View.GONE);
			setUnLoginNotice();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String where = intent.getStringExtra("fromWhere");
		// A "regist" origin skips the notice panel and starts syncing immediately.
		if (where != null && where.equals("regist")) {
			bindService();
		}
	}
}
