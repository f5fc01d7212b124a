/*
 * Serializable holder for the user's own name and icon. This class has setters only, with no
 * getters.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;

/**
 * 欢迎页中我本人的信息
 */
public class Myself implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String icon;

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
