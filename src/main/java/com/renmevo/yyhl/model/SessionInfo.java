/*
 * Holds per-session state: account identity, bottom tab list, welcome data, and popup and dialog
 * settings. Most values are stored as strings exactly as given. Only pos and hasAudio are parsed
 * to int, and showClose to boolean, each with a fixed fallback. The two button visibility flags
 * have no setters of their own: they turn true as a side effect of setting the matching button
 * note, and no member ever clears them.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionInfo  implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to "-1" until setCode is called; isPay shares the same "-1" default.
	 */
	private String code = "-1";
	private String description = "";
	/** 用户的标识 */
	private String userId = "";
	/** 用户注册(Registered)标志 */
	private String isRegist = "false";
	private String sessionId = "";
	private String userName = "";
	private String password = "";
	/** 引导页面 跳转Url */
	private String hosturl = "";
	private String adSwitch = "";
	/** 性别 */
	private String sex = "0";
	/** 是否需要付费 */
	private String isPay = "-1";
	/** 底部栏 位置 */
	private int pos = 0;
	/** 跳转会话 */
	private Intercept intercept;
	/** 底部Tab栏 */
	private ArrayList<TabInfo> tabInfoArray = new ArrayList<TabInfo>(5);
	/** 欢迎页  json*/
	private Welcome welcome;
	/** 是否弹窗 */
	private String popFlag = "0";
	/** 有无音频 */
	private int hasAudio;
	/** 是否可关弹窗 */
	private boolean showClose = true;
	/** 弹出窗地址 */
	private String popPageUrl = "";
	/** 绑定应用 getApkName */
	private String apkName = "";
	
	/** 弹窗模式 */
	private boolean showLeftBtn;
	/**
	 * Both button flags start false and are set only inside setLeftBtnNote and setRightBtnNote.
	 */
	private boolean showRightBtn;
	private String rightBtnNote = "";
	private String leftBtnNote = "";
	private String leftBtnUrl = "";
	private String dialogTitle = "";
	private String dialogContent = "";
	private String leftBtnAct = "";
	private String rightBtnAct = "";

	/**
	 * Unlike the button flags, showDialog has a plain setter and defaults to false.
	 */
	private boolean showDialog;
	
	/**
	 * Returns the value parsed by setHasAudio. It is 0 when that setter was never called or was
	 * last given text that is not an integer.
	 */
	public int hasAudio() {
		return hasAudio;
	}

	/**
	 * Parses decimal text: "1" gives 1. Null, "", "yes" or " 1" with a leading space make
	 * Integer.valueOf throw NumberFormatException, which is caught and leaves 0.
	 */
	public void setHasAudio(String hasAudio) {
		try {
			this.hasAudio = Integer.valueOf(hasAudio);
		} catch (NumberFormatException e) {
			this.hasAudio = 0;
		}
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public Intercept getIntercept() {
		return intercept;
	}

	public void setIntercept(Intercept intercept) {
		this.intercept = intercept;
	}

	public Welcome getWelcome() {
		return welcome;
	}

	public void setWelcome(Welcome welcome) {
		this.welcome = welcome;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Returns the stored string, not a boolean, and it defaults to "false". A check therefore
	 * needs a string comparison such as "true".equals(isRegist()).
	 */
	public String isRegist() {
		return isRegist;
	}

	public void setIsRegist(String isRegist) {
		this.isRegist = isRegist;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setHostUrl(String hostUrl) {
		this.hosturl = hostUrl;
	}

	public String getHostUrl() {
		return hosturl;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSex() {
		return sex;
	}

	public int getPos() {
		return pos;
	}

	/**
	 * Same parsing as setHasAudio: "2" gives 2, and any unparsable text, including null, resets
	 * pos to 0.
	 */
	public void setPos(String pos) {
		try {
			this.pos = Integer.valueOf(pos);
		} catch (NumberFormatException e) {
			this.pos = 0;
		}
	}

	public String getAdSwitch() {
		return adSwitch;
	}

	public void setAdSwitch(String adSwitch) {
		this.adSwitch = adSwitch;
	}

	/**
	 * Stores the given list reference in place of the default empty list. Passing null makes
	 * getTabInfoArray return null.
	 */
	public void setTabInfoArry(ArrayList<TabInfo> list) {
		this.tabInfoArray = list;
	}

	public ArrayList<TabInfo> getTabInfoArray() {
		return this.tabInfoArray;
	}

	/**
	 * Returns popFlag, which defaults to "0".
	 */
	public String getPopFlat() {
		return popFlag;
	}

	public void setPopFlag(String popFlag) {
		this.popFlag = popFlag;
	}

	public boolean showClose() {
		return showClose;
	}

	/**
	 * Only the exact string "0" sets false. Null, "", "1" or any other text sets true, matching
	 * the default. The null check runs first so that equals is never called on null.
	 */
	public void setShowClose(String showClose) {
		if (showClose != null && showClose.equals("0")) {
			this.showClose = false;
		} else {
			this.showClose = true;
		}
	}

	public String getPopPageUrl() {
		return popPageUrl;
	}

	public void setPopPageUrl(String popPageUrl) {
		this.popPageUrl = popPageUrl;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public boolean isShowLeftBtn() {
		return showLeftBtn;
	}

	public boolean isShowRightBtn() {
		return showRightBtn;
	}

	public boolean getShowDialog() {
		return showDialog;
	}
	
	public void setShowDialog(boolean ifShowDialog){
		this.showDialog = ifShowDialog;
	}
	
	public String getDialogTitle() {
		return dialogTitle;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public String getDialogContent() {
		return dialogContent;
	}

	public void setDialogContent(String dialogContent) {
		this.dialogContent = dialogContent;
	}

	public String getLeftBtnNote() {
		return leftBtnNote;
	}

	/**
	 * Any call, even with "" or null, also sets showLeftBtn to true. leftBtnUrl and leftBtnAct do
	 * not affect that flag.
	 */
	public void setLeftBtnNote(String leftBtnNote) {
		this.leftBtnNote = leftBtnNote;
		showLeftBtn = true;
	}

	public String getLeftBtnUrl() {
		return leftBtnUrl;
	}

	public void setLeftBtnUrl(String leftBtnUrl) {
		this.leftBtnUrl = leftBtnUrl;
	}

	public String getLeftBtnAct() {
		return leftBtnAct;
	}

	public void setLeftBtnAct(String leftBtnAct) {
		this.leftBtnAct = leftBtnAct;
	}

	public String getRightBtnNote() {
		return rightBtnNote;
	}

	/**
	 * Mirrors setLeftBtnNote: any call turns showRightBtn on.
	 */
	public void setRightBtnNote(String rightBtnNote) {
		this.rightBtnNote = rightBtnNote;
		showRightBtn = true;
	}

	public String getRightBtnAct() {
		return rightBtnAct;
	}

	public void setRightBtnAct(String rightBtnAct) {
		this.rightBtnAct = rightBtnAct;
	}

}
