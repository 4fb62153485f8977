/*
 * A name-change request holding a user index, a user type code and the new name. The ints default
 * to 0 and the name to null.
 */
package com.school.communication.CppBean;

/**
 * 修改姓名（EV_SCREEN_MSG_MODIFYNAME）
 */
public class CppModifyName
{

	int _userIdx;// 用户IDX
	int _userType; // 用户身份(0为学生，1为教师)
	String _newName; // 用户新姓名
	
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
	public String get_newName()
	{
		return _newName;
	}
	public void set_newName(String _newName)
	{
		this._newName = _newName;
	}

}
