/*
 * Extends UserBean with a grade String, stored as given and exposed through plain accessors.
 */
package com.school.communication.Bean;

// 学生基本信息类
public class StudentBean extends UserBean {

	/**
	 * 年级
	 */
	String class_grade;

	public String getClass_grade() {
		return class_grade;
	}

	public void setClass_grade(String class_grade) {
		this.class_grade = class_grade;
	}

}
