/*
 * Mutable holder for one class post: a numeric id, sender id, name and icon, the post type,
 * content, an image list packed into one string, a target and a time string. Getter and setter
 * pairs store values as given, with no parsing or checks.
 */
package com.school.communication.Bean;

/**
 * 一条班级动态（dynamic 表）。type 为 "作业"、"通知" 或 "资讯"；img 为以 ';' 分隔的图片地址。
 */
public class DynamicBean {
	int id;
	String sendId;
	String sender;
	String iconUrl;
	String type;
	String content;
	String img;
	String object;
	String time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
