/*
 * Mutable holder for a chat-server verification request: phone, user id and user type, each with a
 * plain getter and setter. Nothing is validated here, so a phone never set stays null.
 */
package com.school.communication.CppBean;

/**
 * 聊天服务器验证请求（NM_CHAT_VERIFY_REQ）：手机号、用户id、用户类型。
 */
public class CppLoginBean
{
	String phone; // 手机号
	int userId; // 用户id
	int userType; // 用户类型

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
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
