/*
 * A request to move a child to a new class, given by the user's index, a child value and the
 * target class index.
 */
package com.school.communication.CppBean;

/**
 * 修改学生班级
 */
public class CppModifyStudentClassBean

{

	int _userIdx;// 用户IDX
	int _childIdx; // 用户索引+性别（男101，女102，0为非法索引）
	int _newClassIdx; // 新班级id

	public int get_userIdx()
	{
		return _userIdx;
	}

	public void set_userIdx(int _userIdx)
	{
		this._userIdx = _userIdx;
	}

	public int get_childIdx()
	{
		return _childIdx;
	}

	public void set_childIdx(int _childIdx)
	{
		this._childIdx = _childIdx;
	}

	public int get_newClassIdx()
	{
		return _newClassIdx;
	}

	public void set_newClassIdx(int _newClassIdx)
	{
		this._newClassIdx = _newClassIdx;
	}

}
