/*
 * Groups small Android helpers. These are typed getters and setters over the default
 * SharedPreferences, network, vibration and file checks, unit and number conversion, asset image
 * loading and storage paths. Every preference setter writes with commit, so the value is on disk
 * when the call returns. Getters fall back to "", true or 0 when a key was never set. Time strings
 * are stored exactly as given, with no format check here.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.renmevo.yyhl.api.remoteimgloader.tools.CommonUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 常用工具方法及本地保存的状态
 */
public class Tools {
	/**
	 * These are keys in the default preferences file. Renaming one leaves the old stored value
	 * unread, and its getter returns the default.
	 */
	private static final String TAG_LOGIN_TIME = "loginTime";
	private static final String TAG_LAST_USER_ID = "lastUserId";
	private static final String TAG_SHOW_WELCOME_PAGE = "showWelcomePage";
	private static final String TAG_SHOW_INTERCEPT_PAGE = "showInterceptPage";
	private static final String TAG_SAY_HELLO_COUNT = "sayHelloCount";
	private static final String TAG_LAST_SAY_HELLO_TIME = "lastSayHelloTime";
	private static final String TAG_LAST_RECORD_POPUP_TIME = "lastRecordPopupTime";

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	private static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 登录时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getLoginTime(Context context) {
		// Returns "" until setLoginTime has been called.
		return getPreferences(context).getString(TAG_LOGIN_TIME, "");
	}

	public static void setLoginTime(Context context, String time) {
		putString(context, TAG_LOGIN_TIME, time);
	}

	public static String getLastUserId(Context context) {
		return getPreferences(context).getString(TAG_LAST_USER_ID, "");
	}

	public static void setLastUserId(Context context, String userId) {
		putString(context, TAG_LAST_USER_ID, userId);
	}

	/**
	 * 今天是否还显示欢迎页
	 */
	public static boolean isShowWelcomePage(Context context) {
		// Defaults to true, so the welcome page shows on a fresh install until it is set to false.
		return getPreferences(context).getBoolean(TAG_SHOW_WELCOME_PAGE, true);
	}

	public static void setShowWelcomePage(Context context, boolean show) {
		putBoolean(context, TAG_SHOW_WELCOME_PAGE, show);
	}

	/**
	 * 今天是否还显示拦截页
	 */
	public static boolean isShowInterceptPage(Context context) {
		return getPreferences(context).getBoolean(TAG_SHOW_INTERCEPT_PAGE, true);
	}

	public static void setShowInterceptPage(Context context, boolean show) {
		putBoolean(context, TAG_SHOW_INTERCEPT_PAGE, show);
	}

	/**
	 * 今天打招呼的次数
	 */
	public static int getSayHelloCount(Context context) {
		// Returns 0 when never set. Nothing here resets it, so the count carries over until
		// setSayHelloCount is called.
		return getPreferences(context).getInt(TAG_SAY_HELLO_COUNT, 0);
	}

	public static void setSayHelloCount(Context context, int count) {
		getPreferences(context).edit().putInt(TAG_SAY_HELLO_COUNT, count).commit();
	}

	/**
	 * 上次打招呼的时间，没有时为""
	 */
	public static String getLastSayHelloTime(Context context) {
		return getPreferences(context).getString(TAG_LAST_SAY_HELLO_TIME, "");
	}

	public static void setLastSayHelloTime(Context context, String time) {
		putString(context, TAG_LAST_SAY_HELLO_TIME, time);
	}

	/**
	 * 上次弹出录音提示的时间，没有时为""
	 */
	public static String getLastRecordPopupTime(Context context) {
		return getPreferences(context).getString(TAG_LAST_RECORD_POPUP_TIME, "");
	}

	public static void setLastRecordPopupTime(Context context, String time) {
		putString(context, TAG_LAST_RECORD_POPUP_TIME, time);
	}

	/**
	 * 是否魅族手机
	 */
	public static boolean isMeizu(Context context) {
		// Compares the manufacturer string ignoring case, so "Meizu" and "MEIZU" both match.
		return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean checkNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active. A network that exists but is not
		// connected also gives false.
		return info != null && info.isConnected();
	}

	/**
	 * 震动，单位毫秒
	 */
	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

	/**
	 * 应用私有目录下的文件是否存在
	 */
	public static boolean checkFile(Context context, String fileName) {
		// getFileStreamPath resolves the name inside the app's private files directory, so the
		// name cannot contain a path separator.
		return context.getFileStreamPath(fileName).exists();
	}

	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dip at density
		// 1.5 gives 4.5 + 0.5 = 5 px, while 10 dip gives 15.5, truncated to 15.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 转换失败返回0
	 */
	public static int str2int(String str) {
		try {
			// Surrounding spaces are trimmed, so " 12 " gives 12. null, "" and "abc" all throw and
			// return 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 从assets读取图片，失败返回null
	 */
	public static Bitmap getImageFromAssetsFile(String fileName, Context context) {
		Bitmap image = null;
		try {
			InputStream is = context.getAssets().open(fileName);
			// decodeStream returns null for data it cannot decode, so null can come back without
			// any exception.
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	public static boolean hasSdCard() {
		return CommonUtil.hasSDCard();
	}

	/**
	 * 存储卡路径
	 */
	public static String getSdCard1(Context context) {
		// Returns the primary external storage root whether or not storage is mounted.
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 另一个存储卡路径，没有时为""
	 */
	public static String getSdCard2(Context context) {
		String path = System.getenv("SECONDARY_STORAGE");
		// Only the first entry of a colon-separated list is kept, so "/a:/b" gives "/a". An unset
		// variable gives "".
		return path == null ? "" : path.split(":")[0];
	}
}
