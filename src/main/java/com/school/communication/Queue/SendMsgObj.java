/*
 * Holds one serialized packet with its category and protocol ids so SendQueue can transmit it
 * through ServiceUtils and report the outcomes to an optional listener.
 */
package com.school.communication.Queue;

import android.content.Intent;
import android.util.Log;

import com.mc.huangjingcloud.MainApp;
import com.school.communication.Utils.ServiceUtils;

public class SendMsgObj extends SendObj {
	private int category;
	private int protocol;
	private byte[] bytes;
	private SendFinished listener;

	public SendMsgObj(MainApp app, int category, int protocol, byte[] bytes,
			SendFinished listener) {
		this.mApp = app;
		this.category = category;
		this.protocol = protocol;
		this.bytes = bytes;
		this.listener = listener;
	}

	@Override
	public void send() {
		// The outcome goes out by broadcast, not by return value: the finally block always sends
		// MSG_CHARGE, with result 1 only if ServiceUtils.send returned without throwing.
		Intent mIntent = new Intent(MSG_CHARGE);
		boolean flag = false;
		try {
			Log.d("queue","发送 c="+category+" p="+protocol+" 长度 "+bytes.length);
			ServiceUtils.send(mApp, bytes, category, protocol);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mIntent.putExtra("result", flag ? 1 : 0);
			this.mApp.sendBroadcast(mIntent);
		}
	}

	@Override
	public boolean isValid() {
		// SendQueue rejects an item with a null app by calling finish(0) instead of queueing it.
		return mApp != null;
	}

	@Override
	public void finish(int result) {
		// The listener is optional; with null, both outcomes are silently dropped.
		if (listener != null)
			listener.finished(result);
	}
	
	@Override
	public void finishReceived(int result) {
		if (listener != null)
			listener.finishedReceived(result);
	}

	public SendFinished getListener() {
		return listener;
	}
	
	public int getCategory() {
		return category;
	}
	
	public int getProtocol() {
		return protocol;
	}
}
