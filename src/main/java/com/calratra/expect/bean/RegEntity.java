/*
 * Plain mutable holder for one registration request. Each setter stores its argument unchanged and
 * nothing is checked here, so format rules for email, phone or password belong to the caller.
 */
package com.calratra.expect.bean;

/**
 * 注册请求的内容。catid：1 邮箱注册，2 手机注册。
 */
public class RegEntity {

	private String email;
	private String userName;
	private String password;
	private String phone;
	/**
	 * Reads 0 when setCatid is never called, which is neither of the two documented kinds.
	 */
	private int catid;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}
}
