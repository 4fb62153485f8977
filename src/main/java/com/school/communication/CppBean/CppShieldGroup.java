/*
 * A request to switch message shielding for one group, holding a user index, a group index and an
 * operation code as ints.
 */
package com.school.communication.CppBean;

/**
 * 屏蔽班级（EV_SCREEN_MSG）
 */
public class CppShieldGroup
{

	int _userIdx;// 用户IDX
	int _groupIdx; // 群组IDX
	/**
	 * Defaults to 0, so an unset operation reads as receiving messages; any other int is stored
	 * without checking.
	 */
	int _operator; // 操作：0（接受消息），1（屏蔽消息）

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

	public int get_operator()
	{
		return _operator;
	}

	public void set_operator(int _operator)
	{
		this._operator = _operator;
	}

}
