package com.school.communication.client;

import android.content.Context;
import android.util.Log;

import com.mc.huangjingcloud.MainApp;
import com.mc.utils.System.NetworkInfo;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.Queue.SendFinished;
import com.school.communication.Utils.HeartUtils;

/**
 * Runs until interrupted (ChatService.onDestroy), checking every 30 seconds. If no client exists while
 * the network is up, it creates one. Otherwise it queues an empty heartbeat and reconnects when replies lag.
 */
public class SocketCheckThread implements Runnable {
	private Context context;

	public SocketCheckThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		while (true) {
			if (NetworkInfo.isNetworkAvailable(context)) {
				if (MainApp.theApp.socketClient == null) {
					Log.d("netclient", "socket未建立！！");
					MainApp.theApp.socketClient = null;
					MainApp.theApp.socketClient = SocketClient
							.getInstance(context);
				} else {
					try {
						Log.d("netclient", "发送一个心跳包");
						MainApp.theApp.sendQueue.addMsg(
								MainApp.theApp,
								EnumUtils.Category.NM_CHAT.get_id(),
								EnumUtils.NM_CHAT_SERVER.NM_CHAT_HEARTBEAT_RES
										.get_id(), new byte[0], new SendFinished() {

									@Override
									public void finishedReceived(int protocol) {
									}

									@Override
									public void finished(int result) {
										if(result == 1){
											Log.d("netclient", "心跳包发送完成");
											
											long sendTime = HeartUtils.getSendTime(context);
											long recvTime = HeartUtils.getRecvTime(context);
											Log.d("netclient", "sendTime= " + sendTime
													+ " recvTime= " + recvTime);
											
											// A zero send time means the client has just reset
											// both times after connecting, so only a first
											// timestamp is stored.
											if (sendTime == 0) {
												HeartUtils
														.saveSendTime(
																context,
																System.currentTimeMillis());
											}else{
												// sendTime still holds the previous heartbeat's
												// time, because it was read before this save.
												// Example: previous send 100000, last reply 65000
												// gives a gap of 35000 > 30000, so it reconnects.
												HeartUtils
												.saveSendTime(
														context,
														System.currentTimeMillis());
												// No reply yet, or the reply is older than one heartbeat period
												if(recvTime == 0){
													Log.d("netclient", "重连1");
													reConnect();
												}else if(Math.abs(recvTime - sendTime) > 30000){
													Log.d("netclient", "重连2");
													reConnect();
												}
											}
										}
										
									}
								});
					} catch (Exception e) {
						// Any failure while queuing closes and replaces the client. getInstance
						// returns null when no user id is set, and the next pass then retries.
						Log.d("netclient", "心跳检查连接时异常！启动重连");
						if (MainApp.theApp.socketClient != null) {
							MainApp.theApp.socketClient.SocketClose();
						}
						MainApp.theApp.socketClient = null;
						MainApp.theApp.socketClient = SocketClient
								.getInstance(context);
					}
				}
			}

			try {
				// This period matches the 30000 ms gap that triggers a reconnect.
				Thread.sleep(30 * 1000); // 休眠30秒
			} catch (Exception e) {
				e.printStackTrace();
				return; // 服务停止
			}
		}
	}
	
	private void reConnect(){
		if (MainApp.theApp.socketClient != null) {
			MainApp.theApp.socketClient.SocketClose();
		}
		MainApp.theApp.socketClient = null;
		MainApp.theApp.socketClient = SocketClient
				.getInstance(context);
	}
}
