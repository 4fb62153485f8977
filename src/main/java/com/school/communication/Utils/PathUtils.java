/*
 * Builds directory paths for the app's cache and per-user files, and creates each directory on
 * disk before returning its path. The paths end with "/" except for getBasePath2, so callers
 * append a file name directly. Only getCachePath and the paths built on it fall back to internal
 * storage when external storage is not mounted; the base and user paths always use external
 * storage.
 */
package com.school.communication.Utils;

import android.os.Environment;

import java.io.File;

public class PathUtils {
	public static String packageName = "com.school.communication";

	public static String getBasePath() {
		StringBuffer path = new StringBuffer();
		//"/storage/emulated/0/Android/data/com.school.communication/cache/"
		path.append(Environment.getExternalStorageDirectory()
				.getAbsolutePath()).append("/Android/data/")
				.append(packageName).append("/cache/");
		creatPath(path.toString());
		return path.toString();
	}

	public static String getBasePath2() {
		StringBuffer path = new StringBuffer();
		path.append(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		// The external storage root is returned as is, with no trailing slash, unlike the other
		// paths.
		creatPath(path.toString());
		return path.toString();
	}

	public static String getUserPath(String userName) {
		StringBuffer path = new StringBuffer();
		// User folders nest under the base path, so user "abc" gives .../cache/abc/; userName is
		// appended exactly as given.
		path.append(getBasePath()).append(userName).append("/");
		creatPath(path.toString());
		return path.toString();
	}

	public static String getUserImgPath(String userName) {
		StringBuffer path = new StringBuffer();
		path.append(getUserPath(userName)).append("img/");
		creatPath(path.toString());
		return path.toString();
	}

	public static String getUserVoicePath(String userName) {
		StringBuffer path = new StringBuffer();
		path.append(getUserPath(userName)).append("voice/");
		creatPath(path.toString());
		return path.toString();
	}

	public static String getCachePath() {
		StringBuffer path = new StringBuffer();
		// When external storage is not mounted, this falls back to the app's folder under the data
		// directory.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			//"/data/data/"
			path.append(Environment.getDataDirectory().getAbsolutePath())
					.append("/data/").append(packageName)
					.append("/cache/");
		} else {
			//"/storage/emulated/0/Android/data/com.school.communication/cache/"
			path.append(Environment.getExternalStorageDirectory()
					.getAbsolutePath()).append("/Android/data/")
					.append(packageName).append("/cache/");
		}
		creatPath(path.toString());
		return path.toString();
	}

	public static String getImageCachePath() {
		StringBuffer path = new StringBuffer();
		path.append(getCachePath()).append("img/");
		creatPath(path.toString());
		return path.toString();
	}

	public static String getStringCachePath() {
		StringBuffer path = new StringBuffer();
		path.append(getCachePath()).append("txt/");
		creatPath(path.toString());
		return path.toString();
	}

	public static String getVideoCachePath() {
		StringBuffer path = new StringBuffer();
		path.append(getCachePath()).append("voice/");
		creatPath(path.toString());
		return path.toString();
	}

	public static File getStringCacheFile() {
		File file;
		// This only wraps the path; getStringCachePath has already created the directory.
		file = new File(getStringCachePath());
		return file;
	}

	public static void creatPath(String path) {
		File file = new File(path);
		// mkdirs also creates missing parents. Its result is ignored, so a failure shows up only
		// when a caller writes into the path.
		if (!file.exists()) {
			file.mkdirs();
		}

	}
}
