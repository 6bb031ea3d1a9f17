/*
 * Profile of a thread poster, fixed after construction: every field is set once through the
 * constructor, and six of them, the avatar, city, nickname, baby birth date, stars and baby birth
 * time text, can be read back.
 */
package com.calratra.expect.bean;

/**
 * 发帖/回帖人的资料 (the userinfo of each floor of a thread).
 */
public class UserInfoEntity {

	private int userId;
	private String imgUrl;
	private String city;
	private String userName;
	private String nickName;
	private String mark;
	private String name;
	private String babyNickName;
	private String babyBirthDate;
	private String gender;
	private String babySex;
	private String stars;
	private String babyBirthTimeStr;

	/**
	 * Arguments come in the same order as the fields and all thirteen are stored as given, so two
	 * of the twelve adjacent string parameters can be swapped without any compile error.
	 */
	public UserInfoEntity(int userId, String imgUrl, String city,
			String userName, String nickName, String mark, String name,
			String babyNickName, String babyBirthDate, String gender,
			String babySex, String stars, String babyBirthTimeStr) {
		this.userId = userId;
		this.imgUrl = imgUrl;
		this.city = city;
		this.userName = userName;
		this.nickName = nickName;
		this.mark = mark;
		this.name = name;
		this.babyNickName = babyNickName;
		this.babyBirthDate = babyBirthDate;
		this.gender = gender;
		this.babySex = babySex;
		this.stars = stars;
		this.babyBirthTimeStr = babyBirthTimeStr;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getCity() {
		return city;
	}

	public String getNickName() {
		return nickName;
	}

	public String getBabyBirthDate() {
		return babyBirthDate;
	}

	public String getStars() {
		return stars;
	}

	public String getBabyBirthTimeStr() {
		return babyBirthTimeStr;
	}
}
