/*
 * Top-level department that owns a list of child departments. Its id can be set but has no getter
 * here.
 */
package com.mc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录一级部门及其下属部门。
 */
public class ParentDept {
	private int id;
	private String dept_name;
	/**
	 * Starts as an empty list, so the getter returns null only after setChildDept(null); it
	 * returns the live list, so any additions change this object.
	 */
	private List<ChildDept> childDept = new ArrayList<ChildDept>();

	public void setId(int id) {
		this.id = id;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public List<ChildDept> getChildDept() {
		return childDept;
	}

	public void setChildDept(List<ChildDept> childDept) {
		this.childDept = childDept;
	}
}
