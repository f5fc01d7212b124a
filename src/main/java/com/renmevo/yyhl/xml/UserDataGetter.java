/*
 * Rebuilds a UserData from the "user_data" preferences that UserDataWriter fills, reading each
 * field back under the key it was written with.
 */
package com.renmevo.yyhl.xml;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取本地保存的登录用户信息
 */
public class UserDataGetter {

	/**
	 * 没有保存过用户时返回 null
	 */
	public static UserData getUserData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				UserDataWriter.FILE_NAME, Context.MODE_PRIVATE);
		// putString with a null value removes the key, so a UserData written with a null userName
		// reads back here as null; the other fields may each come back null.
		if (!sp.contains("userName")) {
			return null;
		}
		UserData userData = new UserData();
		userData.savePass = sp.getString("savePass", null);
		userData.autoLogin = sp.getString("autoLogin", null);
		userData.userName = sp.getString("userName", null);
		userData.password = sp.getString("password", null);
		userData.sex = sp.getString("sex", null);
		userData.sessionID = sp.getString("sessionID", null);
		return userData;
	}
}
