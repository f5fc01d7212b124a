/*
 * Holds the code, cmd, description and password of a password recovery reply.
 */
package com.renmevo.yyhl.xml.response;

/**
 * 找回密码应答，字段与 yydata 子节点同名
 */
public class GetPasswordResponseInfo {
	private String code;
	private String cmd;
	private String description;
	private String password;
}
