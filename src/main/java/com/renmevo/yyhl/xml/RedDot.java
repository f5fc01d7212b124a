/*
 * Keeps the visit count given to writeData as decimal text under "visit" in the "red_dot"
 * preferences; getData returns that text, or null if nothing was written.
 */
package com.renmevo.yyhl.xml;

import android.content.Context;

/**
 * 上次显示红点时的访问数
 */
public class RedDot {

	private static final String FILE_NAME = "red_dot";

	/**
	 * 没有保存过时返回 null
	 */
	public static String getData(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
				.getString("visit", null);
	}

	public static void writeData(Context context, int visit) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString("visit", String.valueOf(visit)).commit();
	}
}
