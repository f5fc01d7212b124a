/*
 * Runs one HTTP request per call on a new thread, using POST unless setGet was called, with
 * 20-second connect and read timeouts. The body becomes a Drawable for the image content type and
 * UTF-8 text otherwise, and is sent to the handler as a message with what=1 together with the
 * request URL. setGet and setHandler should be called before startNetworkThread so the thread sees
 * them.
 */
package com.renmevo.yyhl.utils.network;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.util.LogUtils;
import com.app.util.file.FileUtils;
import com.renmevo.yyhl.constants.Const;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在子线程中请求网络，完成后向handler发送what=1的消息：
 * obj为内容（图片类型为Drawable，其它为字符串，失败为null），
 * data中KEY_URL对应本次请求的NetWorkConnectionInfo
 */
public class NetConnection {

	public static final String KEY_URL = "url";

	/**
	 * 20 seconds in milliseconds, applied to both the connect and the read timeout.
	 */
	private static final int TIME_OUT = 20 * 1000;

	private String url;
	private int contentType;
	private String method = "POST";
	private Handler handler;

	public NetConnection(String url, Activity activity, int contentType) {
		this.url = url;
		this.contentType = contentType;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setGet() {
		method = "GET";
	}

	public void startNetworkThread() {
		new Thread() {
			@Override
			public void run() {
				Object content = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					conn.setRequestMethod(method);
					conn.setConnectTimeout(TIME_OUT);
					conn.setReadTimeout(TIME_OUT);
					InputStream in = conn.getInputStream();
					if (contentType == Const.RESPONSE_CONTENT_TYPE_IMG) {
						content = Drawable.createFromStream(in, url);
					} else {
						content = new String(FileUtils.readAll(in), "UTF-8");
					}
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					LogUtils.e(e);
				}
				// With no handler set, the result is dropped.
				if (handler != null) {
					Message msg = handler.obtainMessage(1, content);
					Bundle bundle = new Bundle();
					bundle.putSerializable(KEY_URL, new NetWorkConnectionInfo(url));
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
}
