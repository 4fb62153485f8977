package com.mc.httputils;

/**
 * 网络请求结果回调：HttpRequest 得到应答时传入应答内容，出错时传入 null。
 */
public interface HttpRequestCallback<T>
{
	void onResult(T result);
}
