/*
 * Serializable recommended user stored inside Intercept's list. It is saved along with that list,
 * so every field has to stay serializable.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;

/**
 * 拦截页推荐的用户
 */
public class User implements Serializable {
	/**
	 * A fixed id lets saved intercept files that contain users be read back after the class is
	 * rebuilt.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/** 头像地址 */
	private String icon;
	private String name;
	private String height;
	private String age;
	private String income;
	private String hobby;
	/** 头像是否已下载到本地 */
	private boolean downloadOk = false;

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public boolean isDownloadOk() {
		return downloadOk;
	}

	public void setDownloadOk(boolean downloadOk) {
		this.downloadOk = downloadOk;
	}
}
