/*
 * Service that registers for connectivity changes when it is created and unregisters when it is
 * destroyed. Each change to CONNECTED starts a new InstallStatisicsTask. The service cannot be
 * bound.
 */
package com.renmevo.yyhl.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.app.util.LogUtils;
import com.app.util.net.NetworkConnectChangedReceiver;
import com.renmevo.yyhl.api.InstallStatisicsTask;

/**
 * 监听网络状态，网络连通时发送安装统计；统计发送成功后由InstallStatisicsTask停止本服务
 */
public class ListenNetStateService extends Service {

	private NetworkConnectChangedReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new NetworkConnectChangedReceiver(
				new NetworkConnectChangedReceiver.Observer() {
					@Override
					public void networkChangedHandler(int network,
							NetworkInfo.State state) {
						// Fires on every reconnection while the service is alive, so several tasks
						// can run if the network comes back more than once before the service
						// stops.
						if (state == NetworkInfo.State.CONNECTED) {
							LogUtils.i("网络已连接，发送安装统计");
							new InstallStatisicsTask(ListenNetStateService.this)
									.execute();
						}
					}
				});
		registerReceiver(receiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate, so the receiver does not outlive the service.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
