/*
 * Holds a schedule entry's id, content, location, int importance, all-day flag and start date,
 * read-only. week is the only field with a setter.
 */
package com.mc.bean;

/**
 * 日程列表项（/admin/calendar/getCalendars 的 list）；week 由客户端设置。
 */
public class GovScheduleListItemBean {
	private int id;
	private String content;
	private String location;
	private int importance;
	private boolean allDay;
	private String startDate;
	private boolean week;

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getLocation() {
		return location;
	}

	public int getImportance() {
		return importance;
	}

	public boolean isAllDay() {
		return allDay;
	}

	public String getStartDate() {
		return startDate;
	}

	public boolean isWeek() {
		return week;
	}

	public void setWeek(boolean week) {
		this.week = week;
	}
}
