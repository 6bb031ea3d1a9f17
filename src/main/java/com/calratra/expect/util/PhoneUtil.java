/*
 * Fetches the telephony system service from the given context and returns its device identifier
 * unchanged.
 */
package com.calratra.expect.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 获取当前手机的系相关参数信息，将作为一个工具类
 */
public class PhoneUtil {

	/*
	 * 获取手机标示号
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = tm.getDeviceId();
		return deviceid;
	}

}
