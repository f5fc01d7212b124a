/*
 * Wipes every key in the LoadConfig preferences file and writes synchronously with commit.
 */
package com.app.util;

import android.content.Context;

/**
 * 加载时缓存的配置
 */
public class LoadConfig {
	private static final String NAME = "LoadConfig";

	/**
	 * 清空缓存的配置
	 */
	public static void clear(Context ctx) {
		ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
