/*
 * Shows the signed-in user's profile (portrait, nickname, area) from launch extras and lets the
 * user edit each part. Nickname and area edits open child screens with request code 0, and their
 * results come back through onActivityResult, told apart only by result code. Any other result is
 * treated as a picked photo, which is size-checked and uploaded; the server reply then goes to
 * doCommand. A nickname, area or successful portrait change sets the shared tag flag, so leaving
 * returns 3333 instead of -3333. A new area also pushes location and date tags.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.TagAndAlias;
import com.calratra.expect.bean.TagAndAliasDAO;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.HttpToken;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.http.TaskTags;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.MeUtil;
import com.calratra.expect.util.PhotoUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.view.TakePhotoDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.http.KJFileParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.SystemTool;

public class A_Persion_Info extends MyActivity {
	@BindView(id = R.id.btn_back)
	private RelativeLayout btn_back;

	/*
	 * 我的头像
	 */
	@BindView(id = R.id.a_personal_information_iv_portrait_in_portrait)
	private RoundImageView ivPortraitInPortrait;

	/*
	 * 退出登陆
	 */
	@BindView(id = R.id.a_personal_information_rl_foot)
	private RelativeLayout rlLogoutInFoot;

	/*
	 * 点击头像
	 */
	@BindView(id = R.id.a_personal_information_rl_portrait_in_body)
	private RelativeLayout rlPortrait;

	/*
	 * 点击基本信息
	 */
	@BindView(id = R.id.a_personal_information_rl_info)
	private RelativeLayout accountInfo;
	
	/*
	 * 点击修改昵称
	 */
	@BindView(id = R.id.a_personal_information_rl_nickname_in_body)
	private RelativeLayout rlNickname;

	@BindView(id = R.id.a_personal_information_rl_area_in_body)
	private RelativeLayout rlArea;

	/*
	 * 返回的昵称
	 */
	@BindView(id = R.id.a_personal_information_tv_nickname_in_nickname)
	private TextView tvNicknameInNickname;

	/*
	 * 返回的地区
	 */
	@BindView(id = R.id.a_personal_information_tv_city_in_area)
	private TextView tvCityInArea;

	/**
	 * Last picked photo from PhotoUtil; its local path is uploaded, and doCommand and the handler
	 * later display it.
	 */
	private PhotoUtil.PhotoEntity photoEntity;
	private EnterEntity enterEntity;

	private String nickname;
	private String city;

	private String url;

	/**
	 * Social login service used by exitOAuth to revoke the stored authorizations.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	private AccountStatus count;
	/**
	 * Local path of the photo being uploaded, set just before the size check; doCommand builds a
	 * File from it.
	 */
	String fileurl;

	/**
	 * Becomes true after a nickname, area or portrait change, and decides whether leaving reports
	 * 3333 (changed) or -3333 (unchanged).
	 */
	private Boolean tag = false;

	@Override
	public void getBundle(Bundle bundle) {
		// Note the key is "nickName" here, while the nickname screen receives and returns it under
		// "nickname".
		url = bundle.getString("url");
		nickname = bundle.getString("nickName");
		city = bundle.getString("city");
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.a_personal_information);
	}

	@Override
	public void init() {

		// Each value is skipped when null, empty or the literal text "null", so the layout's
		// default text and image stay in place.
		if (null != url && !url.equals("") && !url.equals("null")) {
			MyImageLoader.getInstance(this).displayImage(url, ivPortraitInPortrait);
		}
		if (null != nickname && !nickname.equals("") && !nickname.equals("null")) {
			tvNicknameInNickname.setText(nickname);
		}
		if (null != city && !city.equals("") && !city.equals("null")) {
			tvCityInArea.setText(city);
		}

		// enterEntity supplies the uid sent by uploadFile, so it must be set before any upload can
		// start.
		count = AccountStatus.getAccountStatusInstance();
		enterEntity = count.getEnterEntity();
		setOnClickListener();

	}

	private void setOnClickListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				// Back button result: 3333 tells the caller something changed, -3333 that nothing
				// did.
				if(tag){
					A_Persion_Info.this.setResult(3333, result);
				}else{
					A_Persion_Info.this.setResult(-3333, result);
				}
				A_Persion_Info.this.finish();
			}
		});
		rlLogoutInFoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout runs only for a succeeded login with a network connection; otherwise a
				// toast explains why.
				AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
				if (accountStatus == null) {
					ToastUtil.toast(A_Persion_Info.this, "你尚未登录");
				} else {
					Boolean isSuccess = accountStatus.isSucceed();
					if (isSuccess) {
						if(SystemTool.checkNet(A_Persion_Info.this)){
							accountStatus.logout(A_Persion_Info.this);
						}else{
							ToastUtil.toast(A_Persion_Info.this, "当前无网络连接");
						}
						
					} else {
						ToastUtil.toast(A_Persion_Info.this, "你尚未登录");
					}
				}
				
				// This runs whatever happened above, so the caller always gets 3333 and this
				// screen always closes, even when the user was not logged in or offline.
				Intent result = new Intent();
				A_Persion_Info.this.setResult(3333, result);
				A_Persion_Info.this.finish();
			}
		});

		ivPortraitInPortrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen photo comes back through onActivityResult, where any result code
				// other than the four edit codes is treated as a photo.
				TakePhotoDialog dialog = new TakePhotoDialog(A_Persion_Info.this, R.style.TakePhotoDialog);
				dialog.show();
			}
		});

		rlNickname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both child screens use request code 0, so onActivityResult tells them apart by
				// result code: 5555/-5555 for the nickname and 1111/-1111 for the area.
				Intent intent = new Intent(A_Persion_Info.this, A_updateNickName.class);
				intent.putExtra("nickname", nickname);
				startActivityForResult(intent, 0);
			}
		});

		rlArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(A_Persion_Info.this, A_Province.class);
				Bundle bundle = new Bundle();
				
				// The bundle is empty, so the province screen starts with no preset selection.
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
		
		accountInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(A_Persion_Info.this, AccountPersonInfoExpress.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Asks for SINA, QQ and WEIXIN authorizations to be deleted; every listener ignores its
	 * callbacks, so no outcome is reported.
	 */
	private void exitOAuth() {
		mController.deleteOauth(this, SHARE_MEDIA.SINA, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {

			}

		});
		mController.deleteOauth(this, SHARE_MEDIA.QQ, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {

			}

		});

		mController.deleteOauth(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {

			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 5555 is a saved nickname and 1111 a saved area; their negative codes mean the child
		// screen was cancelled and nothing changes.
		if (resultCode == 5555) {
			if (data != null) {
				tag = true;
				nickname = data.getStringExtra("nickname");
				if (null != nickname) {
					ToastUtil.toast(A_Persion_Info.this, "更改昵称成功");
					tvNicknameInNickname.setText(nickname);

				}
			}
		} else if (resultCode == -5555) {

		} else if (resultCode == 1111) {
			if (data != null) {
				tag = true;
				String provincename = data.getStringExtra("provincename");
				String cityname = data.getStringExtra("cityname");
				// Prefers the city name and falls back to the province name when the city is
				// empty, as happens for regions with no cities; the push tag uses the same name.
				if (cityname != null && !cityname.equals("")) {
					tvCityInArea.setText(cityname);
					tag(cityname);
				}else{
				    tvCityInArea.setText(provincename);
					tag(provincename);
				}

			}
		} else if (resultCode == -1111) {

		} else {
			// PhotoUtil returns null when the result holds no usable photo, and then nothing
			// happens.
			photoEntity = PhotoUtil.OnPhotoResult(requestCode, resultCode, data, this, false);
			if (photoEntity != null) {
				if (photoEntity != null && photoEntity.getUrl() != null) {
					fileurl = photoEntity.getUrl();
					try {
						File file = new File(fileurl);
						long dem = file.length();
						// The size text is split on commas and its first part is read as a number
						// only when it contains "MB". For example, a leading part of 6.2 is
						// refused with a toast, 4.8 is uploaded, and any size without "MB" is
						// uploaded at once.
						String type = MeUtil.bytes2kb(dem);
						if (type.contains("MB")) {
							String[] myarry = type.split(",");
							double size = Double.valueOf(myarry[0]);
							if (size <= 5) {
								uploadFile("http://open.api.example/app/user/update?", photoEntity.getUrl());
							} else {
								Toast.makeText(this, "上传头像文件不能超过5MB", Toast.LENGTH_SHORT).show();
							}
						} else {
							// Any exception from the file or number parsing is caught and dropped,
							// so the upload is skipped with no message.
							uploadFile("http://open.api.example/app/user/update?", photoEntity.getUrl());
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	//设置推送标签
	private void tag(String city) {
		// A stored tag of "1" sends type "1". A missing record or a null tag sends "0". Any other
		// stored tag value sends nothing.
		TagAndAliasDAO tagandAliasDAO = new TagAndAliasDAO(this);
		TagAndAlias aTagAndAlias = tagandAliasDAO.select();
		if (aTagAndAlias != null) {
			String Tag = aTagAndAlias.getTag();
			if (Tag != null) {
				if (Tag.equals("1")) {
					addTask("1", city);
				}
			} else {
				addTask("0", city);
			}
		} else {
			addTask("0", city);
		}
	}

	protected void uploadFile(String updateInfo, final String path) {
		HttpConfig config = new HttpConfig();
		// Both timeouts are 30 seconds, given in milliseconds.
		config.setConnectTimeOut(30*1000);  // 连接超时
		config.setReadTimeout(30*1000);   // 读取超时
		KJHttpDes http = new KJHttpDes(this,config);

		KJFileParams params = new KJFileParams();

		params.put("uid", enterEntity.getUserId());
		try {
			// The name part keeps its leading slash: "/sdcard/a.jpg" gives "/a.jpg". If the file
			// cannot be opened, the request is still posted carrying only uid.
			params.put("file", new FileInputStream(path), path.substring(path.lastIndexOf("/")));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// The reply body goes to doCommand; a transport failure only shows a toast and leaves tag
		// unchanged.
		http.post("http://open.api.example/app/user/update?", params, new HandshakeStringCallBack(this, false) {
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				doCommand(data);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtil.toast(A_Persion_Info.this, "网络连接失败");
			}
		});
	}

	//提交推送标签（预产期和城市）
	private void addTask(String type, String citylocation) {
		// Needs a stored UserMsgEntity, since its selected date becomes the formatted date tag.
		UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
		UserMsgEntity entity = dao.select();
		String date = entity.getSelectUseDate();
		String formatdate = DateUtil.getformat(date);
		// Drops the last character of the name and adds the "city_" prefix: "Abcd" becomes
		// "city_Abc".
		citylocation = citylocation.substring(0, citylocation.length() - 1);
		citylocation = "city_" + citylocation;
		TaskTags mytag = new TaskTags(this);
		// Sends five values in this order: type, the two fixed relation and stage tags, the date,
		// then the city.
		mytag.execute(type, "relation_mother", "stage_pregnant", formatdate, citylocation);
	}

	@Override
	public void requestService() {

	}

	/**
	 * Message 0 shows the new portrait and marks a change, message 1 reports an oversized file,
	 * and message 2 reports a failure; 1 and 2 clear tag.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtil.toast(A_Persion_Info.this, "更新头像成功");
				tag = true;
				// The image loader gets a "file:/" prefixed local path, so the photo is shown
				// without downloading it.
				MyImageLoader.getInstance(A_Persion_Info.this).displayImage("file:/" + photoEntity.getUrl(), ivPortraitInPortrait);
				break;
			case 1:
				tag = false;
				ToastUtil.toast(A_Persion_Info.this, "头像文件超过上传大小");
				break;
			case 2:
				tag = false;
				ToastUtil.toast(A_Persion_Info.this, "更新头像失败");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void doCommand(String data) {

		try {
			// 8200 means the upload worked, 8406 means the image was too large, and any other code
			// counts as a failure. Malformed JSON is only logged.
			int code = new JSONObject(data).getInt("code");
			File file = new File(fileurl);
			if (code == 8200) {
				ToastUtil.toast(this, "图片上传成功");
				// Scheme.FILE.wrap turns the local path into a file URI, so the loader shows the
				// picked photo directly.
				MyImageLoader.getInstance(this).displayImage(ImageDownloader.Scheme.FILE.wrap(photoEntity.getUrl()), ivPortraitInPortrait);
				tag = true;
			} else if (code == 8406) {
				ToastUtil.toast(this, "你上传的图片过大");
			} else {
				ToastUtil.toast(this, "图片上传失败");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	 @Override
	 public void onTouchBack() {
	        super.onTouchBack();
	        Intent result = new Intent();
	        if(tag){
	        	setResult(3333, result);
	        }else{
	        	setResult(-3333, result);
	        }
	        finish();
	 }
	
	/**
	 * Appends "&token=" plus the current token, so the URL must already contain a query string;
	 * the final URL is logged.
	 */
	private String addUrlToken(String url) {
		String token = HttpToken.getInstance().getToken();
		url += "&token=" + token;
		
		ToastUtil.log("KJHttpDes_url", url);		
		
		return url;
	}
}
