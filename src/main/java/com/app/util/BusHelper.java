/*
 * Sends events to the default EventBus, either at once on the calling thread or 300 ms later on
 * the main thread.
 */
package com.app.util;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

/**
 * 事件总线，事件都投递到 EventBus.getDefault()
 */
public class BusHelper {
	/**
	 * 延迟投递的时间，让刚切换的tab页面先完成注册
	 */
	private static final long DELAY = 300;
	private static BusHelper instance;

	public static BusHelper getDefault() {
		if (instance == null) {
			instance = new BusHelper();
		}
		return instance;
	}

	public void post(Object event) {
		EventBus.getDefault().post(event);
	}

	/**
	 * 稍后在主线程投递
	 */
	public void postDelayed(final Object event) {
		// The main-looper handler delivers the delayed event on the UI thread, whichever thread
		// called this.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				post(event);
			}
		}, DELAY);
	}
}
