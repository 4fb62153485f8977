/*
 * Holds a user's profile details. Unlike the other beans here, every field is initialized, strings
 * to "" and ints to 0, so before any setter runs the getters return empty strings rather than
 * null. The setters still accept null, which replaces that empty default.
 */
package com.school.communication.CppBean;

public class CppPerSonalInfoDetailsBean
{
	int userIdx = 0;
	String telPhone = "";
	String userName = "";
	/**
	 * Because the default is 0, an unset sex reads as the "none" case in the comment beside it.
	 */
	int usersex = 0; //1为男生，2为女生，0为无
	int roleType = 0;
	String rolename = "";
	String userUrl = "";
	String _allAdddress = ""; //家长为小孩地址，老师为自己地址
	String _schoolName = ""; // 学校名字
	String _schoolNumber = ""; //家长为小孩学号，老师为OA号
	String _chassName = ""; // 班级名称

	/**
	 * Defaults to 0, like the other int fields.
	 */
	int classnum = 0;

	public int getUserIdx()
	{
		return userIdx;
	}

	public void setUserIdx(int userIdx)
	{
		this.userIdx = userIdx;
	}

	public String getTelPhone()
	{
		return telPhone;
	}

	public void setTelPhone(String telPhone)
	{
		this.telPhone = telPhone;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public int getUsersex()
	{
		return usersex;
	}

	public void setUsersex(int usersex)
	{
		this.usersex = usersex;
	}

	public int getRoleType()
	{
		return roleType;
	}

	public void setRoleType(int roleType)
	{
		this.roleType = roleType;
	}

	public String getRolename()
	{
		return rolename;
	}

	public void setRolename(String rolename)
	{
		this.rolename = rolename;
	}

	public String getUserUrl()
	{
		return userUrl;
	}

	public void setUserUrl(String userUrl)
	{
		this.userUrl = userUrl;
	}

	public String get_allAdddress()
	{
		return _allAdddress;
	}

	public void set_allAdddress(String _allAdddress)
	{
		this._allAdddress = _allAdddress;
	}

	public String get_schoolName()
	{
		return _schoolName;
	}

	public void set_schoolName(String _schoolName)
	{
		this._schoolName = _schoolName;
	}

	public String get_schoolNumber()
	{
		return _schoolNumber;
	}

	public void set_schoolNumber(String _schoolNumber)
	{
		this._schoolNumber = _schoolNumber;
	}

	public String get_chassName()
	{
		return _chassName;
	}

	public void set_chassName(String _chassName)
	{
		this._chassName = _chassName;
	}

	public int getClassnum()
	{
		return classnum;
	}

	public void setClassnum(int classnum)
	{
		this.classnum = classnum;
	}

}
