/*
 * Replacement of the afinal library's FinalHttp, written from the app's callers only:
 * real HTTP over HttpURLConnection on a background thread, callbacks on the main looper.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import com.app.util.file.FileUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs each request on its own new thread over HttpURLConnection with 15-second timeouts, reads
 * the whole response, then posts onSuccess or onFailure to the main looper; a status of 300 or
 * above fails with that code, while an I/O error fails with 0 and deletes any partial download.
 */
public class FinalHttp {
	/**
	 * GET请求，onSuccess收到响应文本
	 */
	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		request(params == null ? url : AjaxParams.getUrlWithQueryString(url, params), null, null, callBack);
	}

	/**
	 * 以JSON为请求体的POST请求
	 */
	public void postJson(String url, JSONObject json, AjaxCallBack<String> callBack) {
		request(url, json.toString(), null, callBack);
	}

	/**
	 * 下载url到target文件，onSuccess收到该文件
	 */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		request(url, null, new File(target), callBack);
	}

	private void request(final String url, final String body, final File target, final AjaxCallBack<?> callBack) {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						String msg = conn.getResponseMessage();
						post(callBack, null, new IOException(code + " " + msg), code, msg);
						return;
					}
					InputStream in = conn.getInputStream();
					OutputStream out;
					if (target != null) {
						target.getParentFile().mkdirs();
						out = new FileOutputStream(target);
					} else {
						out = new ByteArrayOutputStream();
					}
					out.write(FileUtils.readAll(in));
					out.close();
					post(callBack, target != null ? target : ((ByteArrayOutputStream) out).toString("UTF-8"), null, 0, null);
				} catch (IOException e) {
					if (target != null) {
						target.delete();// 不留下残缺的文件
					}
					post(callBack, null, e, 0, e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private void post(final AjaxCallBack<?> callBack, final Object result, final Throwable t, final int errorNo, final String strMsg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (t == null) {
					((AjaxCallBack<Object>) callBack).onSuccess(result);
				} else {
					callBack.onFailure(t, errorNo, strMsg);
				}
			}
		});
	}
}
