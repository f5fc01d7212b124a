/*
 * Helpers for the statistics code: the cache location on external storage, permission and Wi-Fi
 * checks, a time stamp, manifest meta-data, and the logged-in user's id, sex and registration
 * flag. The user getters read the session held by the application object and fall back to "" when
 * there is no application instance or no session.
 */
package com.wbtech.ums.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.model.SessionInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

	/**
	 * Cached records live in one file under this folder on external storage; GetInfoFromFile
	 * uploads every file found there.
	 */
	private static File getFileDir(Context context) {
		// One folder per package under the card's root, ums/ followed by the package name;
		// getFilePath and getFileList both resolve against it.
		return new File(Environment.getExternalStorageDirectory(), "ums/" + context.getPackageName());
	}

	public static String getFilePath(Context context) {
		return new File(getFileDir(context), UmsConstants.APP_NAME + ".log").getPath();
	}

	public static File[] getFileList(Context context) {
		// File.listFiles returns null when the folder does not exist or is not a directory, so
		// callers must handle null as well as an empty array.
		return getFileDir(context).listFiles();
	}

	public static boolean checkPermissions(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static String getTime() {
		// Device local time to the second; Locale.US keeps the digits ASCII whatever the user's
		// language.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Application meta-data from the manifest, "" when absent.
	 */
	public static String getMeta(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			// meta.get is used instead of getString, so integer or boolean meta-data also comes
			// back as text, e.g. an int 5 becomes "5".
			if (meta != null && meta.get(key) != null) {
				return meta.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			printLog("UmsAgent", e.getMessage());
		}
		return "";
	}

	// The user fields come from the logged-in session, "" before login.
	private static SessionInfo getSession() {
		RenmeVoApplication app = RenmeVoApplication.getInstance();
		// A null application is treated the same as having no session.
		return app == null ? null : app.getSessionInfo();
	}

	public static String getUserIdentifier(Context context) {
		SessionInfo session = getSession();
		return session == null ? "" : session.getUserId();
	}

	public static String getUserSex(Context context) {
		SessionInfo session = getSession();
		return session == null ? "" : session.getSex();
	}

	public static String isRegist(Context context) {
		SessionInfo session = getSession();
		return session == null ? "" : session.isRegist();
	}

	public static boolean isWiFiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo can return null for a device without Wi-Fi, which counts as not active.
		return info != null && info.isConnected();
	}

	public static void printLog(String tag, String msg) {
		// Output only while UmsConstants.DebugMode is set; String.valueOf turns a null message
		// into "null" because Log.d throws on null.
		if (UmsConstants.DebugMode) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
