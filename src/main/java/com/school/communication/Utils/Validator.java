/*
 * Checks form input against fixed formats using regular expressions; each method returns false for
 * null or empty input before any matching.
 */
package com.school.communication.Utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验工具：校验各种格式是否符合公共格式
 */
public class Validator {
	/**
	 * 密码格式校验：6-25位数字，英文，下划线组合
	 * 
	 * @param pwd
	 *            输入框中的密码
	 * @return true：密码合法
	 */
	public static boolean pwdValid(String pwd) {
		if (TextUtils.isEmpty(pwd)) {
			return false;
		}

		// matches() must cover the whole string, so "abc_12" passes, while "abc12" (five
		// characters) and "abc-123" fail.
		final String regEx = "([a-zA-Z0-9_]{6,25})$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(pwd);
		return m.matches();
	}

	/**
	 * 电话号码校验
	 * 
	 * @param number
	 *            输入框中的电话号码
	 * @return true：电话号码合法
	 */
	public static boolean phoneValid(String number) {
		if (TextUtils.isEmpty(number)) {
			return false;
		}

		// Exactly eleven digits, the first of which is 1.
		final String regEx = "^1[0-9]\\d{9}$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(number);
		return m.matches();
	}
	
	/**
	 * 邮箱格式校验
	 * 
	 * @param email
	 *            输入框中的邮箱号
	 * @return true：邮箱格式合法
	 */
	public static boolean emailValid(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}

		if (email.matches("[\\w[._]]+@([\\w]+\\.){1,2}[\\w]+")) {
			return true;
		}
		return false;

	}

	/**
	 * 用户名格式校验，6-25位数字，下划线，英文组合
	 * 
	 * @param username
	 *            输入框中的用户名
	 * @return true：用户名合法
	 */
	public static boolean accountValid(String username) {
		if (TextUtils.isEmpty(username)) {
			return false;
		}

		final String regEx = "([a-zA-Z0-9_]{6,25})$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(username);
		return m.matches();
	}
}
