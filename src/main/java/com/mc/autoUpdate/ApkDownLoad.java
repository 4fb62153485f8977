/*
 * Starts an APK download through the app-wide download service and, once it reports "finish",
 * launches the system installer on the saved file. The folder comes from Download.getApkFilePath,
 * which ends in a slash, so the path is directory plus file name.
 */
package com.mc.autoUpdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mc.huangjingcloud.MainApp;

import java.io.File;

public class ApkDownLoad {
	private Context context;
	private String Url;
	private String Filename;
	private String FilePath;

	public ApkDownLoad(Context context) {
		this.context = context;
	}

	/**
	 * Handles only the "finish" and "error" strings; the Integer progress values the service also
	 * sends here match neither branch.
	 */
	private DownloadCallback callback = new DownloadCallback() {

		@Override
		public void OnBackResult(Object result) {
			if ("finish".equals(result)) {
				Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
				installApk();
			} else if ("error".equals(result)) {
				Toast.makeText(context, "下载出错", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void download(String url, String filename, String name,
			boolean isShow) {
		Url = url;
		Filename = filename;
		FilePath = Download.getApkFilePath();
		MainApp.theApp.downloadService.setName(name);
		MainApp.theApp.downloadService.start(context, Url, Filename, FilePath,
				callback, isShow);
	}

	/**
	 * Does nothing if the file is missing. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
	 * start the installer.
	 */
	private void installApk() {
		File apkfile = new File(FilePath + Filename);
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}
}
