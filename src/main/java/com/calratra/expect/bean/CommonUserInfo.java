package com.calratra.expect.bean;

import java.io.Serializable;

/**
 * 用户名片 shown by CommonPersonDialog. Field names follow the userinfo keys of the forum replies,
 * so a page's JSON (AppUser.showCommonPersonAlert) reads straight into it.
 */
public class CommonUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img_url;
	private String NickName;
	private String stars;
	private String City;
	private String BabyBirthDate;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getBabyBirthDate() {
		return BabyBirthDate;
	}

	public void setBabyBirthDate(String babyBirthDate) {
		BabyBirthDate = babyBirthDate;
	}
}
