/*
 * Plain mail record with a getter and setter for each field. Because gson works from field names,
 * renaming a field changes the JSON key the pages read.
 */
package com.renmevo.yyhl.model;

/**
 * 站内信。字段名与下发 JSON 的键相同，MailDb 用 gson 转成页面读取的 JSON
 */
public class Mail {
	private String id;
	private String type;
	/**
	 * The int and boolean fields hold 0 or false until they are set.
	 */
	private int vip;
	private int status;
	private String senderId;
	private String senderName;
	private String time;
	/** 是否未读 */
	private boolean isUnread;
	private String version;
	private String showMsg;
	private String photoUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Getter and field share the name isUnread, while the setter is setUnread. Gson reads the
	 * field, so the JSON key is isUnread.
	 */
	public boolean isUnread() {
		return isUnread;
	}

	public void setUnread(boolean isUnread) {
		this.isUnread = isUnread;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getShowMsg() {
		return showMsg;
	}

	public void setShowMsg(String showMsg) {
		this.showMsg = showMsg;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
