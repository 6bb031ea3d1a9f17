/*
 * One child's name, gender and birth date; only the birth date can be read back.
 */
package com.calratra.expect.bean;

/**
 * 登录时 user/get 返回的 childInfo 里的一个宝宝。
 */
public class BabyEntity {

	private String babyName;
	/**
	 * gender is a string as given; nothing here checks its values.
	 */
	private String gender;
	/** "yyyy-MM-dd HH:mm:ss"，只用空格前的日期 */
	private String birthDate;

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}
}
