/*
 * Relays system network broadcasts to the one Observer given at construction. onReceive compares
 * the intent action against three constants, and only the connectivity-change action reaches the
 * observer, with a network type and a NetworkInfo.State. The Wi-Fi state and Wi-Fi network-state
 * branches read their extras but take no action in any case. A BroadcastReceiver only gets the
 * actions it was registered for, so the registration filter decides which branches can run.
 */
package com.app.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
	/**
	 * Set only by the constructor. onReceive calls it without a null check, so callers must pass a
	 * non-null Observer.
	 */
	Observer observer = null;
	public interface Observer {
		/**
		 * 网络连接变化通知接口
		 * @param network {@link ConnectivityManager#TYPE_MOBILE}、{@link ConnectivityManager#TYPE_WIFI}、{@link ConnectivityManager#TYPE_WIMAX}
		 *               {@link ConnectivityManager#TYPE_ETHERNET}、{@link ConnectivityManager#TYPE_BLUETOOTH}
		 *               {@link ConnectivityManager#TYPE_VPN}
		 * @param state {@link State#CONNECTED}、{@link State#CONNECTING}
		 *              {@link State#DISCONNECTED}、{@link State#DISCONNECTING}
		 *              {@link State#SUSPENDED}、{@link State#UNKNOWN}
		 */
		public void networkChangedHandler(int network, NetworkInfo.State state);
	}
	public NetworkConnectChangedReceiver(Observer obIn) {
		observer = obIn;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// These are three separate if statements, not else-if. Each action string is compared on
		// its own, even though an intent carries only one action.
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {

			// The second argument is the value returned when the intent has no such extra.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					0);
			switch (wifiState) {
			case WifiManager.WIFI_STATE_ENABLED:
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				break;
			}
		}
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				State state = networkInfo.getState();
				switch (state) {
				case CONNECTED:
					break;
				case CONNECTING:
					break;
				case DISCONNECTING:
					break;
				case DISCONNECTED:
					break;
				default:
					break;
				}
			}
		}
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// The extra may be absent, so the null case is handled below.
			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
            	//state={CONNECTED,CONNECTING,DISCONNECTING,DISCONNECTED}
            	observer.networkChangedHandler(info.getType(), info.getState());
            } else {
            	// With no NetworkInfo in the intent, the observer is told that Wi-Fi is
            	// DISCONNECTED, whatever network actually changed.
            	observer.networkChangedHandler(ConnectivityManager.TYPE_WIFI, State.DISCONNECTED);
            }
		}
	}

}
