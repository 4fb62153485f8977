/*
 * Holds one shared Volley request queue and image loader, built on the first getInstance call and
 * dropped by release so the next call builds them again. Cache paths point under external storage
 * when it is mounted and under the data directory otherwise. clearCache and RecursionDeleteFile
 * are static and need no instance.
 */
package com.school.communication.Utils;

import android.content.Context;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.mc.huangjingcloud.MainApp;
import com.mc.util.MPackageInfo;
import com.mc.utils.Bitmap.BitmapCache;

import java.io.File;

/**
 * Volley请求队列与图片加载的单例封装
 */
public class VolleyTool {
	
	private static VolleyTool mInstance = null;
	  private RequestQueue mRequestQueue;
	  private ImageLoader mImageLoader;
	  private MPackageInfo packageInfo;
	  /**
	   * Only the first caller's context is used. The image cache path is read from the login
	   * account at this moment, so later account changes do not move it.
	   */
	  private VolleyTool(Context context) {
	    mRequestQueue = Volley.newRequestQueue(context);
	    packageInfo = new MPackageInfo(context);
	    mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(PathUtils.getUserImgPath(MainApp.theApp.loginUtils.getAccount())));
	  }

	  public static VolleyTool getInstance(Context context) {
	    if (mInstance == null)
	      mInstance = new VolleyTool(context);

	    return mInstance;
	  }

	  public RequestQueue getmRequestQueue() {
	    return mRequestQueue;
	  }

	  public ImageLoader getmImageLoader() {
	    return mImageLoader;
	  }

	  /**
	   * Stops the queue and clears the singleton. References already handed out keep the stopped
	   * queue, and the getters on this old object return null.
	   */
	  public void release() {
	    if (mRequestQueue != null)
	      mRequestQueue.stop();
	    mImageLoader = null;
	    mRequestQueue = null;
	    mInstance = null;
	  }
	  
	  private String getImageCachePath() {
			String dirPath;
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				dirPath = Environment.getDataDirectory().getAbsolutePath()
						+ "/data/" + packageInfo.getPackageName() + "/cache/";
			} else {
				dirPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Android/data/"
						+ packageInfo.getPackageName() + "/cache/";
			}

			return dirPath;
		}
	  
	  /**
	   * Returns the path only; neither this method nor getStringCacheFile creates the directory.
	   */
	  public String getStringCachePath() {
			String dirPath;
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				dirPath = Environment.getDataDirectory().getAbsolutePath()
						+ "/data/" + packageInfo.getPackageName() + "/cache/" + "s/";
			} else {
				dirPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Android/data/"
						+ packageInfo.getPackageName() + "/cache/" + "s/";
			}

			return dirPath;
		}
		
		public File getStringCacheFile() {
			File file = new File(getStringCachePath());

			return file;
		}
		
		public static void clearCache() {
			String dirPath;
				// Both locations are cleared whatever the mount state, under a fixed package name
				// rather than packageInfo.
				dirPath = Environment.getDataDirectory().getAbsolutePath()
						+ "/data/" + "com.social.sec" + "/cache/";
				File file = new File(dirPath);
				RecursionDeleteFile(file);
				dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/Android/data/"
						+ "com.social.sec" + "/cache/";
				File fi2 = new File(dirPath);
				RecursionDeleteFile(fi2);
			
		}

	/**
	 * 若是文件，直接删除，若是文件夹，递归删除文件夹中的内容。
	 * 
	 * @param file
	 */
	public static void RecursionDeleteFile(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}
		// Children are deleted first, because File.delete removes only empty directories. A path
		// that does not exist matches neither branch and is left alone.
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// listFiles returns null on an I/O error, and in that case only deleting the directory
			// itself is attempted.
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
			file.delete();
		}

	}
}
