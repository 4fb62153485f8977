/*
 * Reacts to a connectivity broadcast by checking whether Wi-Fi or mobile data is connected. It
 * then rebroadcasts the result as a "NetWorkAction" intent with a boolean "net" extra. When
 * neither network is connected, it also closes the app-wide socket client held on MainApp.theApp.
 */
package com.school.communication.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mc.huangjingcloud.MainApp;

/**
 * @描述 网络广播接收器
 * 
 */
public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean success = false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (NetworkInfo.State.CONNECTED == wifi) {
			success = true;
		}
		NetworkInfo mobile = mConnectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		// Mobile info is null-checked because a device may have no mobile radio; a null state
		// never equals CONNECTED, so success keeps whatever the Wi-Fi check set.
		NetworkInfo.State gprs = mobile != null ? mobile.getState() : null;
		if (NetworkInfo.State.CONNECTED == gprs) {
			success = true;
		}
		if (success) {
			Intent mIntent = new Intent("NetWorkAction");
			mIntent.putExtra("net", true);
			context.sendBroadcast(mIntent);
		} else {
			// Clearing the shared field after closing it means later code sees no client at all,
			// rather than a closed one.
			if (MainApp.theApp.socketClient != null) {
				MainApp.theApp.socketClient.SocketClose();
				MainApp.theApp.socketClient = null;
			}
			Intent mIntent = new Intent("NetWorkAction");
			mIntent.putExtra("net", false);
			context.sendBroadcast(mIntent);
		}
	}
}
