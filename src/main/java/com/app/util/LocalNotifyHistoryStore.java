/*
 * Records notification ids in a private preferences file, so each id reports as new only once. One
 * instance is kept per application context. Synchronized access keeps each check and its write
 * together.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地记录已弹出过的通知，同一个通知只弹出一次
 */
public class LocalNotifyHistoryStore {
	private static final String NAME = "LocalNotifyHistory";
	private static LocalNotifyHistoryStore instance;
	private Context context;
	private SharedPreferences preferences;

	private LocalNotifyHistoryStore(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized LocalNotifyHistoryStore getInstance(Context ctx) {
		// The instance is rebuilt if the cached one was made with a different application context.
		if (instance == null || instance.context != ctx.getApplicationContext()) {
			instance = new LocalNotifyHistoryStore(ctx.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 第一次查询该通知时返回true并记录下来，以后都返回false
	 */
	public synchronized boolean checkNotifyIsBeingPopup(String id) {
		if (preferences.contains(id)) {
			return false;
		}
		// The stored value is the first-seen time, but only whether the key exists is checked.
		preferences.edit().putLong(id, System.currentTimeMillis()).commit();
		return true;
	}
}
