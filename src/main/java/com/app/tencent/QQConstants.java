/*
 * Shared constants: tip, success and failure texts, and the app and merchant IDs that AppRegister
 * and WXPay send.
 */
package com.app.tencent;

/**
 * 微信接口常量
 * 
 */
public class QQConstants {
	public static final String TIP = "提示";
	public static final String OK = "成功";
	public static final String FAIL = "失败";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";// 应用ID
	public static final String PARTNER_ID = "YOUR_PARTNER_ID";// 商户号

}
