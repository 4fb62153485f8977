/*
 * Mutable holder for a login request carrying phone, password and user type, each with a plain
 * getter and setter. The password is kept exactly as given, with no hashing or checks in this
 * class.
 */
package com.school.communication.CppBean;

/**
 * 登录请求（NM_USER_LOGIN_REQ）：手机号、密码、用户类型。
 */
public class CppLoginMainBean
{
	String phone; // 手机号
	String password; // 密码
	int userType; // 用户类型

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public int getUserType()
	{
		return userType;
	}

	public void setUserType(int userType)
	{
		this.userType = userType;
	}
}
