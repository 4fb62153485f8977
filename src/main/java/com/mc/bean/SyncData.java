/*
 * Mutable record of one item waiting to be sent to the server, with a getter and setter for every
 * field and no checks. Text fields, including times and ids, are plain strings. type is a long
 * while type2 and letterLevel are ints. The only numeric key is the transient local id.
 */
package com.mc.bean;

/**
 * 待同步到服务器的事件（syncdata 表）。
 */
public class SyncData {
	private String theme;
	private String content;
	private int type2;
	/**
	 * A long, like type in PeopleWorkBean and TempWorkBean, while type2 beside it is an int.
	 */
	private long type;
	private int letterLevel;
	private String createTime;
	private String createUser;
	private String location;
	private String userId;
	/**
	 * A single String, not a collection; any joining of several ids into it happens outside this
	 * class.
	 */
	private String fileIds;
	/** The local row's ID; transient, so it is not sent to the server. */
	private transient int id;

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType2() {
		return type2;
	}

	public void setType2(int type2) {
		this.type2 = type2;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public int getLetterLevel() {
		return letterLevel;
	}

	public void setLetterLevel(int letterLevel) {
		this.letterLevel = letterLevel;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFileIds() {
		return fileIds;
	}

	public void setFileIds(String fileIds) {
		this.fileIds = fileIds;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
