/*
 * Keeps a one-minute heartbeat running with a one-shot wall-clock alarm that reschedules itself
 * each time it fires. Boot completion starts the chain, and each heartbeat posts the greeting and
 * recording popup events.
 */
package com.renmevo.yyhl.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.event.EventHelloPopup;
import com.app.event.EventRecordPopup;
import com.app.util.BusHelper;
import com.app.util.LogUtils;

/**
 * 心跳广播
 */
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Appended to the package name so the action is specific to this app.
	 */
	private static final String K_ACTION_HEART_BEAT = ".ACTION_HEART_BEAT";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (LogUtils.DEBUG) {
			LogUtils.e("AlarmReceiver action: " + action);
		}

		// 开机完成后启动心跳
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			heartBeat(context);
		}

		if (getHeartBeatAction(context).equals(action)) {
			// Reschedules before posting, so the next beat is already set when the events go out.
			heartBeat(context);

			// 通知打招呼提示
			BusHelper.getDefault().post(new EventHelloPopup());

			// 通知录音提示
			BusHelper.getDefault().post(new EventRecordPopup());
		}
	}

	private static String getHeartBeatAction(Context context) {
		return context.getPackageName() + K_ACTION_HEART_BEAT;
	}

	public static void heartBeat(Context context) {
		if (context != null) {
			if (LogUtils.DEBUG) {
				LogUtils.e("heartBeat ");
			}
			// 1 × 60 × 1000 = 60000 ms.
			int heartBeatInterval = 1 * 60 * 1000;
			Intent intent = new Intent();
			intent.setClass(context, AlarmReceiver.class);
			intent.setAction(getHeartBeatAction(context));
			// The request code and the intent are the same on every call, so with
			// FLAG_UPDATE_CURRENT the alarm set below replaces a pending one instead of adding a
			// second.
			PendingIntent pending = PendingIntent.getBroadcast(context,
					0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarm = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// RTC does not wake a sleeping device; the beat fires when the device next wakes.
			alarm.set(AlarmManager.RTC, System.currentTimeMillis()
					+ heartBeatInterval, pending);
		}
	}
}
