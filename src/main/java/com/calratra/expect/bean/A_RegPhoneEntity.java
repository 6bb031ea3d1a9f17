/*
 * A Serializable holder for a phone number, set once in the constructor and only read afterwards.
 */
package com.calratra.expect.bean;

import java.io.Serializable;

/**
 * 手机注册第一步输入的手机号，以 "regMsg" 传给设置密码页面。
 */
public class A_RegPhoneEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phone;

	public A_RegPhoneEntity(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}
}
