/*
 * Read-only pair of a long id and a string value, with no setters.
 */
package com.mc.bean;

/**
 * 公共事件分类（dics 项）。
 */
public class WorkClassPublicBean {
	private long id;
	private String value;

	public long getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
