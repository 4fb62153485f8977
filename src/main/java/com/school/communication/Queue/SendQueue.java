/*
 * Singleton queue that sends SendMsgObj packets one at a time on its own worker thread. The worker
 * waits while the list is empty, takes a partial wake lock, calls send() on the head item and
 * waits again. SendFinishCallBack, triggered by the MSG_CHARGE broadcast that send() always emits,
 * removes the head, reports the result, moves successes into a reply-waiting list, releases the
 * wake lock and wakes the worker. waitForReceived resolves those waiting entries by category or
 * after a 60-second timeout.
 */
package com.school.communication.Queue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import com.mc.huangjingcloud.MainApp;

import java.util.ArrayList;
import java.util.Iterator;

public class SendQueue implements Runnable {
	private static SendQueue instance = null;
	public ArrayList<SendMsgObj> sendMsgList = new ArrayList<SendMsgObj>();
	private MainApp mApp;
	private Thread thread;

	private volatile boolean isRunning;
	private boolean isSending;
	
	private PowerManager pwrMngr;
	private PowerManager.WakeLock wakeLock;
	
	private static final long DELETE_SMS_RECEIVE_TIME = 60 * 1000;

	/**
	 * Only the first call uses its argument: it registers the receiver and starts the worker, and
	 * later calls return that same instance.
	 */
	public static synchronized SendQueue getInstance(MainApp app) {
		if (instance == null) {
			instance = new SendQueue(app);
		}
		return instance;
	}

	private SendQueue(MainApp app) {
		mApp = app;
		pwrMngr = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		wakeLock = pwrMngr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MCSQ");
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(SendObj.MSG_CHARGE);
		// Only this receiver removes the sent item and notifies the waiting worker, so without it
		// the worker would stay in wait() after its first send.
		app.registerReceiver(new SendFinishCallBack(), filter);

		isSending = false;
		isRunning = true;

		thread = new Thread(this);
		thread.start();
	}

	public void clear() {
		sendMsgList.clear();
	}

	public void finish() {
		synchronized (this) {
			isRunning = false;
			this.notifyAll();
		}
	}

	private void add(SendMsgObj obj) {
		if (obj != null) {
			// Invalid items are answered at once with finish(0) and never queued.
			if (!obj.isValid()) {
				obj.finish(0);
				return;
			}
			synchronized (this) {
				sendMsgList.add(obj);
				// The worker is woken here only when it is idle and parked; while a send is in
				// progress the receiver does the waking.
				if (!isSending) {
					if (thread.getState() == Thread.State.WAITING) {
						this.notifyAll();
					}
				}
			}
		}
	}


	public void addMsg(MainApp app, int category, int protocol, byte[] bytes, SendFinished listener) {
		add(new SendMsgObj(mApp, category, protocol, bytes, listener));
	}

	class SendFinishCallBack extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("queue", "启动队列---->>> 发送完成");
			try {
				SendMsgObj sendMsgObj = null;
				synchronized (SendQueue.this) {
					if (!sendMsgList.isEmpty()) {
						// The head is the item in flight, because the worker sends index 0 without
						// removing it.
						sendMsgObj = sendMsgList.remove(0);
						Log.d("queue", "启动队列---->>> 发送完成移除"+sendMsgList.size());
					}
				}
				if (sendMsgObj != null) {
					// On success the listener gets finish(1) and the item waits for a reply; on
					// failure it gets finish(0) and is dropped.
					if (intent.getIntExtra("result", 0) == 1) {
						sendMsgObj.finish(1);
						addWaitReceived(sendMsgObj);
					} else {
						sendMsgObj.finish(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Notifying lets the worker return from its post-send wait; clearing isSending makes
			// the next cycle take the wake lock again.
			synchronized (SendQueue.this) {
				if (isSending) {
					if (thread.getState() == Thread.State.WAITING)
						SendQueue.this.notifyAll();
				}

				if(wakeLock.isHeld()){
					wakeLock.release();
				}
				
				isSending = false;
			}
		}
	}

	class WaitReceived {
		SendMsgObj sms;
		long time;

		public WaitReceived(SendMsgObj sms) {
			this.sms = sms;
			time = System.currentTimeMillis();
		}
	}

	ArrayList<WaitReceived> waitReceivedList = new ArrayList<WaitReceived>();

	synchronized void addWaitReceived(SendMsgObj smsObj) {
		waitReceivedList.add(new WaitReceived(smsObj));
	}

	/**
	 * Example: an entry added at t=0 is failed with finishReceived(0) by any call at t=61000,
	 * since 61000 exceeds 60000; at t=30000 a call with a matching category resolves it with 1. p
	 * is not compared, and matched entries are removed after the loop rather than during it.
	 */
	public synchronized void waitForReceived(int c, int p){
		ArrayList<WaitReceived> deleteList = new ArrayList<WaitReceived>();
		Iterator<WaitReceived> itr = waitReceivedList.iterator();
		while (itr.hasNext()) {
			WaitReceived sms = itr.next();
			long now = System.currentTimeMillis();
			if((now - sms.time) > DELETE_SMS_RECEIVE_TIME){
				sms.sms.finishReceived(0);
				deleteList.add(sms);
			}else if (sms.sms.getCategory() == c) {
				sms.sms.finishReceived(1);
				deleteList.add(sms);
			}
		}
		waitReceivedList.removeAll(deleteList);
	}
	
	@Override
	public void run() {
		try {
			while (isRunning) {
				synchronized (this) {
					while (isRunning && sendMsgList.isEmpty()) {
						// Waits with no timeout until add(), finish() or the receiver notifies.
						this.wait();
					}
					if (!isRunning) {
						break;
					}
				}
				
				synchronized (this) {
					if (!isSending) {
						wakeLock.acquire();
						isSending = true;
					}
				}
				
				synchronized (this) {
					if (isSending) {
						SendMsgObj sendMsgObj = sendMsgList.get(0);
						sendMsgObj.send();
						// wait() releases the monitor so the receiver can enter its synchronized
						// blocks, and returns when the receiver notifies.
						this.wait();
					}
				}
				
				// Pauses 100 ms between sends when more items are waiting.
				if(sendMsgList.size() > 0){
					try{Thread.sleep(100);}catch(Exception e){e.printStackTrace();}
				}
			}// end while
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
