/*
 * Mutable holder of a user index and a phone number for a forgotten-password request, with a plain
 * getter and setter for each field.
 */
package com.school.communication.CppBean;

/**
 * 忘记密码请求（NM_USER_PASSWORD_FORGET_REQ）：用户idx 与注册手机号。
 */
public class CppForgetPwdBean
{
	int userIdx; // 用户idx
	String phoneNum; // 手机号

	public int getUserIdx()
	{
		return userIdx;
	}

	public void setUserIdx(int userIdx)
	{
		this.userIdx = userIdx;
	}

	public String getPhoneNum()
	{
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum)
	{
		this.phoneNum = phoneNum;
	}
}
