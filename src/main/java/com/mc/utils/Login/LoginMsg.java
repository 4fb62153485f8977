package com.mc.utils.Login;

/**
 * LoginUtils 的校验失败提示。
 */
public class LoginMsg {
	/** 账号校验失败 */
	public static final String error_1 = "账号格式不正确";
	/** 密码校验失败 */
	public static final String error_2 = "密码格式不正确";
}
