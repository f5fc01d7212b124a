/*
 * Receives a broadcast and registers the app ID from QQConstants with the WeChat API, so the app
 * is registered each time that broadcast arrives.
 */
package com.app.tencent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 收到广播时将应用注册到微信
 */
public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp(QQConstants.APP_ID);
	}
}
