/*
 * Implementers return true from the check methods to accept input, and onLoginError receives a
 * message text.
 */
package com.mc.utils.Login;

/**
 * LoginUtils 的登录回调：校验账号、密码，校验通过后登录，否则报错。
 */
public interface LoginImpl {
	void onLogin(String account, String password);

	boolean onCheckAccount(String account);

	boolean onCheckPassword(String password);

	void onLoginError(String msg);
}
