/*
 * Holds the statistics upload endpoint, app name and debug switch of the uploader.
 */
package com.wbtech.ums.common;

public class UmsConstants {
	public static final String uploadUrl_test = com.renmevo.yyhl.api.impl.RenmeVoApiImpl.URL_HOST + "/netsend/android/userStatistics2.jsp?app=yyhlweb";
	public static final String uploadUrl = com.renmevo.yyhl.api.impl.RenmeVoApiImpl.URL_HOST + "/netsend/android/userStatistics2.jsp?app=yyhlweb";
	public static final String APP_NAME = "yyhlweb";
	public static boolean DebugMode = false;
	public static final Object saveOnlineConfigMutex = new Object();

	/**
	 * Both URL constants hold the same string, so either branch returns the same address.
	 */
	public static String api() {

		return DebugMode ? uploadUrl_test : uploadUrl;

	}
}
