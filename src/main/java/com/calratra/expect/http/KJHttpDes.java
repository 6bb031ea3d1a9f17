package com.calratra.expect.http;

import android.content.Context;

import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.util.UrlUtil;

import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.http.I_HttpParams;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;

/**
 * KJHttp for the app's server: every request carries the token and the statistics parameters
 * (UrlUtil), and a HandshakeStringCallBack is handed the token so it can decrypt the reply.
 */
public class KJHttpDes extends KJHttp {

	private final Context context;

	public KJHttpDes(Context context) {
		super();
		this.context = context;
	}

	public KJHttpDes(Context context, HttpConfig config) {
		super(config);
		this.context = context;
	}

	@Override
	public void urlGet(String url, StringCallBack callBack) {
		super.urlGet(prepare(url, callBack), callBack);
	}

	public void urlGet(String url, KJStringParams params,
			HandshakeStringCallBack callBack, boolean withToken) {
		super.urlGet(withToken ? prepare(url, callBack) : url, params, callBack);
	}

	@Override
	public void post(String url, I_HttpParams params, StringCallBack callBack) {
		super.post(prepare(url, callBack), params, callBack);
	}

	private String prepare(String url, StringCallBack callBack) {
		if (callBack instanceof HandshakeStringCallBack) {
			((HandshakeStringCallBack) callBack).setToken(HttpToken.getInstance().getToken());
		}
		return UrlUtil.addUrlParamer(context, url);
	}
}
