/*
 * Wraps one shared picture URL, and can be passed wherever a Serializable is required.
 */
package com.calratra.expect.bean;

import java.io.Serializable;

/**
 * 分享的图片。
 */
public class C_SharePicture implements Serializable {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
