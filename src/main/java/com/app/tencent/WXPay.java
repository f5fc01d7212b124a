/*
 * Sends WeChat payment requests through one IWXAPI built from the application context.
 * registerApp() posts a retrying registration task on a Handler; pay(String) parses a server JSON
 * reply and hands its fields to the five-argument pay, which fills a PayReq with the fixed app and
 * merchant IDs and sends it. check() reports whether the client can take such requests.
 */
package com.app.tencent;

import android.content.Context;
import android.os.Handler;

import com.app.util.LogUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付接口
 * 
 */
public class WXPay {
	private static final String TAG = "WXPay";
	private static WXPay instance = null;

	public static synchronized WXPay getInstance(Context context) {
		if (null == instance) {
			instance = new WXPay(context.getApplicationContext());
		}
		return instance;
	}

	private IWXAPI api;
	/**
	 * Created on the thread that first calls getInstance, so that thread needs a Looper, and the
	 * retries run on it.
	 */
	private final Handler registerHandler = new Handler();
	private int regsiterTime = 0;

	// 注册失败时每30秒重试，最多3次
	private Runnable registerThread = new Runnable() {
		@Override
		public void run() {
			// Trace with every attempt failing: counts 1 and 2 each schedule another run 30 s
			// later, count 3 stops, giving three attempts. The count is never reset, so a later
			// registerApp() after three failures makes only one attempt.
			regsiterTime++;
			boolean bIsSendSuccess=api.registerApp(QQConstants.APP_ID);
			if(LogUtils.DEBUG){
				LogUtils.i("WXPayregisterApp= "+bIsSendSuccess);
			}
			if(!bIsSendSuccess&&regsiterTime<3){
				registerHandler.postDelayed(WXPay.this.registerThread, 30000);
			}
		}
	};
	private WXPay(Context context) {
		// 微信支付接口
		api = WXAPIFactory.createWXAPI(context, QQConstants.APP_ID);
	}

	public void registerApp() {
		registerHandler.post(registerThread);
	}

	/**
	 * 调起微信支付
	 */
	public void pay(String result) {
			LogUtils.i(result);
			try {
				JSONObject data = new JSONObject(result);
				// optInt gives 0 when "code" is absent, so such a reply still pays; any other code
				// sends nothing, and a missing field makes getString throw, which is logged and
				// sends nothing.
				if (data.optInt("code") == 0) {
					pay(data.getString("prepayid"), data.getString("nonceStr"), data.getString("timeStamp"), data.getString("packageValue"), data.getString("sign"));
				}
			} catch (JSONException e) {
				LogUtils.e(e);
			}

	}

	/**
	 * @param prepayid
	 *            预支付订单号
	 * @param noncestr
	 *            随机字符串
	 * @param timestamp
	 *            时间戳
	 * @param value
	 *            扩展字段
	 * @param sign
	 *            签名
	 */
	public void pay(String prepayid, String noncestr, String timestamp, String value, String sign) {
		PayReq req = new PayReq();
		req.appId = QQConstants.APP_ID;
		req.partnerId = QQConstants.PARTNER_ID;
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.packageValue = value;
		req.sign = sign;
		boolean bIsSendSuccess=api.sendReq(req);
		if(LogUtils.DEBUG){
			LogUtils.i("WXPaysendReq= "+bIsSendSuccess);
		}
		
	}

	/**
	 * 检查是否安装微信：未安装返回1，不支持API返回2，否则返回0
	 */
	public int check() {
		if (!api.isWXAppInstalled()) {
			return 1;
		}
		if (!api.isWXAppSupportAPI()) {
			return 2;
		}
		return 0;
	}
}
