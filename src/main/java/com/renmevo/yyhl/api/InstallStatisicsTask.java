/*
 * Runs the one-time install statistics call on a background thread and stops ListenNetStateService
 * once that call is known to be done. The ApkInstalledData record acts as the done marker: if it
 * already exists, nothing is sent and the service is stopped at once.
 */
package com.renmevo.yyhl.api;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.service.ListenNetStateService;
import com.renmevo.yyhl.xml.ApkInstalledData;

public class InstallStatisicsTask extends AsyncTask<Void, WSError, Void>{
	private Context context;
	
	public InstallStatisicsTask(Context context){
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		if(ApkInstalledData.getData(RenmeVoApplication.getInstance()) != null){//表示之前已经调用过安装统计接口，不需要再调用
			Log.e("<-- 之前已经执行过安装统计，不再执行 -->","<-- 之前已经执行过安装统计， 不再执行 -->");
			Intent listenIntent=new Intent(context,ListenNetStateService.class);
			context.stopService(listenIntent);
			return null;
		}
		RenmeVoApi server = new RenmeVoApiImpl();
		try {
			String installReply = server.installStatisticsOffState();
			// Success is detected by a code 0 element in the raw reply. Any other reply, or a
			// WSError, leaves the marker unwritten and the service running, so a later run of this
			// task sends again.
			if(installReply.contains("<code>0</code>")){
				Log.e("<--安装统计执行成功 -->","<--安装统计执行成功 -->");
				ApkInstalledData.writeData(context);
				//已经成功调用安装统计，所以关闭监听网络状态的服务
				Intent listenIntent=new Intent(context,ListenNetStateService.class);
				context.stopService(listenIntent);
			}
		} catch (WSError e) {
			e.printStackTrace();
		}
		return null;
	}
}
