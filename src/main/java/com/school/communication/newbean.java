/*
 * Mutable pair of a friend id and that friend's head-image URL, both strings with plain getters
 * and setters.
 */
package com.school.communication;

/**
 * 好友头像地址：好友id 与头像 url（MainApp.urlList 的一项）。
 */
public class newbean {
	String id;
	String url;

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
