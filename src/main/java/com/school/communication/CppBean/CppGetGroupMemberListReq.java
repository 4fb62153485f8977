/*
 * A request naming a user index and a group index. Both are plain ints that default to 0 until
 * set.
 */
package com.school.communication.CppBean;

public class CppGetGroupMemberListReq
{

	int _userIdx; // 用户idx
	int _groupIdx; // 群组idx

	public int get_userIdx()
	{
		return _userIdx;
	}

	public void set_userIdx(int _userIdx)
	{
		this._userIdx = _userIdx;
	}

	public int get_groupIdx()
	{
		return _groupIdx;
	}

	public void set_groupIdx(int _groupIdx)
	{
		this._groupIdx = _groupIdx;
	}

}
