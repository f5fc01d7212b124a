/*
 * Builds the JSON payloads of the usage-statistics uploader with a shared Gson instance and
 * org.json. getClientDataJSONObj gathers device, user and build details into a map,
 * getTotalJOSNobj wraps that map and a list of saved events into the upload body, and the other
 * helpers turn single event or statistic records into JSON or parse web events.
 */
package com.wbtech.ums.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.wbtech.ums.objects.PostObjEvent;
import com.wbtech.ums.objects.PostObjStatistic;
import com.wbtech.ums.objects.WebEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	
	/**
	 * Gson is thread-safe, so one instance serves all helpers.
	 */
	private static final Gson	gson					 = new Gson();

	/**
	 * this is the output of json object
	 * @param cliendData userAgent info content
	 * @param events sth happened info
	 * @return json string
	 */
	public static String getTotalJOSNobj(Map cliendData, List events){
		// The body holds app, clientData and, only when events is non-null, an events array.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("app", UmsConstants.APP_NAME);
		map.put("clientData", cliendData);
		if(events!=null){
			// json events
			map.put("events", events);
		}
		return gson.toJson(map);
	}
	
	/**
	 * 
	 * @param obj the object would be parsed to json string
	 * @return json string
	 */
	public static String getEventJOSNobj(PostObjEvent obj) {

		return gson.toJson(obj);
	}
	
	public static JSONObject getStatisticsJOSNobj(PostObjStatistic obj) {
		// time is always written; target is left out when null and info when null or empty. On a
		// JSONException the partly filled object is still returned.
		JSONObject json = new JSONObject();
		try {
			json.put("time", obj.getTime());
			if (obj.getTarget()!=null) {
				json.put("target", obj.getTarget());
			}
			if (!TextUtils.isEmpty(obj.getInfo())) {
				json.put("info", obj.getInfo());
			}
		} catch (JSONException e) {
			CommonUtil.printLog("UmsAgent", "json error in emitCustomLogReport");
			e.printStackTrace();
		}
		return json;
	}
	
	public static Map getClientDataJSONObj(Context con) {

		TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		Map<String, Object> agentMap = new HashMap<String, Object>();

		agentMap.put("ua", Build.MODEL);
		agentMap.put("platform", "android");
		agentMap.put("os_ver", CommonUtil.getOsVersion(con));
		agentMap.put("userid", CommonUtil.getUserIdentifier(con));
		agentMap.put("sex", CommonUtil.getUserSex(con));
		agentMap.put("isRegist", CommonUtil.isRegist(con));
		// Width then height in pixels, e.g. 1080 by 1920 gives "1080x1920".
		agentMap.put("resolution", new StringBuilder().append(dm.widthPixels).append("x").append(dm.heightPixels).toString());
		// Any connection that is not Wi-Fi is reported as gprs.
		agentMap.put("net", CommonUtil.isWiFiActive(con) ? "wifi" : "gprs");
		agentMap.put("version", CommonUtil.getMeta(con, "version"));
		agentMap.put("fid", CommonUtil.getMeta(con, "fid"));
		agentMap.put("build_tag", CommonUtil.getMeta(con, "build_tag"));
		agentMap.put("build_version", CommonUtil.getMeta(con, "build_version"));
		agentMap.put("svn_code", CommonUtil.getMeta(con, "svn_code"));
		// A null device or subscriber id is sent as an empty string.
		agentMap.put("imei",tm.getDeviceId()==null?"":tm.getDeviceId() );
		agentMap.put("imsi", tm.getSubscriberId()==null?"":tm.getSubscriberId());

		return agentMap;
	}

	public static JSONObject getTotalOtherTongjiJOSNobj(JSONObject client, String type) {

		JSONObject json = new JSONObject();
		try {
			json.put("app", UmsConstants.APP_NAME);
			json.put("type", type);
			json.put("clientData", client);
		} catch (JSONException e) {
			CommonUtil.printLog("UmsAgent", "json error in emitCustomLogReport");
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Maps a JSON string onto WebEvent's target and infos fields.
	 */
	public static WebEvent parseWebEvent(String json) {
		
		return gson.fromJson(json, WebEvent.class);
	}
}
