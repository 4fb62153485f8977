package com.mc.getpic;

import android.graphics.Bitmap;

import com.mc.utils.Album.PhotoUtil;

/**
 * 读取要剪裁的图片。
 */
public class circle_pic {

	/** 解码 path 的图片，缩小到不超过 w×h；解不了时为 null */
	public static Bitmap getBitmap(String path, int w, int h) {
		return PhotoUtil.createBitmap(path, w, h);
	}
}
