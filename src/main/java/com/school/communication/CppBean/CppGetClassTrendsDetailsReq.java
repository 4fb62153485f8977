/*
 * A request holding a user index and a trends value as plain ints, both 0 until set, with no
 * checks on either.
 */
package com.school.communication.CppBean;

/**
 * 获取班级动态详情请求（EV_SCREEN_MSG_CLSSS）
 */
public class CppGetClassTrendsDetailsReq
{
	int _userIdx;
	int _trends;

	public int get_userIdx()
	{
		return _userIdx;
	}

	public void set_userIdx(int _userIdx)
	{
		this._userIdx = _userIdx;
	}

	public int get_trends()
	{
		return _trends;
	}

	public void set_trends(int _trends)
	{
		this._trends = _trends;
	}

}
