/*
 * Holds one news entry's fields: an index, a title, an area ID, a title URL, a creation time and a
 * parent index. Each field is exposed through a plain getter and setter.
 */
package com.school.communication.CppBean;

public class CppNewsBean {
	int newsIdx; //新闻ID
	String newsTitle;//新闻标题
	int areaId;
	String titleUrl; // 标题url
	/**
	 * Kept as an unparsed string, so no date format is enforced.
	 */
	String createDate; //创建时间
	int parentNewsIdx;  //新闻二级目录id 0表示无二级目录
	public int getNewsIdx()
	{
		return newsIdx;
	}
	public void setNewsIdx(int newsIdx)
	{
		this.newsIdx = newsIdx;
	}
	public String getNewsTitle()
	{
		return newsTitle;
	}
	public void setNewsTitle(String newsTitle)
	{
		this.newsTitle = newsTitle;
	}
	public int getAreaId()
	{
		return areaId;
	}
	public void setAreaId(int areaId)
	{
		this.areaId = areaId;
	}
	public String getTitleUrl()
	{
		return titleUrl;
	}
	public void setTitleUrl(String titleUrl)
	{
		this.titleUrl = titleUrl;
	}
	public String getCreateDate()
	{
		return createDate;
	}
	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}
	public int getParentNewsIdx()
	{
		return parentNewsIdx;
	}
	public void setParentNewsIdx(int parentNewsIdx)
	{
		this.parentNewsIdx = parentNewsIdx;
	}
	
	
}
