/*
 * A request holding a user index and a user type as ints. Both default to 0, so an unset type
 * reads as the first listed code.
 */
package com.school.communication.CppBean;

/**
 * 获取组列表请求（EV_SCREEN_MSG）
 */
public class CppGetGroupListReq
{
	int _userIdx;
	int _userType;// 教师类型：0家长 1教师

	public int get_userIdx()
	{
		return _userIdx;
	}

	public void set_userIdx(int _userIdx)
	{
		this._userIdx = _userIdx;
	}

	public int get_userType()
	{
		return _userType;
	}

	public void set_userType(int _userType)
	{
		this._userType = _userType;
	}

}
