/*
 * Holds a reply's id and text; there are no setters, so values are never set through these
 * methods.
 */
package com.mc.bean;

/**
 * 常用回复（/admin/resList 的数组项）。
 */
public class CommonReplyBean {
	private int id;
	private String content;

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
