/*
 * Writes every UserData field as a string into the "user_data" preferences with one synchronous
 * commit; FILE_NAME is package-visible so UserDataGetter opens the same file.
 */
package com.renmevo.yyhl.xml;

import android.content.Context;

/**
 * 保存登录用户信息到 SharedPreferences（user_data.xml）
 */
public class UserDataWriter {

	static final String FILE_NAME = "user_data";

	/**
	 * Each key is rewritten on every call and a null field removes its key, so the stored set can
	 * shrink between writes.
	 */
	public static void writeUserData(Context context, UserData userData) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString("savePass", userData.savePass)
				.putString("autoLogin", userData.autoLogin)
				.putString("userName", userData.userName)
				.putString("password", userData.password)
				.putString("sex", userData.sex)
				.putString("sessionID", userData.sessionID)
				.commit();
	}
}
