/*
 * Mutable row of the local message table, plus two boolean flags, select and show, that sit beside
 * the stored columns. PushReceiver fills id, type, title, content, time and userid.
 */
package com.mc.bean;

/**
 * 本地通知消息（message 表）。
 */
public class MessageBean {
	/**
	 * PushReceiver sets this to the id carried in the push extras, not to a generated row key.
	 */
	private int id;
	private String title;
	private String content;
	private String time;
	/**
	 * PushReceiver stores "0" here for type 1 messages and the current user's id for every other
	 * type.
	 */
	private String userid;
	private int type;
	/**
	 * Kept as an int rather than a boolean; a new bean starts at 0, and PushReceiver leaves it
	 * there.
	 */
	private int read;
	private boolean select;
	private boolean show;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
