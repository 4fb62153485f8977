/*
 * Works out where the app keeps its files and wraps a few file operations. getFilePath picks the
 * external storage root when it is mounted and otherwise a folder under the data directory, ending
 * in a slash either way. getImgPath and getVoicePath append their hj subfolder to it and create
 * that folder on first use. The other helpers test, create or recursively delete paths, decode an
 * image, write a string to a file and look up the file path behind a content Uri.
 */
package com.mc.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	/**
	 * 根据文件路径，判断文件是否存在 filePath 文件路径
	 */
	public static boolean exists(String filePath) {
		boolean bRet = false;
		// A null or empty path counts as absent without touching the file system.
		if (filePath != null && filePath.length() >= 1) {
			File tempFile = new File(filePath);
			if (tempFile.exists()) {
				bRet = true;
			}
			tempFile = null;
		}
		return bRet;
	}

	/**
	 * 根据文件路径，创建文件 filePath 文件路径
	 */
	public static boolean mkdirs(String filePath) {
		boolean bRet = false;
		if (filePath == null) {
			bRet = false;
		} else {
			File myfile = new File(filePath);
			// An existing path, whether directory or file, returns true without calling mkdirs;
			// otherwise the result is what File.mkdirs reports, false if any level could not be
			// made.
			if (!myfile.exists()) {
				bRet = myfile.mkdirs();
				myfile = null;
			} else {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * 根据文件夹路径，删除文件夹 filePath 文件路径(全路径)
	 */
	public static boolean deleteDir(String filePath) {
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		if (file == null || !file.exists()) {
			return false;
		}
		// Children go first, depth-first, because File.delete fails on a directory that still has
		// entries; the final delete then removes the emptied directory, or the path itself when it
		// was a plain file.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDir(files[i].getAbsolutePath());
				} else {
					files[i].delete();
				}
			}
		}
		file.delete();
		return true;
	}

	/**
	 * 获取sdcard路径
	 */
	public static String getSDFilePath() {
		String sdDir = null;
		sdDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/";
		return sdDir;
	}

	/**
	 * 获取/data/data根路径
	 */
	public static String getRootFilePath() {
		String rootDir = null;
		rootDir = Environment.getDataDirectory().getAbsolutePath()
				+ "/data/"
				+ "com.mc.huangjing"
				+ "/";
		return rootDir;
	}

	/**
	 * 获取文件夹路径（如果存在sdcard返回sdcard路径，否则返回/data/data路径）
	 */
	public static String getFilePath() {
		String path = null;
		if (hasSDCard()) {
			path = getSDFilePath();
		} else {
			path = getRootFilePath();
		}
		return path;
	}

	/**
	 * 判断是否有SDCard
	 * 
	 * @return true,有，false，没有
	 */
	public static boolean hasSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	
	/**
	 * 获取  图片文件夹路径 
	 */
	public static String getImgPath(){
		// getFilePath already ends in a slash, so a storage root R yields R/hj/picture/.
		String  ImgPath=FileUtils.getFilePath()+"hj/picture/";
		
		if(!exists(ImgPath)){
			FileUtils.mkdirs(ImgPath);;	
		}
		
		return ImgPath;
	}
	
	/**
	 * 获取语音文件夹
	 */
	
	public static String getVoicePath(){
		String  ImgPath=FileUtils.getFilePath()+"hj/voice/";
		
		if(!exists(ImgPath)){
			FileUtils.mkdirs(ImgPath);;	
		}
		
		return ImgPath;
	}
	
	public static Bitmap getBitmapFromFile(String path){
		
		Bitmap mBitmap = BitmapFactory.decodeFile(path);
		
		return mBitmap;
		
	}
	
	/** 从String中生成文件  
	 *  
	 * @param b 文件内容 
	 * @param outputFile 文件路径 
	 * @return 生成的文件
	 */  
	public static File getFileFromBytes(String b, String outputFile) {     
	    File ret = null;  
	    BufferedOutputStream stream = null; 
	    // getBytes uses the platform default charset; a null b throws here, before the try,
	    // instead of returning null.
	    byte[] content = b.getBytes();
	    try {  
	    	ret = new File(outputFile);
	        // FileOutputStream truncates an existing file, so earlier content is replaced; any
	        // failure while opening or writing makes the method return null.
	        FileOutputStream fstream = new FileOutputStream(ret);  
	        stream = new BufferedOutputStream(fstream);  
	        stream.write(content);  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	        ret = null;
	    } finally {  
	            if (stream != null) {  
	                try {  
	                    stream.close();  
	                } catch (IOException e) {  
	                    e.printStackTrace();  
	                }  
	            }  
	        }   
	    return ret;  
	}
	
	
	/*
	 * Uri转文件路径
	 */
	public static String UriToPath(Activity act,Uri mUri){
		
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		// managedQuery leaves the cursor to the activity's lifecycle, which is why it is not
		// closed here; no cursor or no first row gives null.
		Cursor cursor = act.managedQuery(mUri, filePathColumn, null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String imgpath = cursor.getString(column_index);
	
		
		return imgpath;
	}
	
}
