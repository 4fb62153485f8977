/*
 * Mutable pair of strings, dapat and peoplename, with plain getters and setters and no parsing.
 */
package com.mc.bean;

/**
 * 办理人：部门及人员名单。
 */
public class TransactorBean {
	private String dapat;
	private String peoplename;

	public String getDapat() {
		return dapat;
	}

	public void setDapat(String dapat) {
		this.dapat = dapat;
	}

	public String getPeoplename() {
		return peoplename;
	}

	public void setPeoplename(String peoplename) {
		this.peoplename = peoplename;
	}
}
