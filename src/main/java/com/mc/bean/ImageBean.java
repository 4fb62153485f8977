/*
 * Holds an attachment's file id and address, both as plain strings; neither value is checked or
 * parsed.
 */
package com.mc.bean;

import java.io.Serializable;

/**
 * 事件附件图片：文件 id 与地址，可放入 Intent。
 */
public class ImageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
