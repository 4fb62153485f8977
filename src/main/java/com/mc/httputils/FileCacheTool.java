/*
 * Works out where this package's cache lives, using external storage when it is mounted and the
 * internal data directory otherwise, and creates the image and text subfolders on demand. A lazily
 * created singleton holds the package info used to build every path, so the context given to the
 * first getInstance call fixes it for later calls. clearCache deletes both possible cache roots,
 * whichever one is currently in use.
 */
package com.mc.httputils;

import android.content.Context;
import android.os.Environment;

import com.mc.util.MPackageInfo;

import java.io.File;

public class FileCacheTool
{
	private static FileCacheTool mInstance = null;
	private MPackageInfo packageInfo;

	private FileCacheTool(Context context)
	{
		// On a fresh instance packageInfo is always null, so this check always creates it.
		if (packageInfo == null)
			packageInfo = new MPackageInfo(context);
	}

	public static FileCacheTool getInstance(Context context)
	{
		if (mInstance == null)// 创建类的唯一实例
			mInstance = new FileCacheTool(context);
		return mInstance;
	}

	private String getCachePath()
	{
		// Each path is a string ending in "/". For example, with external storage mounted it
		// becomes <external root>/android/data/<package>/cache/.
		if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{ // 外部存储设备是否可用
			return android.os.Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageInfo.getPackageName() + "/cache/";
		}
		else
		{
			return android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/data/"
					+ packageInfo.getPackageName() + "/cache/";
		}
	}

	public String getImageCachePath()
	{
		String path = getCachePath() + "img/";
		// The directory is created before the path is returned, so callers can write into it
		// straight away.
		creatPath(path);
		return path;
	}

	public String getStringCachePath()
	{
		String path = getCachePath() + "txt/";
		creatPath(path);
		return path;
	}

	public static void creatPath(String path)
	{
		File file = new File(path);
		if (!file.exists())
		{
			// The result of mkdirs is ignored, so callers still get the path back if creation
			// fails.
			file.mkdirs();
		}
	}

	public File getStringCacheFile()
	{
		File file = new File(getStringCachePath());
		return file;
	}

	/**
	 * 清理缓存
	 */
	public void clearCache()
	{
		// Both roots are wiped, because data may have been cached under either one depending on
		// the storage state at that time.
		String sysCachePath = android.os.Environment.getDataDirectory().getAbsolutePath() + "/data/"
				+ packageInfo.getPackageName() + "/cache/";
		File sysCache = new File(sysCachePath);
		RecursionDeleteFile(sysCache);
		sysCachePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/data/"
				+ packageInfo.getPackageName() + "/cache/";
		File sysCache1 = new File(sysCachePath);
		RecursionDeleteFile(sysCache1);
	}

	/**
	 * 递归删除文件或文件夹
	 */
	public static void RecursionDeleteFile(File fileTmp)
	{
		// Children are deleted depth-first before their parent, because a directory can only be
		// removed once it is empty. A path that is neither a file nor a directory is left alone.
		if (fileTmp.isFile())
		{
			fileTmp.delete();
		}
		else if (fileTmp.isDirectory())
		{
			File files[] = fileTmp.listFiles();
			if (files == null || files.length == 0)
			{
				fileTmp.delete();
			}
			else
			{
				for (File file : files)
				{
					RecursionDeleteFile(file);
				}
				fileTmp.delete();
			}
		}
	}
}
