/*
 * Responds to the user being logged in elsewhere. It shows a toast, cancels a notification,
 * rebuilds the send queue and opens the login screen. It then logs out, closes every activity and
 * the socket, and clears the saved auto-login settings.
 */
package com.school.communication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.SelectLoginActivity;
import com.school.communication.Queue.SendQueue;

public class chatwl {

	// 重复登录时
	public static void chekback(Context context, Intent intentgo) {

		Toast.makeText(context, "\u5df2\u65ad\u7f51\u8bf7\u4ece\u65b0\u767b\u9646\uff01", Toast.LENGTH_SHORT).show();

		MainApp.theApp.notificationManager
				.cancel(916916);

		MainApp.theApp.sendQueue = SendQueue
				.getInstance(MainApp.theApp);

		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
		intentgo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		intentgo.setClass(context, SelectLoginActivity.class);
		context.startActivity(intentgo);
		

		MainApp.theApp.mLoginUtils.backLogin();
		MainApp.theApp.exitAllActivity();

		if (MainApp.theApp.socketClient != null) {
			MainApp.theApp.socketClient.SocketClose();
			MainApp.theApp.socketClient = null;
		}
		
		Log.d("wg", "\u5f02\u5730\u767b\u5f552");

		SharedPreferences shar = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor share = shar.edit();
		// Disables auto-login and removes the four stored keys; commit writes synchronously.
		share.putBoolean("isAuto", false);
		share.remove("_Id");
		share.remove("_IP");
		share.remove("_Port");
		share.remove("_Type");
		share.commit();
	}

}
