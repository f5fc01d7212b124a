package com.wbtech.ums.common;

import com.app.util.file.FileUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUitlity {

	/**
	 * Posts data as the request body and returns the reply text, or null when the request fails
	 * or the server answers other than 200.
	 */
	public static String post(String url, String data) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			String result = new String(FileUtils.readAll(conn.getInputStream()), "UTF-8");
			conn.disconnect();
			CommonUtil.printLog("UmsAgent", result);
			return result;
		} catch (Exception e) {
			CommonUtil.printLog("UmsAgent", e.getMessage());
			return null;
		}
	}
}
