/*
 * Reports download results with toasts and, on completion, opens the system package installer for
 * the saved APK. download() records the URL and file name. If FileUtils reports no SD card, it
 * shows a toast and returns early. Otherwise it reads the save directory from FileUtils and sets
 * the given name on the app's download service.
 */
package com.school.communication.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mc.huangjingcloud.MainApp;
import com.mc.utils.Download.DownloadCallback;
import com.mc.utils.File.FileUtils;

import java.io.File;

public class ApkDownLoad {
	private Context context;
    private String Url;
    private String Filename;
    private String FilePath;
    private DownloadCallback callback = new DownloadCallback() {
	  public void OnBackResult(Object result) {
	    // Calling equals on the literal means a null result matches neither branch and is ignored,
	    // like any other value.
	    if ("finish".equals(result)) {
	      Toast.makeText(context, "下载完成！", Toast.LENGTH_SHORT).show();
	      installApk();
	    } else if ("error".equals(result)) {
	      Toast.makeText(context, "下载出错！", Toast.LENGTH_SHORT).show();
	    }
	  }
	};
	
	public ApkDownLoad(Context con) {
	    context = con;
	}
	
	public void download(String url, String filename,String name,boolean showProgressBar) {
	    this.Url = url;
	    this.Filename = filename;
		if (!FileUtils.hasSDCard()) {
    		Toast.makeText(context, "SD卡不存在无法更新！", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	//获取保存文件的路径
    	FilePath = FileUtils.getFilePath();
    	//设置下载服务的名称
    	MainApp.theApp.downloadService.setName(name);
	}
	
	/**
	 * 安装下载完的APK文件
	 */
	private void installApk() {
	    // The path joins FilePath and Filename with nothing between them, so FilePath must already
	    // end with a separator.
	    File apkfile = new File(this.FilePath + this.Filename);
	    // If the file does not exist, nothing is shown and no installer is opened.
	    if (apkfile.exists()) {
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.parse("file://"
	                + apkfile.toString()),
	                "application/vnd.android.package-archive");
	        context.startActivity(intent);
	    }
	}
}
