/*
 * Holds a share's id, send date, title, content and url as a string, with getters only.
 */
package com.mc.bean;

/**
 * 好友分享（msgs 数组项）。
 */
public class FriendShareBean {
	private int id;
	private String sendDate;
	private String title;
	private String content;
	private String url;

	public int getId() {
		return id;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
