/*
 * Callback carrying an untyped download result, either an Integer code or a status string.
 */
package com.mc.autoUpdate;

public interface DownloadCallback {
	void OnBackResult(Object result);
}
