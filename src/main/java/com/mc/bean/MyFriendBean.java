/*
 * Friend entry in which only name and select have setters. id and mobile can only be filled
 * through reflection, so code holding a bean cannot change them.
 */
package com.mc.bean;

/**
 * 好友（/BX/getFriendList 的 friends 项）。
 */
public class MyFriendBean {
	private int id;
	private String name;
	private String mobile;
	private boolean select;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
