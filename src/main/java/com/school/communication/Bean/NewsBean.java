/*
 * Holds one news-list item as four Strings and orders items by comparing their newsId as text.
 */
package com.school.communication.Bean;

// 新闻实体类
public class NewsBean implements Comparable<NewsBean> {
	String title;
	String create_date;
	String title_pic_url;
	String newsId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_pic_url() {
		return title_pic_url;
	}

	public void setTitle_pic_url(String title_pic_url) {
		this.title_pic_url = title_pic_url;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	@Override
	public int compareTo(NewsBean another) {
		// The comparison is lexicographic, so "10" sorts before "9". A null newsId on either side
		// throws NullPointerException.
		int r = getNewsId().compareTo(another.getNewsId());
		return r;
	}
}
