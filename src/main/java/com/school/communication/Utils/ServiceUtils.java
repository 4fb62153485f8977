/*
 * Two static helpers. One scans the running services for a class name. The other writes a packet
 * to the app's chat socket client and turns a missing or dropped connection into an IOException.
 */
package com.school.communication.Utils;

import android.content.Context;

import com.mc.huangjingcloud.MainApp;

import java.io.IOException;

/**
 * 服务相关工具：查询服务是否在运行，经聊天 socket 发送一包。
 */
public class ServiceUtils {

	/**
	 * className 为服务的完整类名。
	 */
	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String className) {
		android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; on recent Android versions
		// getRunningServices returns only the caller's own services.
		for (android.app.ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className))
				return true;
		}
		return false;
	}

	/**
	 * 按 6 字节包头发到聊天连接；没有连接或连接已断时抛出异常，发送队列据此回报失败。
	 * 已断的连接仍交给 send，由它广播连接错误以触发重连。
	 */
	public static void send(MainApp app, byte[] bytes, int category, int protocol) throws IOException {
		if (app.socketClient == null)
			throw new IOException("socket not created");
		// The connection state is read before send, so the failure is still reported after send
		// has run.
		boolean connected = app.socketClient.SocketCheckConnect();
		app.socketClient.send(bytes, category, protocol);
		if (!connected)
			throw new IOException("socket not connected");
	}
}
