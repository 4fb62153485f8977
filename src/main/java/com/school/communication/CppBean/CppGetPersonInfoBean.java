/*
 * A lookup request holding the caller's own index plus two ways to name the target: an int index
 * and a telephone string. Until they are set, the index defaults to 0 and the string to null.
 */
package com.school.communication.CppBean;

/**
 * 点击触发，查询好友信息（EV_SEARCH_PERSONINFO）
 */

public class CppGetPersonInfoBean
{
	int _myselfIdx;// 自己IDX
	int _targetIdx; // 要查询的ide
	/**
	 * Both the target index and this string are kept side by side; nothing in this class chooses
	 * between them.
	 */
	String _tel; // 要查询的tel

	public int get_myselfIdx()
	{
		return _myselfIdx;
	}

	public void set_myselfIdx(int _myselfIdx)
	{
		this._myselfIdx = _myselfIdx;
	}

	public int get_targetIdx()
	{
		return _targetIdx;
	}

	public void set_targetIdx(int _targetIdx)
	{
		this._targetIdx = _targetIdx;
	}

	public String get_tel()
	{
		return _tel;
	}

	public void set_tel(String _tel)
	{
		this._tel = _tel;
	}

}
