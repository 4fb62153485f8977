/*
 * Holds a company name and its list of PeopleBean entries. The setter stores the given list
 * reference.
 */
package com.mc.bean;

import java.util.List;

/**
 * 示例通讯录中的公司及其人员。
 */
public class CompanyBean {
	private String companyName;
	private List<PeopleBean> peopleList;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public List<PeopleBean> getPeopleList() {
		return peopleList;
	}

	public void setPeopleList(List<PeopleBean> peopleList) {
		this.peopleList = peopleList;
	}
}
