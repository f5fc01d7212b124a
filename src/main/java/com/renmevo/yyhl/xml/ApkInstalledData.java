/*
 * Keeps one string in the SharedPreferences file "apk_installed" under key "installed": writeData
 * stores the current time in milliseconds as decimal text, and getData returns it, or null until
 * writeData has run.
 */
package com.renmevo.yyhl.xml;

import android.content.Context;

/**
 * 安装统计是否已发送成功：保存发送成功的时间
 */
public class ApkInstalledData {

	private static final String FILE_NAME = "apk_installed";

	/**
	 * 尚未发送成功时返回 null
	 */
	public static String getData(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
				.getString("installed", null);
	}

	public static void writeData(Context context) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString("installed", String.valueOf(System.currentTimeMillis()))
				.commit();
	}
}
