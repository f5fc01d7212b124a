/*
 * Wraps ConnectivityManager and WifiManager queries and toggles for a given Context. The
 * constructor caches the ConnectivityManager that the instance checks share, while the Wi-Fi
 * methods look up WifiManager on every call. getNetworkType is static and fetches its own manager,
 * so it needs no instance. The connection checks return false rather than throw when the platform
 * gives no NetworkInfo.
 */
package com.app.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.app.util.string.StringUtils;

import java.lang.reflect.Method;

public class NetworkUtils {
	private Context context;
	private ConnectivityManager connManager;

	public NetworkUtils(Context context) {
        this.context = context;
        connManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
    /**
     * 判断是否有网络连接
     */
    public boolean isAvailable(Context context) {
        // Scans every network the manager knows, not just the active one. It returns true as soon
        // as any network is CONNECTED, and false for a null or empty array.
        NetworkInfo[] info = connManager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0, size = info.length; i < size; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 判断网络可用，可用可正常通信
     */
    public boolean isNetworkConnected() {
        // Only the active network counts here. If there is no active network the call returns
        // null, and the method returns false.
        NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
        return networkinfo != null ? networkinfo.isConnected() : false;
    }
    
    /**
     * @return 当前wifi状态是否可用
     */
    public boolean isWifiConnected() {
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi != null ? mWifi.isConnected() : false;
    }
    
    public boolean isMobileConnected() {
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mMobile != null ? mMobile.isConnected() : false;
    }
    
	/**
	 * 设置数据流变化
	 */
	public void toggleGprs(boolean isEnable) throws Exception  {
		// setMobileDataEnabled is looked up by reflection with a single boolean parameter. If the
		// runtime class has no such public method, getMethod throws NoSuchMethodException, and any
		// exception from invoke also propagates to the caller.
		Class<?> cmClass = connManager.getClass();
		Class[] argClasses = new Class[1];
		argClasses[0] = boolean.class;

		Method method = cmClass.getMethod("setMobileDataEnabled", argClasses);
		method.invoke(connManager, isEnable);
	}
	
	/**
	 * 操作WiFi网络连接
	 */
	public boolean toggleWiFi(boolean enabled) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The boolean from setWifiEnabled is passed back unchanged.
		return wm.setWifiEnabled(enabled);
	}
	
	/**
	 * 判断wifi是否已经打开
	 */
	public boolean isWiFiOpen() {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Only WIFI_STATE_ENABLED counts as open. ENABLING, DISABLING and every other state give
		// false.
		return wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED ? true : false;
	}

	/**
	 * 获取网络类型
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfoActivity = connectivityManager.getActiveNetworkInfo();
		if (mobNetInfoActivity == null) {
			return "";
		}
		// This stays empty for every type except Wi-Fi, and for mobile when the extra info is
		// empty. In those cases the method returns "", just as it does when there is no active
		// network.
		String netMode = "";
		int netType = mobNetInfoActivity.getType();
		if (netType == ConnectivityManager.TYPE_WIFI) {
			netMode = "wifi";
		} else if (netType == ConnectivityManager.TYPE_MOBILE) {
            // For mobile, the NetworkInfo extra info is returned as it is whenever
            // StringUtils.isEmpty returns false. For example, Wi-Fi yields "wifi", while mobile
            // yields that string.
            String extraInfo = mobNetInfoActivity.getExtraInfo();
            if (!StringUtils.isEmpty(extraInfo)) {
    			return extraInfo;
            }
		}
		return netMode;
	}
}
