/*
 * Decodes images in two passes to limit memory use, and writes bitmaps as timestamped JPEG files
 * under external storage.
 */
package com.mc.utils.Album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的读取（缩小解码）与保存。
 */
public class PhotoUtil {

	/** 解码 path 的图片，按 2 的倍数缩小到不超过 w×h；解不了时为 null */
	public static Bitmap createBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles until both sides fit: a 3000×2000 image for 800×600 tries 2, then settles on 4,
		// giving 750×500.
		while (opts.outWidth / sample > w || opts.outHeight / sample > h)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 存为 SD 卡 hj/picture/ 下的 JPEG 文件，返回其路径；失败时为 null */
	public static String saveToLocal(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "hj/picture");
		dir.mkdirs();
		// Millisecond timestamp names keep successive saves apart.
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
