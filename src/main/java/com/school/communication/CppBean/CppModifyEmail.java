package com.school.communication.CppBean;

/**
 * 修改邮箱
 */
public class CppModifyEmail
{
	/**
	 * An email-change request: an int user index, 0 until set, and an address string, null until
	 * set.
	 */
	int useridx; // 用户idx
	String mailAddr;

	public int getUseridx()
	{
		return useridx;
	}

	public void setUseridx(int useridx)
	{
		this.useridx = useridx;
	}

	public String getMailAddr()
	{
		return mailAddr;
	}

	public void setMailAddr(String mailAddr)
	{
		this.mailAddr = mailAddr;
	}

}
