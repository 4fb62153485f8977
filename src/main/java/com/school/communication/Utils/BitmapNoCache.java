package com.school.communication.Utils;

import com.mc.utils.Bitmap.BitmapCache;

import java.io.File;

/**
 * 清除 BitmapCache 里的某张图片，使下次重新下载（如头像修改后）。
 */
public class BitmapNoCache {

	/** 删除目录 dir 中地址 url 在 w×h 尺寸下的缓存文件及其内存缓存 */
	public static void delete(String dir, String url, int w, int h) {
		new File(dir + BitmapCache.getSaveName(url, w, h)).delete();
		BitmapCache.forget(url, w, h);
	}
}
