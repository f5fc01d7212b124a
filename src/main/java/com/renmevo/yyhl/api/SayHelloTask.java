/*
 * Sends a greeting to one user in the background and reports the outcome to UmsAgent. On success
 * it increases the locally stored greeting count and records the time of the last greeting.
 */
package com.renmevo.yyhl.api;

import android.content.Context;
import android.os.AsyncTask;

import com.app.util.LogUtils;
import com.app.util.Tools;
import com.app.util.date.DateUtils;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.model.SayHelloMsgInfo;
import com.renmevo.yyhl.model.WSError;

public class SayHelloTask extends AsyncTask<Object, Object, Object>{

	@Override
	protected Object doInBackground(Object... params) {
		// The first parameter must be the receiver's user id as a String; no other parameters are
		// read.
		String userId = (String) params[0];
		RenmeVoApi server = new RenmeVoApiImpl();
		SayHelloMsgInfo sayHelloMsgInfo=null;
		try {
			sayHelloMsgInfo = server.sendSayHello(userId);
			
			// A null reply and a WSError are both reported as welcomeNoNetWork and return null.
			// Any other reply is returned: type 1 is logged as success, and other types are logged
			// with the server's message.
			if(sayHelloMsgInfo == null){
				UmsAgent.onBridge(RenmeVoApplication.getInstance(), "welcomeNoNetWork");
				return null;
			}
			
			if("1".equals(sayHelloMsgInfo.getType())){
				UmsAgent.onBridge(RenmeVoApplication.getInstance(),"welcomeOnSayHelloOk","sayHelloId:"+userId);
				return sayHelloMsgInfo;
			}else{
				UmsAgent.onBridge(RenmeVoApplication.getInstance(),"welcomeSayHelloFailedInfo",sayHelloMsgInfo.getMsg()+" sayHelloId:"+userId);
				return sayHelloMsgInfo;
			}
		} catch (WSError e) {
			e.printStackTrace();
			UmsAgent.onBridge(RenmeVoApplication.getInstance(), "welcomeNoNetWork");
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Runs on the main thread; only a reply whose type is 1 counts toward the greeting total.
		if(result instanceof SayHelloMsgInfo && "1".equals(((SayHelloMsgInfo)result).getType())){
			addSayHelloCount(RenmeVoApplication.getInstance());
		}
	}
	
	/**
	 * 新增打招呼次数处理
	 * @param context
	 */
	public static void addSayHelloCount(Context context){
		// Read, increment, write: a stored count of 4 becomes 5, and the current time is saved
		// beside it in yyyy-MM-dd HH:mm:ss form.
		int sayHelloCount = Tools.getSayHelloCount(context);
		Tools.setSayHelloCount(context, ++sayHelloCount);
		if(LogUtils.DEBUG){
			LogUtils.e("addSayHelloCount =======sayHelloCount======== "+Tools.getSayHelloCount(context));
		}
		Tools.setLastSayHelloTime(context, DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
	}
	
}
