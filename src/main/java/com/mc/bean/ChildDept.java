/*
 * Holds a sub-department's name and its list of PersonBean managers. id has only a setter and is
 * not read in this class.
 */
package com.mc.bean;

import java.util.List;

/**
 * 通讯录二级部门及其人员。
 */
public class ChildDept {
	private int id;
	private String dept_name;
	private List<PersonBean> managers;

	public void setId(int id) {
		this.id = id;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public List<PersonBean> getManagers() {
		return managers;
	}

	public void setManagers(List<PersonBean> managers) {
		this.managers = managers;
	}
}
