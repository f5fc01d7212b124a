/*
 * Serializable id and icon pair with getters and setters. A fixed version id keeps saved instances
 * readable while the fields stay compatible.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;

/**
 * 欢迎页（打招呼）中的一个用户
 */
public class WelcomeItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/** 头像地址 */
	private String icon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
