/*
 * Holds a lazily created singleton that tells the server to ignore the current user's unread mail.
 * ignoreMsg takes the unread sender ids from MailDb, which also marks those rows read locally,
 * wraps them as {"ids":[{"id":n},...]} and posts that JSON to the session's ignore_msg.jwml
 * address.
 */
package com.renmevo.yyhl.data;

import com.app.util.LogUtils;
import com.app.util.Tools;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataPool {
	private static DataPool instance = null;

	private DataPool() {
	}

	public static synchronized DataPool getInstance() {
		if (instance == null) {
			instance = new DataPool();
		}

		return instance;
	}

	public void ignoreMsg() {
		MailDb db = MailDb.getMailOperater();
		List<String> ids = db.getUnreadMailSenderIds();
		FinalHttp fh = new FinalHttp();
		JSONArray jsonArray = new JSONArray();
		for (String id : ids) {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.putOpt("id", Tools.str2int(id));
			} catch (JSONException e) {
			}
			jsonArray.put(jsonObj);
		}
		JSONObject postData = new JSONObject();
		try {
			postData.putOpt("ids", jsonArray);
		} catch (JSONException e) {
		}
		LogUtils.e(postData.toString());
		// The session id sits in parentheses in the path, e.g. host/(abc)/ignore_msg.jwml.
		String url = String.format("%s/(%s)/ignore_msg.jwml",
				RenmeVoApiImpl.URL_HOST, RenmeVoApplication.getInstance()
						.getSessionInfo().getSessionId());
		// The reply is only logged, and no failure handler is given, so the local rows stay marked
		// read whatever the server answers.
		fh.postJson(url, postData, new AjaxCallBack<String>() {
			public void onSuccess(String str) {
				if (null != str) {
					LogUtils.e(str);
				}
			}
		});
	}
}
