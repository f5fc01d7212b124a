/*
 * Serializable holder for welcome page data: an unread message count, button text, a list of
 * welcome items, a link, a Myself record, a maximum hello count and a minute value. Counts are
 * kept as strings and never parsed here. listWelcome starts null, so readers must handle a null
 * list until setListWelcome is called, while welcomeUrl starts as "".
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Welcome implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after class changes, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 3106238240881085889L;
	/**
	 * 欢迎未读消息数量
	 */
	private String msgCount;
	/** 按钮描述 */
	private String btnDesc;
	/**
	 * 欢迎会话 列表
	 */
	private ArrayList<WelcomeItem> listWelcome = null;
	/**
	 * 欢迎页链接
	 */
	private String welcomeUrl = "";
	/** 我本人信息 */
	private Myself myself;

	/**
	 * 最多打招呼次数
	 */
	private String maxSayHelloCount;
	
	/**
	 * 分钟数
	 */
	private String minute;
	
	public String getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(String msgCount) {
		this.msgCount = msgCount;
	}

	public String getBtnDesc() {
		return btnDesc;
	}

	public void setBtnDesc(String btnDesc) {
		this.btnDesc = btnDesc;
	}

	public ArrayList<WelcomeItem> getListWelcome() {
		return listWelcome;
	}

	public void setListWelcome(ArrayList<WelcomeItem> listWelcome) {
		this.listWelcome = listWelcome;
	}

	public String getWelcomeUrl() {
		return welcomeUrl;
	}

	public void setWelcomeUrl(String welcomeUrl) {
		this.welcomeUrl = welcomeUrl;
	}

	public Myself getMyself() {
		return myself;
	}

	public void setMyself(Myself myself) {
		this.myself = myself;
	}

	public String getMaxSayHelloCount() {
		return maxSayHelloCount;
	}

	public void setMaxSayHelloCount(String maxSayHelloCount) {
		this.maxSayHelloCount = maxSayHelloCount;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}
	
}
