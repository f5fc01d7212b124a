/*
 * Has no setters; parseYYData fills type and msg by reflection.
 */
package com.renmevo.yyhl.model;

/**
 * 打招呼应答：type 为 "1" 表示成功，msg 为说明
 */
public class SayHelloMsgInfo {
	private String type;
	private String msg;

	public String getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}
}
