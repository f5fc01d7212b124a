/*
 * Serializable intercept data: a link, a pop flag and a list of recommended users. FileUtil saves
 * and loads it whole.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 拦截页（退出时的挽留页）数据
 */
public class Intercept implements Serializable {
	/**
	 * A fixed version id keeps saved intercept files readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/** 拦截页链接 */
	private String url;
	/** 是否弹出 */
	private boolean pop;
	/** 推荐用户列表 */
	private ArrayList<User> listUser;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isPop() {
		return pop;
	}

	public void setPop(boolean pop) {
		this.pop = pop;
	}

	public ArrayList<User> getListUser() {
		return listUser;
	}

	public void setListUser(ArrayList<User> listUser) {
		this.listUser = listUser;
	}
}
