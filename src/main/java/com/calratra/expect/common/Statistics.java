/*
 * Collects device, app and user details for statistics reporting. getStatisticsStr builds a
 * query-string suffix from the device id, version, due date, user id, channel, period and
 * location. startApp sends a separate start-up report as request parameters. The device id is
 * cached in shared preferences and the channel in a static field, so each is read from the system
 * at most until one read succeeds.
 */
package com.calratra.expect.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.Logo;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PhoneUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.SharePrefUtil;

import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.utils.StringUtils;
import org.kymjs.aframe.utils.SystemTool;

/**
 * @Description: 统计信息类
 */
public class Statistics {

	private static String dt =null;// ANDROID设备

	/**
	 * Caches the channel after the first lookup that finds one; a null result is looked up again
	 * on the next call.
	 */
	private static String channel = null;
	/**
	 * 获取app统计
	 * 
	 * @Description:统计信息的地址
	 * @return
	 */
	public static String getStatisticsStr(Context context, String url) {
		String clientype = "android";

		String versionName = SystemTool.getAppVersion(context);
		
		UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(context);
		String brithday = null;
		AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
		String userId = null;
		if (accountStatus.isSucceed()) {
			EnterEntity enterEntity = accountStatus.getEnterEntity();
			if (enterEntity != null) {
				userId = enterEntity.getUserId();
			}
		}
		// The profile date is sent only when a profile row exists; otherwise the text "null" is
		// concatenated.
		if (userMsgEntityDAO.select() != null) {
			brithday = userMsgEntityDAO.select().getSelectUseDate();
		}
		// Defaults to "-1" when no period is stored in preferences.
		String app_period = "-1";
		if (!StringUtils.isEmpty(SharePrefUtil.getString(context,
				"app_period", ""))) {
			app_period = SharePrefUtil.getString(context,
					"app_period", "");
		}
		String appid = "expect";
		
		String s = null;
		// The separator depends on where "?" is: after "a/b" the suffix starts with "?", after
		// "a/b?x=1" with "&", and after "a/b?" with nothing.
		if (!StringUtils.isEmpty(url)) {
			if(url.indexOf("?")>0){
				s = "&";
				if (url.indexOf("?") == url.length() - 1) {
					s = "";
				}
			}else{
				s="?";
			}
		}
		
		// Longitude comes first, then latitude, joined by a comma.
		String location = Logo.lng + "," + Logo.lat;
		String statisticsStr = s + "app_dt=" + getDt(context) + "&app_id="
				+appid+"&app_clientype="+clientype
				+"&app_ver="+versionName+"&app_birthday="+brithday+"&app_userid="
				+userId+"&app_channel="+getChannelName(context)+"&app_period="
				+app_period+"&app_location="+location;

		return statisticsStr;
	}
	
	private static final String PRE = "app_";
	

	/**
	 * 
	 * 获得设备
	 * 
	 * @return
	 */
	public static String getDt(Context context) {
		//先获取的本地设备号，返回空（意味着第一次获取或者没获取到）在重新获取
		String sp_device_id=SharePrefUtil.getString(context, "deviceId", "");
		
		// The phone is queried only when nothing is stored, and a value is stored only if that
		// query returns a non-empty id.
		if(TextUtils.isEmpty(sp_device_id)){					//防止多次调用接口
			String deviceId=PhoneUtil.getDeviceId(context);
			if(!TextUtils.isEmpty(deviceId)){//获取成功
				//保存deviceId 到本地
				SharePrefUtil.saveString(context, "deviceId", deviceId);
				return deviceId;
			}
		}
			
		// Returns the stored id, or the empty default when both the store and the query came back
		// empty.
		return sp_device_id; // 没有获取到就返回空
	}

	
	/**
	 * 获取应用名称
	 */
	public static String getApplicationName(MyActivity context) {  
	    PackageManager packageManager = null;
	    ApplicationInfo applicationInfo = null;
	    try {  
	        // A NameNotFoundException leaves applicationInfo null, and that null is what reaches
	        // getApplicationLabel.
	        packageManager = context.getApplicationContext().getPackageManager();  
	        applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
	        
	    } catch (PackageManager.NameNotFoundException e) {  
	        applicationInfo = null;  
	    }  
	    String applicationName =  (String) packageManager.getApplicationLabel(applicationInfo);
	    return applicationName;  
	}
	
	/**
	 * 获取应用程序版本名称信息
	 * @param context
	 * @return 当前应用的版本名称
	 */  
	public static String getApplicationNum(MyActivity context){
		// Returns null when the package info cannot be found.
		PackageManager pm = context.getPackageManager();//包管理器
		String versionName = null;
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	
	/**
	 * 获取渠道名，需要在AndoridManifest.xml的<application>节点里添加<meta-data
	 * android:name="UMENG_CHANNEL" android:value="..." />
	 * @param ctx
	 * @return
	 */
	public static String getChannelName(Context ctx) {
		// A null context returns null without touching the cache.
		if (ctx == null) {
			return null;
		} else if (!StringUtils.isEmpty(channel)) {
			return channel;
		} else {
			String channelName = null;
			try {
				// Reads the channel value from the application's manifest meta-data; missing
				// meta-data leaves the result null.
				PackageManager packageManager = ctx.getPackageManager();
				if (packageManager != null) {
					ApplicationInfo applicationInfo = packageManager
							.getApplicationInfo(ctx.getPackageName(),
									PackageManager.GET_META_DATA);
					if (applicationInfo != null) {
						if (applicationInfo.metaData != null) {
							channelName = applicationInfo.metaData
									.getString("UMENG_CHANNEL");
						}
					}

				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			channel = channelName;
			return channelName;
		}
	}  
	
	/** 
	 * getIp获取wifi环境下的ip地址
	 */  
	public static String getIp(MyActivity context) {  
	    WifiManager wifiManager = (WifiManager) context  
	            .getSystemService(context.WIFI_SERVICE);  
	    String ip = "";  
	    // Returns the empty string when Wi-Fi is off.
	    if (wifiManager.isWifiEnabled()) {  
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
	        ip = intToIp(wifiInfo.getIpAddress());  
	    }  
	    return ip;  
	} 
	
	/** 
	 * intToIp 将获取的int转为真实的ip地址 
	 * 不要去掉遮罩，否则高位字节会出现负数
	 *   
	 */  

	private static String intToIp(int i) {  

	    return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)  
	            + "." + (i >> 24 & 0xFF);  
	}
	
	public static void startApp(MyActivity context,String city){
		KJHttpDes http = new KJHttpDes(context);
		KJStringParams params = new KJStringParams();
		// getDt never returns null in the shown code, so the null check only adds a second lookup.
		params.put("dt", Statistics.getDt(context) == null ? "" : Statistics.getDt(context));
		params.put("channel", Statistics.getApplicationName(context));//此处输入获取的应用程序名称
		
		AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
		// Sends an empty userid when nobody is logged in, so the parameter is always present.
		if(accountStatus.isSucceed() && accountStatus.getEnterEntity() != null){
			params.put("userid", accountStatus.getEnterEntity().getUserId());
		}else{
			params.put("userid", "");
		}
		// babybirthday and city are added only when they are non-empty.
		String babybirthday = PregnanceDateFormatUtil.getConfinementDate(context);
		if(!StringUtils.isEmpty(babybirthday))
			params.put("babybirthday", babybirthday);
		
		params.put("time", PregnanceDateFormatUtil.getNewTime());
		params.put("ip", getIp(context));
		if(!StringUtils.isEmpty(city)){
			params.put("city", city);
		}
		params.put("client", "android");
		params.put("clientdetail", Build.MODEL+"");
		params.put("version", SystemTool.getAppVersion(context));
		// Sent as a GET with the parameters appended to the statistics URL.
		http.urlGet("http://stats.example/ya3.html?",params, new HandshakeStringCallBack(context, false) {
			
			// Overriding onSuccess skips the handshake parsing, so the raw reply is only printed
			// and onHandshakeSuccess is never called.
			@Override
			public void onSuccess(String t) {
				System.out.println(t);//无需任何返回结果啦
			}
			
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				
			}
			
		},false);
	}
	
	
	
	
	
}
