/*
 * Read-only holder for a class-change request: user id, user type and a list of class ids, which
 * the getter returns as the stored list itself.
 */
package com.school.communication.CppBean;

import java.util.List;

/**
 * 修改任教班级请求（NM_CHAT_MODIFY_CLASS_REQ）：用户id、用户类型、最多 5 个班级id。
 */
public class CppModifyClassBean
{
	int userID; // 用户id
	int userType; // 用户类型
	List<Integer> classID; // 班级id

	public int getUserID()
	{
		return userID;
	}

	public int getUserType()
	{
		return userType;
	}

	public List<Integer> getClassID()
	{
		return classID;
	}
}
