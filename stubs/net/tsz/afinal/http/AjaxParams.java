/*
 * Replacement of the afinal library's AjaxParams, written from the app's callers only:
 * request parameters, sent as the URL's query string.
 */
package net.tsz.afinal.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	/**
	 * url后接上编码后的参数
	 */
	public static String getUrlWithQueryString(String url, AjaxParams params) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
		}
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}
}
