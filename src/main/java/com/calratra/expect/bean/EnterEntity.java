/*
 * Holds the signed-in user's account fields, profile fields and baby list as one mutable object.
 * passwordMd5, login, gender and emailOrname have setters only, so nothing in this class reads
 * them back.
 */
package com.calratra.expect.bean;

import java.util.ArrayList;

/**
 * 登录用户，UserDB 把它存成一行（id 为 1）。
 * babyList 不是数据库列，只在登录后的内存里有。
 */
public class EnterEntity {

	/**
	 * Row key in the user table, set through setId.
	 */
	private int id;
	/** 服务器的用户id，数字以文本存 */
	private String userId;
	private String userName;
	private String password;
	/**
	 * Kept alongside the plain password field; each has its own setter, so setting one does not
	 * update the other.
	 */
	private String passwordMd5;
	private String avatarUrl;
	private String email;
	/** "login" 登录中，"logout" 已退出 */
	private String login;
	private String nickName;
	private String gender;
	/** 所在城市，不带“市”字，用于推送标签 city_xx */
	private String city;
	/** 1 用户名注册 */
	private int emailOrname;
	/**
	 * Not a stored column. setBabyList keeps the given list reference itself, so later changes to
	 * that list show through getBabyList.
	 */
	private ArrayList<BabyEntity> babyList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public void setPasswordMd5(String passwordMd5) {
		this.passwordMd5 = passwordMd5;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setEmailOrname(int emailOrname) {
		this.emailOrname = emailOrname;
	}

	public ArrayList<BabyEntity> getBabyList() {
		return babyList;
	}

	public void setBabyList(ArrayList<BabyEntity> babyList) {
		this.babyList = babyList;
	}
}
