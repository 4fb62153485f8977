/*
 * Mutable draft of an item still being written. Every field has a plain getter and setter and none
 * is checked. Nothing in this class saves or sends the draft.
 */
package com.mc.bean;

/**
 * 新建事件的草稿。
 */
public class TempWorkBean {
	private String userId;
	/**
	 * A long, the same as type in SyncData and PeopleWorkBean, so a draft's type can be copied
	 * across without narrowing.
	 */
	private long type;
	private String title;
	private String theme;
	private String content;
	private String color;
	/**
	 * A plain int kept next to the long type; the two are set independently.
	 */
	private int typeMyClass;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getTypeMyClass() {
		return typeMyClass;
	}

	public void setTypeMyClass(int typeMyClass) {
		this.typeMyClass = typeMyClass;
	}
}
