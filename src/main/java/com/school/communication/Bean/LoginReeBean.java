package com.school.communication.Bean;

/**
 * 登录回应错误
 */
public class LoginReeBean extends MessageErrorBean {

}
