/*
 * Mutable pending-schedule record. CreateScheduleActivity fills content, managerId, startDate,
 * hasReminder and reminderDate and passes the record to addSchedule. If the request returns null,
 * it hands the same object to MessageDataBaseHelper.doRecord, which stores it for a later upload.
 */
package com.mc.bean;

/**
 * 待同步到服务器的日程（syncscheduledata 表）。
 */
public class ScheduleSyncData {
	private String content;
	private String managerId;
	/**
	 * Never set by CreateScheduleActivity, so it goes out as importance=0.
	 */
	private int importance;
	/**
	 * Left false by CreateScheduleActivity, so the request carries allDay=false.
	 */
	private boolean allDay;
	/**
	 * Set by CreateScheduleActivity in the form yyyy-MM-dd HH:mm.
	 */
	private String startDate;
	private String endDate;
	private String location;
	private boolean hasReminder;
	/**
	 * Null when no reminder was picked; addSchedule then sends an empty reminderDate together with
	 * hasReminder=false.
	 */
	private String reminderDate;
	/** The local row's ID; transient, so it is not sent to the server. */
	private transient int id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getManagerId() {
		return managerId;
	}

	public void setManagerId(String managerId) {
		this.managerId = managerId;
	}

	public int getImportance() {
		return importance;
	}

	public void setImportance(int importance) {
		this.importance = importance;
	}

	public boolean isAllDay() {
		return allDay;
	}

	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public boolean isHasReminder() {
		return hasReminder;
	}

	public void setHasReminder(boolean hasReminder) {
		this.hasReminder = hasReminder;
	}

	public String getReminderDate() {
		return reminderDate;
	}

	public void setReminderDate(String reminderDate) {
		this.reminderDate = reminderDate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
