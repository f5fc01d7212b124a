/*
 * Holds process-wide state for the app and tracks which activities are visible, to switch between
 * foreground and background modes. onCreate starts a heartbeat and registers a screen on/off
 * receiver and the lifecycle callbacks. onActivityStarted and onActivityStopped keep
 * frontActivities up to date. When the first activity comes forward, it cancels the repeating
 * alarm set by startBackGroundService and clears notifications. The session, last location and
 * local faces data are cached in fields and served through getters.
 */
package com.renmevo.yyhl;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.app.util.LogUtils;
import com.google.gson.Gson;
import com.renmevo.yyhl.activity.BGSNotifyPopupDialogActivity;
import com.renmevo.yyhl.model.FacesInfo;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.service.AlarmReceiver;
import com.renmevo.yyhl.service.BackGroundNotifyLoopService;
import com.renmevo.yyhl.service.BootReceiver;
import com.renmevo.yyhl.service.ListenNetStateService;
import com.renmevo.yyhl.xml.ApkInstalledData;

import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class RenmeVoApplication extends Application implements
		Application.ActivityLifecycleCallbacks {

	/** 本地表情数据文件（assets） */
	private static final String LOCAL_FACES_FILE = "faces.json";

	/**
	 * Set in onCreate, so getInstance returns null before the Application has been created.
	 */
	private static RenmeVoApplication instance;

	private SessionInfo sessionInfo;

	private NotificationManager notificationManager;

	// 后台轮询服务是否已开启（应用运行在后台）
	private boolean isRunningBackground = false;

	// 在前台的界面（后台弹出的通知对话框不算）
	private final Set<Activity> frontActivities = new HashSet<Activity>();

	private String arg;

	// 最后已知位置，上传录音时使用
	private Location location;

	/**
	 * Loaded lazily from assets on the first getLocalFacesInfo call.
	 */
	private FacesInfo localFacesInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Registering here, before any activity starts, lets every activity's start and stop reach
		// frontActivities.
		registerActivityLifecycleCallbacks(this);

		// 启动心跳
		AlarmReceiver.heartBeat(this);

		// 屏幕开关广播只能动态注册
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered on the Application, so the receiver stays active for the life of the process.
		registerReceiver(new BootReceiver(), filter);

		// 安装统计未发送成功时，监听网络状态以便发送
		if (ApkInstalledData.getData(this) == null) {
			// A null ApkInstalledData result means the install report has not been sent yet.
			startService(new Intent(this, ListenNetStateService.class));
		}
	}

	public static RenmeVoApplication getInstance() {
		return instance;
	}

	public Context getContext() {
		return getApplicationContext();
	}

	public SessionInfo getSessionInfo() {
		return sessionInfo;
	}

	public void saveSessionInfo(SessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
	}

	public NotificationManager getNotificationManager() {
		return notificationManager;
	}

	/**
	 * 有界面在前台时不算运行在后台
	 */
	public boolean getIsRunningBackground() {
		// Both conditions must hold: the alarm was started, and no tracked activity is visible. An
		// activity still on screen keeps this false.
		return isRunningBackground && frontActivities.isEmpty();
	}

	/**
	 * 回到应用：取消后台轮询，清除通知
	 */
	@Override
	public void onActivityStarted(Activity activity) {
		// This popup dialog shows while the app is in the background. Counting it as a return to
		// the app would stop the polling that produced it.
		if (activity instanceof BGSNotifyPopupDialogActivity) {
			return;
		}
		// Only the change from no visible activity to one triggers the cancel. Moving between the
		// app's activities keeps the set non-empty, because the new activity starts before the old
		// one stops.
		if (frontActivities.isEmpty()) {
			stopBackGroundService();
			notificationManager.cancelAll();
		}
		frontActivities.add(activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Removing in both stop and destroy covers an activity finished without a stop callback.
		// Removing an element that is not in the HashSet does nothing.
		frontActivities.remove(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		frontActivities.remove(activity);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

	private PendingIntent getBackGroundServiceIntent() {
		Intent intent = new Intent(this, BackGroundNotifyLoopService.class);
		// Request code 0 and an equal Intent yield the same PendingIntent each time. This is what
		// lets stopBackGroundService cancel the alarm that startBackGroundService set.
		return PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 应用转入后台：每隔GET_NOTIFY_LIST_DELAY_TIME启动一次后台轮询服务
	 */
	public void startBackGroundService() {
		isRunningBackground = true;
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device, so with the device asleep the alarm arrives when it next
		// wakes. The first run comes after one interval, then repeats at the same interval.
		alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis()
				+ BackGroundNotifyLoopService.GET_NOTIFY_LIST_DELAY_TIME,
				BackGroundNotifyLoopService.GET_NOTIFY_LIST_DELAY_TIME,
				getBackGroundServiceIntent());
	}

	/**
	 * 应用回到前台：取消后台轮询
	 */
	public void stopBackGroundService() {
		isRunningBackground = false;
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(getBackGroundServiceIntent());
	}

	/**
	 * 获取最后已知的经纬度
	 */
	public void doGetLonLatLocation() {
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// GPS is tried first, and the network provider only when GPS has no fix. If both are
			// null, the previous location is kept.
			Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (last != null) {
				location = last;
			}
		} catch (Exception e) {
			// A missing location permission surfaces as an exception, which is only logged.
			LogUtils.e(e);
		}
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * 本地表情数据，来自应用自带的assets/faces.json
	 */
	public FacesInfo getLocalFacesInfo() {
		if (localFacesInfo == null) {
			try {
				InputStreamReader reader = new InputStreamReader(getAssets()
						.open(LOCAL_FACES_FILE), "UTF-8");
				// If opening or parsing fails, localFacesInfo stays null, so the next call tries
				// again.
				localFacesInfo = new Gson().fromJson(reader, FacesInfo.class);
				reader.close();
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
		return localFacesInfo;
	}
}
