/*
 * A course-change request holding a user index, a user type, a count and a list of course IDs. The
 * count is stored separately from the list and is never derived from its size.
 */
package com.school.communication.CppBean;

import java.util.List;

/**
 * 修改班级课程请求（EV_SCREEN_MSG_MODIFYCOURSE）
 */
public class CppModifyCourse
{

	int _userIdx;// 用户IDX
	int _userType; // 用户身份(0为学生，1为班级)
	int _newModifyNum; // 新增或删除课程id个数
	List<Integer> _newCourseID; // 新增或删除课程id
	
	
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
	public int get_newModifyNum()
	{
		return _newModifyNum;
	}
	public void set_newModifyNum(int _newModifyNum)
	{
		this._newModifyNum = _newModifyNum;
	}
	/**
	 * Returns the stored list reference itself, so changes made through it alter this request. The
	 * list is null until it is set.
	 */
	public List<Integer> get_newCourseID()
	{
		return _newCourseID;
	}
	public void set_newCourseID(List<Integer> _newCourseID)
	{
		this._newCourseID = _newCourseID;
	}

}
