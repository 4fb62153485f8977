/*
 * Mutable holder of a company name, a person name and an int count, each with a plain getter and
 * setter and no checks.
 */
package com.mc.bean;

/**
 * 示例通讯录中的人员。
 */
public class PeopleBean {
	private String companyName;
	private String name;
	private int count;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
