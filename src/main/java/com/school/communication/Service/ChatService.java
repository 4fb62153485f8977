/*
 * Background service whose creation starts a single-thread executor running SocketCheckThread. Its
 * destruction stops that thread, then closes and clears the shared socket client. It starts itself
 * again when MainApp.theApp.servies is 0.
 */
package com.school.communication.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mc.huangjingcloud.MainApp;
import com.school.communication.client.SocketCheckThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @描述 后台服务
 */
public class ChatService extends Service implements Runnable {
	public static final String SERVICE_NAME = "com.school.communication.Service.ChatService";
	private ExecutorService heartExe;
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("ludy", "服务开启《-----------------------");
		// A one-thread pool means the check task runs alone; onDestroy uses this field to
		// interrupt it.
		heartExe = Executors.newFixedThreadPool(1);
		heartExe.execute(new SocketCheckThread(this));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d("ludy", "服务销毁《-----------------------");
		heartExe.shutdownNow(); // 停掉心跳线程，重启的服务另开一个
		if (MainApp.theApp.socketClient != null) {
			MainApp.theApp.socketClient.SocketClose();
			MainApp.theApp.socketClient = null;
		}
		// 服务被销毁时重新启动
		if (MainApp.theApp.servies == 0) {
			Intent it = new Intent(this, ChatService.class);
			startService(it);
		}
	}

	public static Intent getIntent() {
		return new Intent(SERVICE_NAME);
	}

	@Override
	public void run() {
		
	}
}
