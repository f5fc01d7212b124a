/*
 * Serializable payload with an action code and three message counts. It also carries two static
 * strings, named as an intent filter action and an extra name. action defaults to
 * ACTION_UPDATE_INFO, and the counts default to 0.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;

public class YeMeiBrodcastObj implements Serializable{

	public static String YeMeiBrodcastIntentFilter = "com.renmevo.yyhl.yemeibroadcast";
	public static String YeMeiBrodcastObjIntentName = "YeMeiBroadcast";
	
	public static final int ACTION_UPDATE_INFO = 0;
	public static final int ACTION_JUMP_TAB_NOTOCE = 1;//跳转到系统通知
	public static final int ACTION_JUMP_TAB_LETTER = 2;//跳转到个人信件
	
	/**
	 * Holds one of the three ACTION_ constants, 0 to 2; nothing here rejects other values.
	 */
	public int action = ACTION_UPDATE_INFO;
	
	public int totlaMsgNum = 0;
	public int notifyMsgNum = 0;
	public int personalMsgNum = 0;
	

	private static final long serialVersionUID = 1L;
}
