/*
 * Connects to the chat server at AppDef._IP, port 6003, over a non-blocking NIO channel and frames
 * outgoing packets. Each constructor starts a thread whose run opens the channel, registers it for
 * reads with a 32 KB buffer, hands the selector to a read thread and zeroes the HeartUtils
 * timestamps. When no listener was given, run also queues a verify request. send and new_send
 * prepend a header and pass the packet to sendMessage, which checks the link with
 * SocketCheckConnect and reports failures through BroadcastError. SocketClose clears the shared
 * send queue and closes the selector and channel.
 */
package com.school.communication.client;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mc.huangjingcloud.MainApp;
import com.mc.util.AppDef;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.Bean.NewEnmuUtils;
import com.school.communication.CppBean.CppLoginBean;
import com.school.communication.Utils.HeartUtils;
import com.school.communication.Utils.ParseSendUtils;
import com.school.communication.Utils.StreamUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketClient implements Runnable {
	SocketChannel socketChannel;
	/**
	 * Largest slice given to one channel write; a 25000-byte message goes out as 10240, 10240 and
	 * 4520 bytes.
	 */
	private int MaxLen = 10240;
	private Selector selector;
	private boolean value = false;
	/**
	 * flag picks the read thread in initialize: true starts SocketClientReadLoginThread, false
	 * SocketClientReadThread. Only the listener constructor sets it, so clients from getInstance
	 * always get SocketClientReadThread.
	 */
	private boolean flag = false;

	private String hostIp;
	private int hostListenningPort;
	private static SocketClient client;
	private Context s_context;
	private ExecutorService executors;

	private SocketClientListener listener;

	public SocketClient(Context context, String HostIp,
			int HostListenningPort, boolean m) throws IOException {
		s_context = context;
		this.hostIp = HostIp;
		this.hostListenningPort = HostListenningPort;
		value = m;
		new Thread(this).start();
	}

	/**
	 * The only constructor that takes a listener and sets flag; because a listener is present, run
	 * skips the automatic verify request.
	 */
	public SocketClient(Context context, String HostIp,
			int HostListenningPort, SocketClientListener listener, boolean m) {
		s_context = context;
		this.hostIp = HostIp;
		this.hostListenningPort = HostListenningPort;
		this.listener = listener;
		flag = m;
		new Thread(this).start();
	}

	public SocketClient(Context context, String HostIp,
			int HostListenningPort) throws IOException {
		s_context = context;
		this.hostIp = HostIp;
		this.hostListenningPort = HostListenningPort;
		value = true;
		new Thread(this).start();
	}

	/**
	 * Builds a client only when the logged-in user id is nonzero; otherwise logs and returns null,
	 * so callers must handle null.
	 */
	public static SocketClient getInstance(Context context, boolean m) {
		if (MainApp.theApp.loginUtils.getId() != 0) {
			try {
				return new SocketClient(context, AppDef._IP, 6003, m);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.e("netclient", "-我去--->");
		return null;
	}

	public static SocketClient getInstance(Context context) {
		if (MainApp.theApp.loginUtils.getId() != 0) {
			try {
				return new SocketClient(context, AppDef._IP, 6003);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void run() {
		try {
			initialize();
			// Zeroing both times restarts the heartbeat check: SocketCheckThread treats a zero
			// send time as the first beat and only records it.
			HeartUtils.saveSendTime(s_context, 0);
			HeartUtils.saveRecvTime(s_context, 0);
			// 重连（没有登录回调的连接）后重发验证包，服务器据此认出用户并补发离线消息
			if (listener == null) {
				CppLoginBean bean = new CppLoginBean();
				bean.setPhone(MainApp.theApp.loginUtils.getAccount());
				bean.setUserId(MainApp.theApp.loginUtils.getId());
				bean.setUserType(MainApp.theApp.loginUtils.getType());
				MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(),
						EnumUtils.NM_CHAT_SERVER.NM_CHAT_VERIFY_REQ.get_id(), ParseSendUtils.getLoginByte(bean), null);
			}
		} catch (IOException e) {
			// A failed connect only prints the trace; channel or selector then stays null, so
			// SocketCheckConnect returns false.
			e.printStackTrace();
		}
	}

	private void initialize() throws IOException {
		// Opening with an address connects in blocking mode, before the switch to non-blocking
		// below.
		socketChannel = SocketChannel.open(new InetSocketAddress(hostIp,
				hostListenningPort));
		socketChannel.configureBlocking(false);

		selector = Selector.open();
		// The read threads fetch this attached buffer with sk.attachment() and read into it.
		socketChannel.register(selector, SelectionKey.OP_READ,
				ByteBuffer.allocate(32 * 1024));
		socketChannel.socket().setReceiveBufferSize(32 * 1024);
		executors = Executors.newCachedThreadPool();
		if(flag){
			executors.execute(new SocketClientReadLoginThread(s_context, selector, listener));
			Log.d("netclient", "登录线程开启");
		}else{
			executors.execute(new SocketClientReadThread(s_context, selector, listener));
			Log.d("netclient", "读取服务器线程开启");
		}
		Log.d("netclient", "初始化完成");
	}

	public void sendMessage(byte[] message) {
		if (SocketCheckConnect()) {
			try {
				Log.d("netclient", "发送消息" + message.length);
				// Write the message in chunks of at most MaxLen bytes
				int offset = 0;
				// A non-blocking write may take fewer bytes than offered; offset advances by the
				// count actually written, so the rest is offered again.
				while(offset < message.length){
					int length = 0;
					if((message.length - offset) > MaxLen){
						length = MaxLen;
					}else{
						length = message.length - offset;
					}
					Log.d("netclient", offset + "发送 " + length);
					ByteBuffer buffer = ByteBuffer.wrap(message, offset, length);
					int result = socketChannel.write(buffer);
					offset += result;
					Log.d("netclient", offset + "发送结果 " + result);
				}
			} catch (UnknownHostException e) {
				Log.d("netclient", "连接失败！" + e.getMessage());
				BroadcastError("连接失败！");
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				Log.d("netclient", "連接超時，服務器未開啟或IP錯誤");
				BroadcastError("连接超时，服务器未开启或IP错误!!");
				e.printStackTrace();
			} catch (IOException e) {
				Log.d("netclient", "連接失敗");
				BroadcastError("连接失败！");
				e.printStackTrace();
			} catch (Exception e) {
				Log.d("netclient", "連接失敗");
				BroadcastError("连接失败！");
				e.printStackTrace();
			}
		} else {
			Log.d("netclient", "連接超時，服務器未開啟或IP錯誤");
			BroadcastError("连接超时，服务器未开启或IP错误！");
		}
	}
	
	/**
	 * Reports a failure as a broadcast with category NM_MAX, protocol 0 and the message bytes,
	 * and, when a listener exists, as OnResult with result 2.
	 */
	public void BroadcastError(String data){
		Intent resultIntent = new Intent();
		resultIntent.setAction("com.school.communicatio.Receiver.SocketResultReceiver");
		resultIntent.putExtra("category", EnumUtils.Category.NM_MAX.get_id());
		resultIntent.putExtra("protocol", 0);
		resultIntent.putExtra("bytes", data.getBytes());
		s_context.sendBroadcast(resultIntent);
		Log.i("neterror", "报错");
		if (listener != null) {
			Intent intent = new Intent();
			// 服务回调给调用者 成功标识 和 错误码
			intent.putExtra("result", 2);
			listener.OnResult(EnumUtils.Category.NM_MAX, 0, intent);
			Log.i("neterror", "报错2");
		}
	}

	/**
	 * True only when channel and selector exist, the channel is open, connected and registered,
	 * and the selector is open; a read thread closing the selector makes later sends fail.
	 */
	public boolean SocketCheckConnect() {
		if (socketChannel == null || selector == null)
			return false;
		if (!(socketChannel.isConnected() && socketChannel.isOpen()
				&& socketChannel.isRegistered() && selector.isOpen())) {
			return false;
		}
		return true;
	}

	/**
	 * Clears the shared send queue, then closes the selector, which stops the read loop waiting on
	 * it, and the channel. A second call hits the null selector and the catch absorbs it.
	 */
	public void SocketClose() {
		try {
			MainApp.theApp.sendQueue.clear();
			value = false;
			flag = false;
			selector.close();
			selector = null;
			socketChannel.socket().close();
			socketChannel.finishConnect();
			socketChannel.close();
			socketChannel = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean send(byte[] bytes, int category, int protocal) {
		// Six-byte header: 'B', the value 1, the total length in two bytes, then category and
		// protocol as one byte each. A 10-byte body gives Tlen 16; casts keep only the low 8 bits.
		int Tlen = bytes.length + 6;
		byte[] send_bytes = new byte[Tlen];
		send_bytes[0] = (byte) 'B';
		send_bytes[1] = (byte) 1;
		byte[] buf = StreamUtils.intToShortBuf(Tlen);
		send_bytes[2] = buf[0];
		send_bytes[3] = buf[1];
		send_bytes[4] = (byte) category;
		send_bytes[5] = (byte) protocal;
		for (int i = 0; i < bytes.length; ++i) {
			send_bytes[i + 6] = bytes[i];
		}
		sendMessage(send_bytes);
		// Returns true whatever the write outcome; failures surface only through BroadcastError.
		return true;
	}
	
	public boolean new_send(byte[] bytes, int category, int protocal) {
		// Twelve-byte header: packet type, device type, the two-byte value 8, total length in four
		// bytes, then category and protocol in two bytes each. A 20-byte body gives Tlen 32.
		int Tlen = bytes.length + 12;
		byte[] send_bytes = new byte[Tlen];
		send_bytes[0] = (byte) NewEnmuUtils.ePacketType.ePT_login.get_id();
		send_bytes[1] = (byte) NewEnmuUtils.eDeviceType.eDT_android.ordinal();
		byte[] Plen = StreamUtils.intToShortBuf(8);
		send_bytes[2] = (byte) Plen[0];
		send_bytes[3] = (byte) Plen[1];
		
		byte[] buf = StreamUtils.intToIntBuf(Tlen);
		send_bytes[4] = buf[0];
		send_bytes[5] = buf[1];
		send_bytes[6] = buf[2];
		send_bytes[7] = buf[3];
		
		byte[] buf2 = StreamUtils.intToShortBuf(category);
		send_bytes[8] = buf2[0];
		send_bytes[9] = buf2[1];
		byte[] buf3 = StreamUtils.intToShortBuf(protocal);
		send_bytes[10] = buf3[0];
		send_bytes[11] = buf3[1];
		for (int i = 0; i < bytes.length; ++i) {
			send_bytes[i + 12] = bytes[i];
		}
		sendMessage(send_bytes);
		return true;
	}

	public void sendHeart() throws IOException {
		// Queues an empty heartbeat with no completion callback, so no reply times are checked.
		MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(),
				EnumUtils.NM_CHAT_SERVER.NM_CHAT_HEARTBEAT_RES.get_id(), new byte[0], null);
	}

	/**
	 * Ceiling division: 20480 at 10240 per part gives 2, 25000 gives 3.
	 */
	private int getCount(int size, int perCount) {
		if (size % perCount == 0) {
			return size / perCount;
		}
		return ((size / perCount) + 1);
	}

}
