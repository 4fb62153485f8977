/*
 * Storage helpers: check for mounted external storage, pick a base directory accordingly, and read
 * a whole file into memory.
 */
package com.mc.utils.File;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具。
 */
public class FileUtils {

	/** 是否有可用的 SD 卡 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 有 SD 卡时为 SD 卡根路径，否则为数据目录；以 "/" 结尾 */
	public static String getFilePath() {
		// The trailing slash is added here, so callers can append file names directly.
		File dir = hasSDCard() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
		return dir.getAbsolutePath() + "/";
	}

	/** 读出整个文件；读不了时为空数组 */
	public static byte[] getBytesFromFile(File file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Any data read before the error is discarded; callers get an empty array, not null.
			return new byte[0];
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		return out.toByteArray();
	}
}
