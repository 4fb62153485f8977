/*
 * Holds a user id and feedback text, read through getters only; no setters exist, so only code in
 * this package can fill the fields.
 */
package com.school.communication.CppBean;

/**
 * 意见反馈请求（NM_CHAT_SUBMIT_SUGGESTION_REQ）：用户id 与反馈内容。
 */
public class CppFeedBackBean
{
	int userId; // 用户id
	String suggestion; // 反馈内容

	public int getUserId()
	{
		return userId;
	}

	public String getSuggestion()
	{
		return suggestion;
	}
}
