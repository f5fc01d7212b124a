/*
 * Stand-in for the QQ sign-in SDK (Tencent open platform): the stand-in account's profile,
 * a JSONObject with a nickname and a gender, answered on the main looper.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
		final Map<String, String> info = new HashMap<String, String>();
		info.put("nickname", "QQ用户");
		info.put("gender", "男");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject(info));
			}
		});
	}
}
