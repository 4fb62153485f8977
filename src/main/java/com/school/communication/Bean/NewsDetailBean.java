/*
 * Holds the content String of one news detail, stored as given.
 */
package com.school.communication.Bean;

// 新闻详情实体类
public class NewsDetailBean {
	String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
