/*
 * Holder for one group list entry: a numeric group id, its name, and an integer shield flag, each
 * with a plain getter and setter.
 */
package com.school.communication.Bean;

/**
 * 群列表的一项（scGroup 表）：群id、群名，_shieldClass 为 1 表示已屏蔽。
 */
public class GroupListItemBean {
	int _group_id;
	String _group_name;
	int _shieldClass;

	public int get_group_id() {
		return _group_id;
	}

	public void set_group_id(int _group_id) {
		this._group_id = _group_id;
	}

	public String get_group_name() {
		return _group_name;
	}

	public void set_group_name(String _group_name) {
		this._group_name = _group_name;
	}

	public int get_shieldClass() {
		return _shieldClass;
	}

	public void set_shieldClass(int _shieldClass) {
		this._shieldClass = _shieldClass;
	}
}
