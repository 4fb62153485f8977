/*
 * Mutable holder for one packet of a head-image upload: the user index, a state code giving the
 * packet's place in the file, the whole file length, this packet's length, the file format and the
 * packet's bytes.
 */
package com.school.communication.CppBean;

/**
 * 上传头像的一包（NM_CHAT_UPDATEPHOTOS_REQ）：用户idx、包状态、文件总长、本包长度、格式、数据。
 */
public class CppUserHeadBean
{
	int userIdx; // 用户idx
	int mState; // 0 中间包 1 首包 2 尾包 3 唯一包
	int filesize; // 文件总长度
	/**
	 * Set on its own through setStreamlen; nothing here compares it with bytes.length.
	 */
	int streamlen; // 本包数据长度
	String format; // 文件格式
	/**
	 * Stored and returned as the same array reference, so changing the array after setBytes also
	 * changes this packet.
	 */
	byte[] bytes; // 本包数据

	public int getUserIdx()
	{
		return userIdx;
	}

	public void setUserIdx(int userIdx)
	{
		this.userIdx = userIdx;
	}

	public int getmState()
	{
		return mState;
	}

	public void setmState(int mState)
	{
		this.mState = mState;
	}

	public int getFilesize()
	{
		return filesize;
	}

	public void setFilesize(int filesize)
	{
		this.filesize = filesize;
	}

	public int getStreamlen()
	{
		return streamlen;
	}

	public void setStreamlen(int streamlen)
	{
		this.streamlen = streamlen;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

	public byte[] getBytes()
	{
		return bytes;
	}

	public void setBytes(byte[] bytes)
	{
		this.bytes = bytes;
	}
}
