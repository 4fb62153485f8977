/*
 * Holds one log tag given at construction.
 */
package com.mc.utils.Log;

/**
 * 带固定标签的日志工具。
 */
public class LogUtils {
	private String tag;

	public LogUtils(String tag) {
		this.tag = tag;
	}
}
