/*
 * Stores one user name with an id; the no-argument constructor leaves the name null.
 */
package com.calratra.expect.bean;

/**
 * 记录某个用户名已经看过“升级为宝宝”的提示；用户名为空表示未登录。
 */
public class UpdateMotherEntity {

	private int id;
	private String userName;

	public UpdateMotherEntity() {
	}

	public UpdateMotherEntity(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
