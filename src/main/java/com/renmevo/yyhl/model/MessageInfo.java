/*
 * Carries the fields of one message reply as strings. Each field is set and read through plain
 * accessors with no parsing or checks, and any field never set stays null. Shared constants supply
 * the string flags "0" and "1", and the Chinese title and ticker text for a new-message notice.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;

public class MessageInfo implements Serializable{
	/**
	 * Flag values are kept as strings because every field here is a String, so comparisons use
	 * equals rather than ==.
	 */
	public final static String STR_0 = "0";
	public final static String STR_1 = "1";
	/**
	 * Chinese text for the notification title ("Message") and its ticker line ("You have new
	 * messages").
	 */
	public final static String STR_NOTIFICATION_TITLE = "消息";
	public final static String STR_TICKER_TEXT = "您有新消息";
	private String cmd;
	private String code;
	private String newMessage;
	private String twinkle;
	private String nextGet;
	private String alertType;
	private String description;
	private String pos;
	private String url;

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setNewMessage(String newMessage) {
		this.newMessage = newMessage;
	}

	public void setTwinkle(String twinkle) {
		this.twinkle = twinkle;
	}

	public void setNextGet(String nextGet) {
		this.nextGet = nextGet;
	}

	public void setAlertType(String alertType) {
		this.alertType = alertType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getCmd() {
		return cmd;
	}

	public String getCode() {
		return code;
	}

	public String getNewMessage() {
		return newMessage;
	}

	public String getTwinkle() {
		return twinkle;
	}

	public String getNextGet() {
		return nextGet;
	}

	public String getAlertType() {
		return alertType;
	}

	public String getDescription() {
		return description;
	}
	public String getPos() {
		return pos;
	}
	public String getUrl() {
		return url;
	}
}
