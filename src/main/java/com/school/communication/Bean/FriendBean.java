/*
 * Holds one contact-list entry and orders entries by a one-character bucket. setName derives
 * sortName from the first character that StringMatcher.userSort returns. compareTo compares only
 * those buckets and also records the result in initial, so sorting a list changes state on the
 * entries it compares.
 */
package com.school.communication.Bean;

import android.text.TextUtils;

import com.school.communication.Utils.StringMatcher;

/**
 * 通讯录好友实体类
 * 
 */
public class FriendBean implements Comparable<FriendBean> {
	String sortName; // 排序的名
	int _userType;
	/**
	 * userIdx
	 */
	String idx;

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	String _mark;
	String _tel;
	int id;
	String name;
	String _headImg;
	/**
	 * 排序比较的结果，-1为初始值
	 */
	int initial = -1;

	public String getName() {
		return name;
	}

	public int get_userType() {
		return _userType;
	}

	public void set_userType(int _userType) {
		this._userType = _userType;
	}

	public String get_headImg() {
		return _headImg;
	}

	public void set_headImg(String _headImg) {
		this._headImg = _headImg;
	}

	public String getSortUserName() {
		return sortName;
	}

	public String get_tel() {
		return _tel;
	}

	public void set_tel(String _tel) {
		this._tel = _tel;
	}

	public String get_mark() {
		return _mark;
	}

	public void set_mark(String _mark) {
		this._mark = _mark;
	}

	/**
	 * A null or empty name goes to "#". Otherwise the first character is kept only if it is an
	 * uppercase A to Z letter, so a first character such as "z" or a digit also becomes "#".
	 */
	public void setName(String userName) {
		name = userName;
		if (TextUtils.isEmpty(name))
			sortName = "#";
		else {
			String sort = StringMatcher.userSort(name).substring(0, 1);
			if (sort.matches("[A-Z]")) {
				sortName = sort;
			} else {
				sortName = "#";
			}
		}
	}

	public int getInitial() {
		return initial;
	}

	/**
	 * @param r
	 *            新的值
	 * @param sortCourse
	 *            为true时，已为0的值不被覆盖
	 */
	public void setInitial(int r, boolean sortCourse) {

		// With sortCourse true, a stored 0 is never overwritten. For example, comparison results 0
		// and then 1 leave initial at 0. compareTo always passes true.
		if (sortCourse && initial == 0) {

		} else {
			this.initial = r;
		}

	}

	@Override
	public int compareTo(FriendBean another) {
		// String.compareTo returns a character difference, not just -1, 0 or 1. For example, "A"
		// against "C" gives -2, and "#" against "A" gives 35 - 65 = -30. Names that share a bucket
		// give 0.
		int r = getSortUserName().compareTo(another.getSortUserName());
		setInitial(r, true);
		return r;
	}
}
