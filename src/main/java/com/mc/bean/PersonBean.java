/*
 * Mutable directory entry with setters for every field, but type and deptId have no getters.
 * select and head can be changed while the entry is shown, without touching the loaded data.
 */
package com.mc.bean;

/**
 * 通讯录人员；select/head 为客户端选择状态。
 */
public class PersonBean {
	private int id;
	private String username;
	private String cname;
	private int type;
	private int deptId;
	private String imgUrl;
	private String job;
	private String deptname;
	private boolean select;
	/**
	 * An int, unlike the boolean select; it is only stored and returned here, with no check on its
	 * range.
	 */
	private int head;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	/**
	 * type and deptId are write-only in this class; what is set here can only be read back through
	 * reflection.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getHead() {
		return head;
	}

	public void setHead(int head) {
		this.head = head;
	}
}
