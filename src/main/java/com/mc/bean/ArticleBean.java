/*
 * Holds an article's title, creation date and content, with getters only. The fixed
 * serialVersionUID keeps serialized instances compatible when fields change compatibly.
 */
package com.mc.bean;

import java.io.Serializable;

/**
 * 政策法规文章（/BX/policyList 的 articles 项），可放入 Intent。
 */
public class ArticleBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String createDate;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getContent() {
		return content;
	}
}
