/*
 * Main screen that handles clicks on two rows, each opening an in-app web page through C_WebView.
 * The expert consultation row sends users who are not logged in to A_Enter. Otherwise it builds a
 * URL from the user id, encrypted with DES under the current HTTP token, followed by that token,
 * and opens it only when the network check passes. The ask row opens a fixed page with no checks.
 * getDeviceInfo is a separate static helper that returns device identifiers as a JSON string.
 */
package com.calratra.expect.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.des.DES;
import com.calratra.expect.http.HttpToken;
import com.calratra.expect.theme.ObjectTheme;

import org.json.JSONObject;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.SystemTool;

public class F_Main extends MyActivity implements  ObjectTheme ,ViewPage{
	@BindView(id = R.id.f_main_ll_ask, click = true)
	private LinearLayout llAsk = null;
	
	@BindView(id = R.id.f_main_ll_calratra_group_in_main, click = true)
	private LinearLayout llCalratraGroup;
	@BindView(id = R.id.f_main_ll_professor_advisory_in_main, click = true)
	private LinearLayout llProfessorAdvisory;
	
	@BindView(id = R.id.f_main_ll_main)
	private LinearLayout llMain;
	
	@BindView(id = R.id.f_main_rl_navigation_bar)
	private RelativeLayout rlNavigationBar;
	@BindView(id = R.id.f_main_tv_title_in_navigation_bar)
	private TextView tvNavigationBarTitle;

	@BindView(id = R.id.f_main_iv_head_portrait_in_calratra_group)
	private ImageView ivHeadPortraitInGroup;
	@BindView(id = R.id.f_main_tv_name_in_calratra_group)
	private TextView tvNameInGroup;
	@BindView(id = R.id.f_main_iv_arrow_in_calratra_group)
	private ImageView ivArrowInGroup;

	@BindView(id = R.id.f_main_iv_head_portrait_in_professor_advisory)
	private ImageView ivHeadPortraitInAdvisory;
	@BindView(id = R.id.f_main_tv_name_in_professor_advisory)
	private TextView tvNameInAdvisory;
	@BindView(id = R.id.f_main_iv_arrow_in_professor_advisory)
	private ImageView ivArrowInAdvisory;
	
	/**
	 * Shared account state, set in init and read on click to decide whether login is needed.
	 */
	private AccountStatus account;
	
	
	@Override
	public void setTheme() {
		
	}

	@Override
	public void getBundle(Bundle bundle) {
		
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.f_main);
	}

	@Override
	public void init() {
		// Must run before any click, because onClick dereferences account.
		account = AccountStatus.getAccountStatusInstance();
	}
	

	@Override
	public void setMessage(Object data) {
		
	}

	@Override
	public void requestService() {
		
	}

	@Override
	public void doCommand(String data) {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.f_main_ll_professor_advisory_in_main:
			if (!account.isSucceed()) {
				intentDoActivity(F_Main.this, A_Enter.class);
				return;
			}
			EnterEntity enterEntity = account.getEnterEntity();
			Bundle bundle = new Bundle();
			
			String token = HttpToken.getInstance().getToken();
			// The same token is both the DES key and the final URL path segment.
			DES des = new DES(token);  
	        String userId = null;  
			try {  
	            userId = des.encrypt(enterEntity.getUserId());
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
			userId = DES.code16String(userId);
			
			String url = "http://m.vendor.example/expertonline/app/list/"
					+userId+ "/" + token;
			
			bundle.putString("url", url);
			bundle.putString("title", "专家在线咨询");
			bundle.putString("eventId", "ExpertQA");
			bundle.putBoolean("isNeedHelp", false);
			// Only this row asks C_WebView for its header; the ask row passes false.
			bundle.putBoolean("isNeedHead", true);
			// The network check applies only to this row.
			if (SystemTool.checkNet(F_Main.this)) {
				intentDoActivity(F_Main.this, C_WebView.class, false, bundle);
			} else {
				Toast.makeText(F_Main.this, "无网络状态，请检查你的网络", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.f_main_ll_ask:
			Bundle bundle1 = new Bundle();
			bundle1.putString("url", "http://apps.vendor.example/ask/ask_index.html");
			bundle1.putString("title", "问答");
			bundle1.putString("eventId", "ask");
			bundle1.putBoolean("isNeedHelp", false);
			bundle1.putBoolean("isNeedHead", false);
			intentDoActivity(F_Main.this, C_WebView.class,false,bundle1);
			break;
		default:
			break;

		}

	}
	
	
	/**
	 * Returns a JSON string with the Wi-Fi MAC address and a device id. The id is chosen in order:
	 * the telephony device id, then the MAC if that is empty, then Settings.Secure.ANDROID_ID. Any
	 * exception, such as a missing permission, is printed and the method returns null.
	 */
	public static String getDeviceInfo(Context context) {
        try{
          JSONObject json = new JSONObject();
          TelephonyManager tm = (TelephonyManager) context
              .getSystemService(Context.TELEPHONY_SERVICE);
          
          String device_id = tm.getDeviceId();
          
          WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      
          String mac = wifi.getConnectionInfo().getMacAddress();
          json.put("mac", mac);
      
          if( TextUtils.isEmpty(device_id) ){
             device_id = mac;
          }
      
          if( TextUtils.isEmpty(device_id) ){
             device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
          }
      
          json.put("device_id", device_id);
          return json.toString();
        }catch(Exception e){
            e.printStackTrace();
        } 
      return null;
  }

	

	@Override
	public View getView() {
		return null;
	}
	
	
}
