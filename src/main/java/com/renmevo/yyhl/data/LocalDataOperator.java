/*
 * Keeps a per-user key-value store on top of UserData, prefixing every key with "webl_", so key
 * "name" is saved as "webl_name". getInstance rebuilds the shared instance when none exists, when
 * no UserData was opened, or when the session user id differs from the cached one, so calls after
 * a user switch reach the new user's store.
 */
package com.renmevo.yyhl.data;

import android.content.Context;

import com.app.db.UserData;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.model.SessionInfo;

public class LocalDataOperator {
	private static final String PREFIX = "webl_";
	private static LocalDataOperator instance;
	private static UserData userData = null;
	private static String uid = null;

	private LocalDataOperator(Context ctx) {
		SessionInfo sessionInfo = RenmeVoApplication.getInstance()
				.getSessionInfo();
		// Without a session the static fields keep their earlier values; while userData is null,
		// put, addOn and delete do nothing and get returns an empty string.
		if (sessionInfo != null) {
			uid = sessionInfo.getUserId();
			userData = UserData.getInstance(ctx, uid);
		}
	}

	public static LocalDataOperator getInstance(Context ctx) {
		SessionInfo sessionInfo = RenmeVoApplication.getInstance()
				.getSessionInfo();
		if (instance == null || userData == null
				|| (sessionInfo != null && !sessionInfo.getUserId().equals(uid)))
			instance = new LocalDataOperator(ctx);
		return instance;
	}

	public void put(String key, String value) {
		if (userData == null)
			return;

		key = PREFIX + key;
		userData.saveCfg(key, value);
	}

	public void addOn(String key, String value) {
		if (userData == null)
			return;

		key = PREFIX + key;
		String oldValue = userData.getStringCfg(key);
		oldValue += value;
		userData.saveCfg(key, oldValue);
	}

	public void delete(String key) {
		if (userData == null)
			return;

		key = PREFIX + key;
		userData.deleteCfgByKey(key);
	}

	public String get(String key) {
		if (userData == null)
			return "";

		key = PREFIX + key;
		return userData.getStringCfg(key);
	}

	public void closeDB() {

	}

	public void resetDB() {

	}
}
