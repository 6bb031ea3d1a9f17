/*
 * Stores the launch-ad row: the image URL plus the function name and value that decide what a tap
 * opens. All three have both a getter and a setter; id has no accessor.
 */
package com.calratra.expect.bean;

/**
 * 启动页广告：图片地址和点击后打开的功能（UrlLink.linkFunction 的名称和值）。
 * 只存一行，图片本身存为文件 coverBaby.jpg。
 */
public class CoverBabyEntity {

	private int id;
	private String url;
	private String functionName;
	private String functionValue;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getFunctionValue() {
		return functionValue;
	}

	public void setFunctionValue(String functionValue) {
		this.functionValue = functionValue;
	}
}
