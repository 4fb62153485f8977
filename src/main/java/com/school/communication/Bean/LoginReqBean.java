/*
 * Holds the name and password for a login request as two private Strings, with plain accessors and
 * no checks.
 */
package com.school.communication.Bean;

/**
 * 登录请求结构
 * 
 */
public class LoginReqBean {

	private String _name;
	private String _pwd;

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public String get_pwd() {
		return _pwd;
	}

	public void set_pwd(String _pwd) {
		this._pwd = _pwd;
	}

}
