/*
 * Turns a Uri into a file-system path, either directly or through a content resolver query.
 */
package com.mc.utils.System;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 转文件路径。
 */
public class UriUtils {

	/** file:// 直接取路径，content:// 从媒体库查 _data 列；查不到时为 null */
	public static String UriToPath(Activity act, Uri uri) {
		// File URIs already hold the path; every other scheme goes through the resolver.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String path = null;
		Cursor cursor = act.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// Only the first row is read; an empty cursor or a null cursor leaves path null.
			if (cursor.moveToFirst())
				path = cursor.getString(0);
			cursor.close();
		}
		return path;
	}
}
