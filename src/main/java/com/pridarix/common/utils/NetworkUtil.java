/*
 * Reports whether the active network is connected and is either Wi-Fi or mobile; any other
 * connected type, or no active network, returns false. getMACAddress reads the address from the
 * Wi-Fi manager's current connection info.
 */
package com.pridarix.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class NetworkUtil {

	public static boolean checkNetworkConnection(Context ctx) {
        boolean result = false;
		boolean wifiConnected = false;
		boolean mobileConnected = false;
		// A connected network of another type reaches the final else branch with result still
		// false.
		ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isConnected()) {
			wifiConnected = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
			mobileConnected = activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
			if (wifiConnected) {
				result = wifiConnected;
				Log.i("dev_log", "The active connection is wifi.");
			} else if (mobileConnected) {
				result = mobileConnected;
				Log.i("dev_log", "The active connection is mobile.");
			} else {
				Log.i("dev_log", "No wireless or mobile connection.");
			}
		} else {
			Log.i("dev_log", "No wireless or mobile connection.");
		}

		return result;
	}

	public static String getMACAddress(Context context) {
        String macAddress = "";
	   WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	   WifiInfo wInfo = wifiManager.getConnectionInfo();
        // Whatever the Wi-Fi connection info reports is returned as is, so the empty-string start
        // value is always replaced.
        macAddress = wInfo.getMacAddress();
        return macAddress;
	}
}
