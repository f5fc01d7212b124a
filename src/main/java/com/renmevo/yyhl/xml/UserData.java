/*
 * Plain holder of the saved login fields, all strings, that UserDataWriter stores and
 * UserDataGetter reads back.
 */
package com.renmevo.yyhl.xml;

/**
 * 本地保存的登录用户信息，"1" 表示选中
 */
public class UserData {
	/** 是否保存密码 */
	public String savePass;
	/** 是否自动登录 */
	public String autoLogin;
	public String userName;
	public String password;
	public String sex;
	public String sessionID;
}
