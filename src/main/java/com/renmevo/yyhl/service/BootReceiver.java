/*
 * Keeps a static flag that tracks whether the screen is on or off, updated from broadcasts and
 * readable by other code through getScreenStateFlag.
 */
package com.renmevo.yyhl.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.util.LogUtils;

/**
 * 屏幕开关广播，由RenmeVoApplication动态注册
 */
public class BootReceiver extends BroadcastReceiver {

	/** 屏幕关闭 */
	public static final int SCREEN_STATE_OFF = 1;

	/** 屏幕点亮 */
	public static final int SCREEN_STATE_ON = 2;

	// 应用启动时屏幕是亮的
	private static int screenStateFlag = SCREEN_STATE_ON;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions leave the flag unchanged but are still logged.
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			screenStateFlag = SCREEN_STATE_ON;
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			screenStateFlag = SCREEN_STATE_OFF;
		}
		LogUtils.i("BootReceiver action: " + action);
	}

	public static int getScreenStateFlag() {
		return screenStateFlag;
	}
}
