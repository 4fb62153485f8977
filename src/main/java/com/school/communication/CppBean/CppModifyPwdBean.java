/*
 * Read-only holder of a user id and the old password for a password-change request.
 */
package com.school.communication.CppBean;

/**
 * 修改密码请求（NM_CHAT_PASSWORD_CHANGE_REQ）：用户id 与旧密码。
 */
public class CppModifyPwdBean
{
	int userId; // 用户id
	String old_pwd; // 旧密码

	public int getUserId()
	{
		return userId;
	}

	public String getOld_pwd()
	{
		return old_pwd;
	}
}
