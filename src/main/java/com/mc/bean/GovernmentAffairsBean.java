/*
 * Read-only record of one government-affairs item. It has no setters or constructor beyond the
 * default, so its private fields can only be filled by reflection or Java deserialization; once
 * built, an instance does not change. Values other than ids and the five int codes are kept as raw
 * strings, with no parsing or checks. The int codes (level, state, letterState, delay, assignee)
 * default to 0 when a source leaves them out.
 */
package com.mc.bean;

import java.io.Serializable;

/**
 * 政务事件（任务），可放入 Intent。
 */
public class GovernmentAffairsBean implements Serializable {
	/**
	 * Fixed at 1, so serialized copies still read back while the field set stays compatible; raise
	 * it if fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int objId;
	private String title;
	private String name;
	private String from;
	private String dept;
	private String content;
	private String createTime;
	private String startDate;
	private String location;
	private String groupName;
	private String borderColor;
	private int level;
	private int state;
	private int letterState;
	private int delay;
	private int assignee;

	public int getId() {
		return id;
	}

	public int getObjId() {
		return objId;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getFrom() {
		return from;
	}

	public String getDept() {
		return dept;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getLocation() {
		return location;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public int getLevel() {
		return level;
	}

	public int getState() {
		return state;
	}

	public int getLetterState() {
		return letterState;
	}

	public int getDelay() {
		return delay;
	}

	public int getAssignee() {
		return assignee;
	}
}
