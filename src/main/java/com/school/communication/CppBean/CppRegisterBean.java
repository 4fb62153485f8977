/*
 * Read-only holder for an account registration: user type, password, phone, email, name, and
 * integer codes for province, city, class, course and relation, each exposed through an
 * underscore-named getter. The fields have no setters and package visibility, so only code in this
 * package can assign them.
 */
package com.school.communication.CppBean;

/**
 * 注册账号请求：类型、密码、手机、邮箱、姓名、省市地址、班级、课程、关系。
 */
public class CppRegisterBean
{
	int _type; // 用户类型
	String _password;
	String _phone;
	String _email;
	String _name;
	int _address1; // 省
	int _address2; // 市
	int _class; // 班级
	int _course; // 课程
	int _relation; // 与学生关系

	public int get_type()
	{
		return _type;
	}

	public String get_password()
	{
		return _password;
	}

	public String get_phone()
	{
		return _phone;
	}

	public String get_email()
	{
		return _email;
	}

	public String get_name()
	{
		return _name;
	}

	public int get_address1()
	{
		return _address1;
	}

	public int get_address2()
	{
		return _address2;
	}

	public int get_class()
	{
		return _class;
	}

	public int get_course()
	{
		return _course;
	}

	public int get_relation()
	{
		return _relation;
	}
}
