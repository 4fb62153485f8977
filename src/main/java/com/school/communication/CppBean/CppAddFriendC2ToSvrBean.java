/*
 * The reply to an add-friend request: the requester's ID, the target's ID and an agreement code,
 * each held as a plain int whose setter stores any value unchecked.
 */
package com.school.communication.CppBean;

public class CppAddFriendC2ToSvrBean {
	
	int _idx;        //请求端ID
	int _targetIdx;  //目标端ID
	int _is_agree;   //1 同意，2 不同意
	
	public int get_is_agree()
	{
		return _is_agree;
	}
	public void set_is_agree(int _is_agree)
	{
		this._is_agree = _is_agree;
	}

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
