/*
 * Single-method callback through which download code hands back a result object.
 */
package com.mc.utils.Download;

/**
 * 下载结果回调（"finish"、"error" 等）。
 */
public interface DownloadCallback {
	void OnBackResult(Object result);
}
