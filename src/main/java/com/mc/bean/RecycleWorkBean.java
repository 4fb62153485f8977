/*
 * Read-only recycle-bin item except for select, the only field with a setter, so a checkbox can
 * toggle it while id, theme, content and createTime stay as loaded.
 */
package com.mc.bean;

/**
 * 回收站中的事件（letters 项）；select 为客户端勾选状态。
 */
public class RecycleWorkBean {
	private int id;
	private String theme;
	private String content;
	private String createTime;
	private boolean select;

	public int getId() {
		return id;
	}

	public String getTheme() {
		return theme;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
