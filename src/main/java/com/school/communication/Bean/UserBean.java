package com.school.communication.Bean;

/**
 * 用户基本信息的父类（StudentBean 继承它）。
 */
public class UserBean {
}
