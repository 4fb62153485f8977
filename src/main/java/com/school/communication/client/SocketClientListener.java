/*
 * Receives a category, protocol and intent; BroadcastError sends NM_MAX with result 2.
 */
package com.school.communication.client;

import android.content.Intent;

import com.school.communication.Bean.EnumUtils;

public interface SocketClientListener {
	public void OnResult(EnumUtils.Category category, int protocol, Intent intent);
}
