/*
 * Holds a request's id, the sender's id and the sender's name, with getters only.
 */
package com.mc.bean;

/**
 * 好友请求（friendRequests 数组项）。
 */
public class FriendRequestBean {
	private int id;
	private int fromId;
	private String fromName;

	public int getId() {
		return id;
	}

	public int getFromId() {
		return fromId;
	}

	public String getFromName() {
		return fromName;
	}
}
