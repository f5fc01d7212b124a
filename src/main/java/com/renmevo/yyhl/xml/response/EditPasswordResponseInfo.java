/*
 * Holds the code, cmd and description of a password change reply behind getters only; nothing here
 * sets them.
 */
package com.renmevo.yyhl.xml.response;

/**
 * 修改密码应答，字段与 yydata 子节点同名
 */
public class EditPasswordResponseInfo {
	private String code;
	private String cmd;
	private String description;

	public String getCode() {
		return code;
	}

	public String getCmd() {
		return cmd;
	}

	public String getDescription() {
		return description;
	}
}
