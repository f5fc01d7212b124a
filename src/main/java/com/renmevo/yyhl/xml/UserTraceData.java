/*
 * Stores the current time in milliseconds as a long under "lastVisitTime" in the "user_trace"
 * preferences.
 */
package com.renmevo.yyhl.xml;

import android.content.Context;

/**
 * 记录用户最近一次进入应用的时间
 */
public class UserTraceData {

	public static void writeData(Context context) {
		context.getSharedPreferences("user_trace", Context.MODE_PRIVATE).edit()
				.putLong("lastVisitTime", System.currentTimeMillis()).commit();
	}
}
