/*
 * Stand-in for the QQ sign-in SDK (Tencent open platform): login completes at once, on the main
 * looper, for a stand-in account whose openId is the device's ANDROID_ID; a device without one
 * ends the sign-in in onError.
 */
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.Collections;

public class QQAuth {
	private final Context context;
	private final QQToken token = new QQToken();

	private QQAuth(Context context) {
		this.context = context;
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(context);
	}

	public boolean isSessionValid() {
		return token.openId != null;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		token.openId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token.openId == null) {
					listener.onError(new UiError());
					return;
				}
				listener.onComplete(new JSONObject(Collections.singletonMap("openid", token.openId)));
			}
		});
	}
}
