/*
 * Holds a rating's theme, two text fields, creation time, an int score and two user-name fields
 * that differ only in case. EvaluateInAdapter prefers context over content and shows score as
 * stars. It reads only userName.
 */
package com.mc.bean;

import java.io.Serializable;

/**
 * 评价（pj / internals 数组项），可放入 Intent；用户名两种键都可能出现。
 */
public class EvaluateBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String theme;
	private String content;
	private String context;
	private String createTime;
	private int score;
	private String username;
	private String userName;

	public String getTheme() {
		return theme;
	}

	public String getContent() {
		return content;
	}

	public String getContext() {
		return context;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getScore() {
		return score;
	}

	public String getUsername() {
		return username;
	}

	public String getUserName() {
		return userName;
	}
}
