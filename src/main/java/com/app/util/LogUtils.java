/*
 * Wraps android.util.Log with one fixed tag and drops all output unless the build is a debug
 * build.
 */
package com.app.util;

import android.util.Log;

import com.renmevo.yyhl.BuildConfig;

/**
 * 日志输出，只在调试版本输出
 */
public class LogUtils {
	public static final boolean DEBUG = BuildConfig.DEBUG;
	private static final String TAG = "renmevo";

	public static void i(String msg) {
		// Concatenating with "" turns a null message into the text "null" instead of passing null
		// to Log.
		if (DEBUG) Log.i(TAG, "" + msg);
	}

	public static void e(String msg) {
		if (DEBUG) Log.e(TAG, "" + msg);
	}

	public static void e(Throwable e) {
		if (DEBUG) Log.e(TAG, "" + e.getMessage(), e);
	}
}
