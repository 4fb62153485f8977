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

	public int get_type() { return _type; }
	public void set_type(int _type) { this._type = _type; }
	public String get_password() { return _password; }
	public void set_password(String _password) { this._password = _password; }
	public String get_phone() { return _phone; }
	public void set_phone(String _phone) { this._phone = _phone; }
	public String get_email() { return _email; }
	public void set_email(String _email) { this._email = _email; }
	public String get_name() { return _name; }
	public void set_name(String _name) { this._name = _name; }
	public int get_address1() { return _address1; }
	public void set_address1(int _address1) { this._address1 = _address1; }
	public int get_address2() { return _address2; }
	public void set_address2(int _address2) { this._address2 = _address2; }
	public int get_class() { return _class; }
	public void set_class(int _class) { this._class = _class; }
	public int get_course() { return _course; }
	public void set_course(int _course) { this._course = _course; }
	public int get_relation() { return _relation; }
	public void set_relation(int _relation) { this._relation = _relation; }
}
