/*
 * A request that names two user IDs, requester and target, each held as an int that defaults to 0
 * until it is set.
 */
package com.school.communication.CppBean;

public class CppDeleteFriendBean {
	
	int _idx;     //请求端ID
	int _targetIdx;   //目标端ID
	
	public int get_idx()
	{
		return _idx;
	}
	public void set_idx(int _idx)
	{
		this._idx = _idx;
	}
	public int get_targetIdx()
	{
		return _targetIdx;
	}
	public void set_targetIdx(int _targetIdx)
	{
		this._targetIdx = _targetIdx;
	}

}
