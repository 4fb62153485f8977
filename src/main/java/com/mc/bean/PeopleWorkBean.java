/*
 * Serializable, read-only record of one people's item. With no setters, its fields are set only by
 * reflection or deserialization, and an instance stays as loaded.
 */
package com.mc.bean;

import java.io.Serializable;

/**
 * 百姓事件（信件），可放入 Intent。
 */
public class PeopleWorkBean implements Serializable {
	/**
	 * Fixed at 1, so stored or passed copies still read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String theme;
	private String content;
	private String createTime;
	private String color;
	private int level;
	private int state;
	/**
	 * A long, unlike type2, which matches the long type in SyncData and TempWorkBean and the long
	 * id in WorkClassPublicBean.
	 */
	private long type;
	private int type2;
	private String typeName;
	private String typeName2;

	public int getId() {
		return id;
	}

	public String getTheme() {
		return theme;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getColor() {
		return color;
	}

	public int getLevel() {
		return level;
	}

	public int getState() {
		return state;
	}

	public long getType() {
		return type;
	}

	public int getType2() {
		return type2;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTypeName2() {
		return typeName2;
	}
}
