/*
 * Tells whether the device has an active network that is currently connected, asking
 * ConnectivityManager on each call.
 */
package com.mc.utils.System;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 网络是否可用。
 */
public class NetworkInfo {

	/** 有已连接的网络时为 true */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable.
		return info != null && info.isConnected();
	}
}
