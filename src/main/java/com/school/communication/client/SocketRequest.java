/*
 * Runs one socket request per call and hands its result to the caller's listener through a Handler
 * on the calling thread, with an optional spinner. Each call creates a new SocketClient, stores it
 * in both the client field and MainApp.theApp.socketClient, and starts a thread that sends after a
 * one-second pause. The client's listener copies the result into shared fields and posts message
 * 1. The Handler then closes the spinner and passes those fields to the caller's callback.
 * connect_new sends on StaticMember.LoginPORT and closes its connection before passing the result
 * on.
 */
package com.school.communication.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mc.huangjingcloud.MainApp;
import com.mc.utils.Cache.ACache;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.Utils.StaticMember;

/***
 * socket请求类
 */
public class SocketRequest {
	private ACache aCache;

	private SocketClientListener callback;

	private Context context;

	private ProgressDialog mpDialog;

	private SocketClient socketClient;

	private boolean isCache;// 是否缓存

	public SocketRequest(Context context, SocketClientListener callback) {
		super();
		this.callback = callback;
		this.context = context;
		// The constructor builds one dialog, and every call on this instance reuses it.
		mpDialog = new ProgressDialog(context);
		// 设置样式为
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// 设置对话框 显示的内容
		mpDialog.setMessage("正在加载...");

		// 设置对话框的进度条不确定模式
		mpDialog.setIndeterminate(false);

		// 设置对话框能用“取消”按钮关闭
		mpDialog.setCancelable(true);

		// 设置 对话框被取消（按下回退按钮） 事件
		mpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			// Cancelling only closes the spinner. The send thread keeps running, and the callback
			// is still called when a result arrives.
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	/**
	 * 连接服务器socket并发送数据
	 * @param pBuf 发送的数据
	 * @param sendTyoe 发送的数据类型
	 * @param dataType 协议
	 * @param Ip 服务器ip
	 * @param port 服务器port
	 * @param isShow 是否需要显示加载
	 */
	public void connect(final byte[] pBuf, final int sendTyoe,
			final int dataType, final String Ip, final int port,
			final boolean isShow) {
		if (isShow) {
			mpDialog.show();
		}

		// The Handler is created on the calling thread, so handleMessage runs on that thread's
		// Looper. The calling thread must therefore have a Looper, as the UI thread does.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Checking isShowing avoids dismissing a dialog that was never shown or was
				// already cancelled.
				if (isShow && mpDialog.isShowing()) {
					mpDialog.dismiss();
				}
				// Message 0 is posted when the sleep or the send throws. It only closes the
				// spinner and does not call the caller's callback.
				if (msg.what == 1) {
					callback.OnResult(resultCategory, resultCode, intent);
				}
				
			}
		};

		SocketClientListener socketClientListener = new SocketClientListener() {

			@Override
			public void OnResult(EnumUtils.Category category, int resultCode,
					Intent intent) {
				// These three fields are written on the socket side and read in handleMessage
				// after message 1 arrives. A later call on the same instance overwrites them.
				resultCategory = category;
				SocketRequest.this.resultCode = resultCode;
				SocketRequest.this.intent = intent;
				handler.sendEmptyMessage(1);
			}
		};
		MainApp.theApp.socketClient = client = new SocketClient(context, Ip,
				port, socketClientListener, false);
		new Thread() {
			public void run() {
				try {
					sleep(1000);
					client.send(pBuf,
							sendTyoe, dataType);
				} catch (Exception e) {
					//服务器未能连接
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}

			}
		}.start();

	}

	/***
	 * 连接登录端口发送数据，收到结果后关闭socket连接
	 * @param pBuf     发送的数据
	 * @param sendTyoe     发送的数据类型
	 * @param dataType  协议
	 * @param Ip          socket的ip
	 * @param port       socket的port（未使用，固定使用登录端口）
	 * @param isShow    是否需要显示加载
	 */
	public void connect_new(final byte[] pBuf, final int sendTyoe,
			final int dataType, final String Ip, final int port,
			
			final boolean isShow) {
		if (isShow) {
			mpDialog.show();
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (isShow && mpDialog.isShowing()) {
					mpDialog.dismiss();
				}
				if (msg.what == 1) {
					callback.OnResult(resultCategory, resultCode, intent);
				}
				
			}
		};

		SocketClientListener socketClientListener = new SocketClientListener() {

			@Override
			public void OnResult(EnumUtils.Category category, int resultCode,
					Intent intent) {
				resultCategory = category;
				SocketRequest.this.resultCode = resultCode;
				SocketRequest.this.intent = intent;
				// 先关本次的登录连接，再通知：回调里会换上新的聊天连接
				client.SocketClose();
				handler.sendEmptyMessage(1);
			}
		};
		MainApp.theApp.socketClient = client = new SocketClient(context, Ip,
				StaticMember.LoginPORT, socketClientListener, true);
		new Thread() {
			public void run() {
				try {
					sleep(1000);
					client.new_send(pBuf,
							sendTyoe, dataType);
				} catch (Exception e) {
					//服务器未能连接
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}

			}
		}.start();

	}

	int resultCode;
	/** 本次请求建立的连接：一秒后发送、收到结果后关闭都用它，而不是那时全局的连接 */
	SocketClient client;
	EnumUtils.Category resultCategory;
	Intent intent;
}
