/*
 * Holds one class-trend record as plain, package-visible fields, with a getter and setter for each
 * field. No setter checks its input, so any int or String, including null, is stored exactly as
 * given.
 */
package com.school.communication.Bean;

public class ClassTrendertailsBean {
	int _userIdx;
	int _issueUserIdx;
	int _trends;
	String _content;
	String _headImg;
	/**
	 * These are two separate int codes. Nothing in this class ties either one to an enum, so
	 * callers must interpret both.
	 */
	int _type;
	int _issueType;
	/**
	 * The time is kept as a String and is never parsed or format-checked here.
	 */
	String _issueTime;

	public int get_userIdx() {
		return _userIdx;
	}

	public void set_userIdx(int _userIdx) {
		this._userIdx = _userIdx;
	}

	public int get_issueUserIdx() {
		return _issueUserIdx;
	}

	public void set_issueUserIdx(int _issueUserIdx) {
		this._issueUserIdx = _issueUserIdx;
	}

	public int get_trends() {
		return _trends;
	}

	public void set_trends(int _trends) {
		this._trends = _trends;
	}

	public int get_type() {
		return _type;
	}

	public void set_type(int _type) {
		this._type = _type;
	}

	public String get_headImg() {
		return _headImg;
	}

	public void set_headImg(String _headImg) {
		this._headImg = _headImg;
	}

	public int get_issueType() {
		return _issueType;
	}

	public void set_issueType(int _issueType) {
		this._issueType = _issueType;
	}

	public String get_issueTime() {
		return _issueTime;
	}

	public void set_issueTime(String _issueTime) {
		this._issueTime = _issueTime;
	}

	public String get_content() {
		return _content;
	}

	public void set_content(String _content) {
		this._content = _content;
	}

}
