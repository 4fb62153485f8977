/*
 * Encodes bitmaps as PNG, either to bytes or to a file. Pictures to be sent are shrunk to fit
 * 800×600 and then saved under the account's image path, using the name BitmapCache reads for key
 * lookups.
 */
package com.mc.utils.Bitmap;

import android.graphics.Bitmap;

import com.school.communication.Utils.PathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的编码与保存（PNG）。
 */
public class BitmapTools {

	/** 图片编码为 PNG 字节 */
	public static byte[] bitmaptoByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 把要发送的图片缩到 800×600 以内，存为该账号图片目录下的 BitmapCache.getSaveName(name, 800, 600)。
	 */
	public static boolean saveImage(Bitmap bitmap, String account, String name) {
		// The scale is capped at 1 so small images are never enlarged; 1600×900 gives min(0.5,
		// 0.667) = 0.5, which is 800×450.
		float scale = Math.min(1f, Math.min(800f / bitmap.getWidth(), 600f / bitmap.getHeight()));
		// Math.max(1, ...) keeps a very thin image from rounding down to zero width or height.
		Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true) : bitmap;
		return saveBitmap(scaled, new File(PathUtils.getUserImgPath(account) + BitmapCache.getSaveName(name, 800, 600)));
	}

	/** 图片存为 PNG 文件 */
	static boolean saveBitmap(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The quality value is ignored for PNG; the result is whatever compress reports.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
