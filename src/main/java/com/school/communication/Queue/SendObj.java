/*
 * Base contract for queued send items: isValid gates queueing, send starts transmission, and
 * finish and finishReceived report the outcomes.
 */
package com.school.communication.Queue;

import com.mc.huangjingcloud.MainApp;

public abstract class SendObj {

	public static final int CHARGE_TYPE_CHARGE = 0;
	public static final int CHARGE_TYPE_REPLY = 1;
	public static final int CHARGE_TYPE_POOL_SALSE = 2;
	public static final int CHARGE_TYPE_POOL_BIND = 3;
	public static final int CHARGE_TYPE_ADV_WITH_LOG = 4;
	public static final int CHARGE_TYPE_ADV_WITHOUT_LOG = 5;
	public static final int CHARGE_TYPE_GET_SMSC = 6;

	public static final String WAP_CHARGE = "MYY_WAP_CHARGE";

	/**
	 * Broadcast by SendMsgObj.send after each attempt; SendQueue's receiver listens for it to
	 * advance the queue.
	 */
	public static final String MSG_CHARGE = "MYY_MSG_SENT";
	public static final String WAP_EXTRA_NAME = "success";

	public MainApp mApp;

	public abstract boolean isValid();

	public abstract void send();

	public abstract void finish(int result);
	
	public abstract void finishReceived(int result);
}
