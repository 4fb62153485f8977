/*
 * Mutable holder for one step: an int position plus five strings, each with a plain getter and
 * setter.
 */
package com.mc.bean;

/**
 * 办理流程中的一步。
 */
public class WorkStateBean {
	/**
	 * Any int is accepted here; nothing in this class orders or checks steps by position.
	 */
	private int position;
	private String companyName;
	private String peoples;
	private String time;
	private String content;
	private String back;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPeoples() {
		return peoples;
	}

	public void setPeoples(String peoples) {
		this.peoples = peoples;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
	}
}
