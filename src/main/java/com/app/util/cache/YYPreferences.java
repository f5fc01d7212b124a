/*
 * Reads and writes a fixed set of app flags and strings in the default SharedPreferences through
 * one shared instance. Each getter fetches the preferences afresh and supplies its own default
 * when the key is absent. Each setter opens a new editor and commits synchronously, returning
 * whether the write succeeded. The context given to the first getInstance call is the one kept for
 * all later access.
 */
package com.app.util.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.util.LogUtils;

/**
 * 该类是操作SharedPreferences的类
 */
public class YYPreferences {

	/*
	 * 用来记录获取新消息的起始时间
	 */
	private final String TAG_GET_MESSAGE_TIME = "getMessageTime";
	private final String TAG_PUSH_INTERVAL_TIME = "intervalTime";
	private final String TAG_PUSH_GET_NEW_MESSAGE = "isOpenNewMessagePush";
	private final String TAG_GET_MESSAGE_BOX_ID = "getMessageBoxId";
	private final String TAG_IS_DELETE_LOCAL_USER_MESSAGE = "isDeleteLocalUserMessage";
	private final String TAG_IS_SHORTCUT_CREATED = "isShortcutCreated";
	private final String TAG_IS_SHOW_ASK4INFO = "isShowAsk4Info";
	private final String TAG_IS_PUSH = "push";
	private final String TAG_AD_SWITCH = "adSwitch";
	private Context mContext;

	private static YYPreferences instance;

	private YYPreferences(Context context) {
		this.mContext = context;
	}

	public static YYPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new YYPreferences(context);
		}
		return instance;
	}

	/**
	 * A fresh editor per call means each setter commits only its own key.
	 */
	private SharedPreferences.Editor getEditor() {
		SharedPreferences preference = getPreferences();
		return preference.edit();
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * 获取新消息的获取起始时间
	 */
	public String getMessageTime() {
		// Stored as a string, not a number, and an unset value reads as "0".
		return getPreferences().getString(TAG_GET_MESSAGE_TIME, "0");
	}

	public boolean setMessageTime(String messageTime) {
		// commit writes synchronously and returns false if the write failed; every setter below
		// follows this pattern.
		return getEditor().putString(TAG_GET_MESSAGE_TIME, messageTime).commit();
	}

	/**
	 * 获取用户信箱的表ID
	 */
	public String getMessageBoxId() {
		return getPreferences().getString(TAG_GET_MESSAGE_BOX_ID, "0");
	}

	public boolean setMessageBoxId(String messageBoxId) {
		return getEditor().putString(TAG_GET_MESSAGE_BOX_ID, messageBoxId).commit();
	}

	/**
	 * 取信轮循间隔时间
	 */
	public int getIntervalTime() {
		// An unset interval reads as 2. It is stored as an int, so it must be read back with
		// getInt.
		return getPreferences().getInt(TAG_PUSH_INTERVAL_TIME, 2);
	}

	public boolean setIntervalTime(int intervalTime) {
		// The value is logged through the error-level call, but only when LogUtils.DEBUG is set.
		if(LogUtils.DEBUG)
		LogUtils.e("客户端取信轮询间隔时间：" + intervalTime);
		return getEditor().putInt(TAG_PUSH_INTERVAL_TIME, intervalTime).commit();
	}

	/**
	 * 是否开启新消息提示
	 */
	public boolean isOpenNewMessagePush() {
		// Defaults to true, so new-message prompts stay on until the setter turns them off.
		return getPreferences().getBoolean(TAG_PUSH_GET_NEW_MESSAGE, true);
	}

	public boolean setOpenNewMessagePush(boolean isOpenNewMessagePush) {
		return getEditor().putBoolean(TAG_PUSH_GET_NEW_MESSAGE, isOpenNewMessagePush).commit();
	}

	/**
	 * @return 是否删除本地信箱信息
	 */
	public boolean isDeleteLocalUserMessage() {
		return getPreferences().getBoolean(TAG_IS_DELETE_LOCAL_USER_MESSAGE, false);
	}

	/**
	 * 设置是否删除本地信箱信息
	 */
	public boolean setDeleteLocalUserMessage(
			boolean isDeleteLocalUserMessage) {
		return getEditor().putBoolean(TAG_IS_DELETE_LOCAL_USER_MESSAGE,
				isDeleteLocalUserMessage).commit();
	}

	/**
	 * 是否已经创建快捷方式
	 */
	public boolean isShortcutCreated() {
		return getPreferences().getBoolean(TAG_IS_SHORTCUT_CREATED, false);
	}

	public boolean setShortcutCreated(boolean isShortcutCreated) {
		return getEditor().putBoolean(TAG_IS_SHORTCUT_CREATED, isShortcutCreated)
				.commit();
	}

	/**
	 * 是否已经提示设置资料
	 */
	public boolean isShowAsk4Info() {
		return getPreferences().getBoolean(TAG_IS_SHOW_ASK4INFO, false);
	}

	public boolean setShowAsk4Info(boolean isShowAsk4Info) {
		return getEditor().putBoolean(TAG_IS_SHOW_ASK4INFO, isShowAsk4Info)
				.commit();
	}

	/**
	 * 当前是否推送
	 */
	public boolean isPush() {
		// Defaults to true, like the new-message flag, while the other boolean flags here default
		// to false.
		return getPreferences().getBoolean(TAG_IS_PUSH, true);
	}

	public boolean setPush(boolean push) {
		return getEditor().putBoolean(TAG_IS_PUSH, push).commit();
	}

	public String getAdSwitch() {
		// An unset switch reads as the empty string rather than null.
		return getPreferences().getString(TAG_AD_SWITCH, "");
	}

	public boolean setAdSwitch(String adSwitch) {
		return getEditor().putString(TAG_AD_SWITCH, adSwitch).commit();
	}
}
