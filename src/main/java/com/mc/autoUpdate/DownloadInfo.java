/*
 * Integer outcome codes; Download returns 0, 2 or 3, and DownloadService switches on them.
 */
package com.mc.autoUpdate;

/**
 * 下载状态信息
 * 
 */
public class DownloadInfo {
	public static final int error = 0;
	public static final int start = 1;
	public static final int success = 2;
	public static final int fileExist = 3;
	public static final int cancel = 4;
	public static final int end = 5;
	public static final int error_404 = 404;
	public static final int error_500 = 500;
}
