/*
 * Holder for one packet of a class-post request. msgState marks the packet's place in the
 * sequence. imgBegin, imgIndex, imgSize and imgStream describe which image chunk the packet
 * carries, and picture holds the chunk's bytes. Setters store values as given and check nothing;
 * for example, nothing ties imgStream to picture.length.
 */
package com.school.communication.CppBean;

/**
 * 发布班级动态的一包（NM_CHAT_INSERT_CLASSTREND_REQ）：发布者、类型、班级、内容，及本包图片数据。
 */
public class CppClassDynamicsBean
{
	int userID; // 用户id
	int userType; // 用户类型
	int msgType; // 动态类型
	String classID; // 班级id
	String content; // 内容
	int msgState; // 0 中间包 1 首包 2 尾包 3 唯一包
	int imgBegin; // 1 图片首包 2 续包
	int imgIndex; // 图片序号，从 1 开始
	int imgSize; // 图片总长度
	int imgStream; // 本包图片数据长度
	String imgFormat; // 图片格式
	/**
	 * setPicture keeps the array itself, so later changes by the caller to that array show through
	 * here.
	 */
	byte[] picture; // 本包图片数据

	public int getUserID()
	{
		return userID;
	}

	public void setUserID(int userID)
	{
		this.userID = userID;
	}

	public int getUserType()
	{
		return userType;
	}

	public void setUserType(int userType)
	{
		this.userType = userType;
	}

	public int getMsgType()
	{
		return msgType;
	}

	public void setMsgType(int msgType)
	{
		this.msgType = msgType;
	}

	public String getClassID()
	{
		return classID;
	}

	public void setClassID(String classID)
	{
		this.classID = classID;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getMsgState()
	{
		return msgState;
	}

	public void setMsgState(int msgState)
	{
		this.msgState = msgState;
	}

	public int getImgBegin()
	{
		return imgBegin;
	}

	public void setImgBegin(int imgBegin)
	{
		this.imgBegin = imgBegin;
	}

	public int getImgIndex()
	{
		return imgIndex;
	}

	public void setImgIndex(int imgIndex)
	{
		this.imgIndex = imgIndex;
	}

	public int getImgSize()
	{
		return imgSize;
	}

	public void setImgSize(int imgSize)
	{
		this.imgSize = imgSize;
	}

	public int getImgStream()
	{
		return imgStream;
	}

	public void setImgStream(int imgStream)
	{
		this.imgStream = imgStream;
	}

	public String getImgFormat()
	{
		return imgFormat;
	}

	public void setImgFormat(String imgFormat)
	{
		this.imgFormat = imgFormat;
	}

	public byte[] getPicture()
	{
		return picture;
	}

	public void setPicture(byte[] picture)
	{
		this.picture = picture;
	}
}
