/*
 * Holds a user's numeric profile values and image URL. The fields are public and also wrapped by
 * accessors whose names differ from the fields; for example, setUserSta writes stature and
 * setUserGuide writes guide_bar. Unset ints read as 0, and imgUrl reads as null.
 */
package com.renmevo.yyhl.model;

public class    UserInfo {
	public int userId;
	public int age;
	public int guide_bar;
	public int province;
	public int stature;
	public String imgUrl;

	public void setUserGuide(int guide) {
		this.guide_bar = guide;
	}

	public int getUserGuide() {
		return this.guide_bar;
	}

	public void setUserProvince(int province) {
		this.province = province;
	}

	public int getUserProvince() {
		return this.province;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return this.userId;
	}

	public void setUserAge(int age) {
		this.age = age;
	}

	public int getUserAge() {
		return this.age;
	}

	public void setUserSta(int stat) {
		this.stature = stat;
	}

	public int getUserSta() {
		return this.stature;
	}

	public void setImgUrl(String imgurl) {
		this.imgUrl = imgurl;
	}

	public String getImgUrl() {
		return this.imgUrl;
	}

}
