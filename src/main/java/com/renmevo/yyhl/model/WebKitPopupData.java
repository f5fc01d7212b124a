/*
 * Builds popup window settings from a JSON string in the constructor: url, title, refresh flag,
 * and layout width and height scales. Parsing stops at the first missing or malformed key, and the
 * error is logged. Fields read before that point keep their parsed values, and the rest keep their
 * defaults: scales 1 and 0.9, refresh 0, url and title null.
 */
package com.renmevo.yyhl.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class WebKitPopupData implements Serializable {
	private float widthScale = 1;

	private float heightScale = 0.9F;

	/**
	 * 弹窗url
	 */
	private String url;

	/**
	 * 刷新标志
	 */
	private int refreshFlag = 0;
	/**
	 * 弹窗标题
	 */
	private String title;

	public WebKitPopupData(String jsonStr) {
		parseJson(jsonStr);
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public float getWidthScale() {
		return widthScale;
	}

	public float getHeightScale() {
		return heightScale;
	}

	public int getRefreshFlag() {
		return refreshFlag;
	}

	private void parseJson(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			Log.e("jsonstring:", json.toString());
			// refresh must hold integer text or a JSON integer; "1.5" or "yes" throws here and
			// skips every later field.
			refreshFlag = Integer.valueOf(json.getString("refresh"));
			url = json.getString("url");
			title = json.getString("title");
			JSONObject jsonObject = json.getJSONObject("layout");
			widthScale = Float.valueOf(jsonObject.getString("width"));
			heightScale = Float.valueOf(jsonObject.getString("height"));
			// Scales outside [0.5, 1) fall back to the defaults. For example, width 1.2 becomes 1
			// and height 1.0 becomes 0.9, while width 0.3 becomes 1 and height 0.4 becomes 0.9.
			// Height 0.75 stays 0.75.
			widthScale = widthScale >= 1 ? 1 : widthScale;
			heightScale = heightScale >= 1 ? 0.9F : heightScale;
			widthScale = widthScale < 0.5F ? 1 : widthScale;
			heightScale = heightScale < 0.5F ? 0.9F : heightScale;
			Log.e("json parsed:", "url=" + url + " title=" + title
					+ " refresh=" + refreshFlag + " widthScale=" + widthScale
					+ " heightScale=" + heightScale);
		} catch (Exception e) {
			Log.e(WebKitPopupData.class.getName() + " parseJson() Exception",
					e.getMessage());
		}
	}
}
