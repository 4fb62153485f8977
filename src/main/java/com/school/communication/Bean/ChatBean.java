/*
 * Mutable holder for one chat message: a conversation key, sender and peer details, content
 * fields, a time string, and three integer codes for sender role, content kind and group flag.
 * Fields are package-private with getter and setter pairs, except size, which has only a setter.
 * No setter checks its input; any value, including null, is stored as given.
 */
package com.school.communication.Bean;

/**
 * 一条聊天消息（msg 表的一行，也是聊天列表的一项）。
 * type: 0 自己 1 对方 2 系统 3 加好友；method: 0 文字 1 图片 2 语音；group: 1 群聊。
 */
public class ChatBean {
	String id; // 会话id：对方id，群为 "<群id>g"
	String msgid;
	String userid; // 发送者id
	String other_name;
	String other_icon;
	String content;
	String subContent; // 语音秒数等
	String time; // yyyy-MM-dd HH:mm:ss
	String send;
	String read;
	String nameStr; // 发送者名字
	String imgUrl;
	String size;
	int type;
	int method;
	int group;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getOther_name() {
		return other_name;
	}

	public void setOther_name(String other_name) {
		this.other_name = other_name;
	}

	public String getOther_icon() {
		return other_icon;
	}

	public void setOther_icon(String other_icon) {
		this.other_icon = other_icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSubContent() {
		return subContent;
	}

	public void setSubContent(String subContent) {
		this.subContent = subContent;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSend() {
		return send;
	}

	public void setSend(String send) {
		this.send = send;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getNameStr() {
		return nameStr;
	}

	public void setNameStr(String nameStr) {
		this.nameStr = nameStr;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}
}
