/*
 * A one-message send request: message ID, owner name and index, send time, target type and index,
 * content type, message type, content text, and file length and format. Every field is a plain
 * value with a getter and setter, and nothing is validated.
 */
package com.school.communication.CppBean;

/**
 * 发送单人消息请求（EV_SEND_MSG）
 */
public class CppSendMsgBean
{
	/**
	 * A long, unlike the int indexes, so IDs above 2147483647 fit.
	 */
	long msgid;
	String _name; // 消息所有者名字
	int _idx; // 消息所有者IDX
	/**
	 * Kept as an unparsed string.
	 */
	String _date; // 消息发送时间

	/**
	 * Defaults to 0, so an unset target type reads as an ordinary user, not a group.
	 */
	int _targetType; // 目标端类型 0: 普通用户 1:群组
	int _targetIdx; // 目标端IDX
	/**
	 * Also defaults to 0, which the listed codes treat as text.
	 */
	int _contentType; // 消息内容类型 0-text 1-picture 2-voice 3-video 9-others
	int _messageType; // 消息类型
	String _content; // 信息内容
	/**
	 * An int, so a length above 2147483647 cannot be represented.
	 */
	int _fileLength;// 文件的长度
	String _fileformat;// 文件的格式
	
	public long getMsgid() {
		return msgid;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}
	
	public String get_name()
	{
		return _name;
	}

	public void set_name(String _name)
	{
		this._name = _name;
	}

	public int get_idx()
	{
		return _idx;
	}

	public void set_idx(int _idx)
	{
		this._idx = _idx;
	}

	public String get_date()
	{
		return _date;
	}

	public void set_date(String _date)
	{
		this._date = _date;
	}

	public int get_targetType()
	{
		return _targetType;
	}

	public void set_targetType(int _targetType)
	{
		this._targetType = _targetType;
	}

	public int get_targetIdx()
	{
		return _targetIdx;
	}

	public void set_targetIdx(int _targetIdx)
	{
		this._targetIdx = _targetIdx;
	}

	public int get_contentType()
	{
		return _contentType;
	}

	public void set_contentType(int _contentType)
	{
		this._contentType = _contentType;
	}

	public int get_messageType()
	{
		return _messageType;
	}

	public void set_messageType(int _messageType)
	{
		this._messageType = _messageType;
	}

	public String get_content()
	{
		return _content;
	}

	public void set_content(String _content)
	{
		this._content = _content;
	}

	public int get_fileLength()
	{
		return _fileLength;
	}

	public void set_fileLength(int _fileLength)
	{
		this._fileLength = _fileLength;
	}

	public String get_fileformat()
	{
		return _fileformat;
	}

	public void set_fileformat(String _fileformat)
	{
		this._fileformat = _fileformat;
	}

}
