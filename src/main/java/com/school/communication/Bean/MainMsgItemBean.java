/*
 * Mutable holder for one row of the message home list: ids, icon, content, name, time string,
 * content kind, row type and unread count. It sorts by its time string in reverse order.
 */
package com.school.communication.Bean;

/**
 * 消息首页的一行（base 表）。type: 0 资讯 1 班级 2 群 3 单聊；按时间倒序排列。
 */
public class MainMsgItemBean implements Comparable<MainMsgItemBean> {
	String id;
	String sendId;
	String icon;
	String content;
	String name;
	String time;
	int method;
	int type;
	int unRead;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}

	/**
	 * This compares strings, not times, so newest-first holds only for a fixed-width, year-first
	 * format. Both times must be non-null.
	 */
	@Override
	public int compareTo(MainMsgItemBean another) {
		// 最新的在前
		return another.time.compareTo(time);
	}
}
