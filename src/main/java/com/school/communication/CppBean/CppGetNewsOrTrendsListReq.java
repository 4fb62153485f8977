/*
 * A request holding a list type code and a user index as ints. Any value is stored without
 * checking.
 */
package com.school.communication.CppBean;

public class CppGetNewsOrTrendsListReq
{
	int _type;       //类型：9:校园末班，10:班级动态',
	int _userIdx;    //用户idx
	
	public int get_type()
	{
		return _type;
	}
	public void set_type(int _type)
	{
		this._type = _type;
	}
	public int get_userIdx()
	{
		return _userIdx;
	}
	public void set_userIdx(int _userIdx)
	{
		this._userIdx = _userIdx;
	}
	

}
