/*
 * Appends a token from HttpToken and a statistics suffix to a url. Because "&token=" assumes the
 * url already has a query, "p?a=1" becomes "p?a=1&token=T" followed by whatever Statistics returns
 * for that string.
 */
package com.calratra.expect.util;

import android.content.Context;
import android.text.TextUtils;

import com.calratra.expect.common.Statistics;
import com.calratra.expect.http.HttpToken;

public class UrlUtil {
	/**
	 * 功能：根据传入url添加token及统计参数
	 * 
	 * @param url
	 * @return 添加参数后的url，url为空时返回空串
	 */
	public static String addUrlParamer(Context context,String url) {
		StringBuilder requestUrl = new StringBuilder();
		if(!TextUtils.isEmpty(url)){
			String token = HttpToken.getInstance().getToken();
			requestUrl.append(url).append("&token=").append(token);
			requestUrl.append(Statistics.getStatisticsStr(context,
			        requestUrl.toString()));
		}
		return requestUrl.toString();
	}
}
