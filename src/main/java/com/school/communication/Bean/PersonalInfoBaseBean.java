/*
 * Holds the identity fields shared by personal info records: index, user type code, name, and head
 * image String. Each has a plain getter and setter.
 */
package com.school.communication.Bean;

/**
 * 个人信息的基类
 *
 */
public class PersonalInfoBaseBean {
    int _idx;
    /**
     * This is an int code. eXiaoXinUserType elsewhere in the document defines ids 0 to 3, but
     * nothing here checks the value against that enum.
     */
    int _userType;
    String _name;
    String _headImg;

    public int get_idx() {
        return _idx;
    }

    public void set_idx(int _idx) {
        this._idx = _idx;
    }

    public int get_userType() {
        return _userType;
    }

    public void set_userType(int _userType) {
        this._userType = _userType;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_headImg() {
        return _headImg;
    }

    public void set_headImg(String _headImg) {
        this._headImg = _headImg;
    }

}
