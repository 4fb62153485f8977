/*
 * Wraps one Download with a progress dialog and a status-bar notification, and turns its integer
 * codes into calls on the caller's DownloadCallback. The caller receives percent Integers as
 * progress advances, "finish" after success, and "error" for every other code. Downloads started
 * here always overwrite an existing file, since onStart is passed true.
 */
package com.mc.autoUpdate;

import android.app.Notification;
import android.content.Context;

public class DownloadService {

	private DownloadCallback mcallback;// 回调监听
	private Context mcontext;
	private Notification mNotification;
	private boolean loadCancle = false;
	private static final int NOTIFY_ID = 0;
	private int percent = 0;
	private NotificationHelper notificationHelper;

	private String Url;
	private String Filename;
	private String FilePath;
	private ProgressBarDialog progressBarDialog;

	public DownloadService(Context context) {
		this.mcontext = context;
		notificationHelper = new NotificationHelper(mcontext);

	}

	public void setName(String name) {
		notificationHelper.setName(name);
	}

	public void start(Context context, String url, String filename,
			String filepath, DownloadCallback callback, boolean isShow) {
		Url = url;
		Filename = filename;
		FilePath = filepath;
		// Each start replaces the stored caller callback, so all later reports go to the newest
		// caller.
		addCallback(callback);
		Download load = new Download(context, Url, filepath, Filename);
		progressBarDialog = new ProgressBarDialog(context);
		if (isShow) {
			progressBarDialog.show();
		}
		load.onStart(new DownloadCallback() {
			@Override
			public void OnBackResult(Object result) {
				// Code 3 (file exists) falls to default and is reported as an error; overwriting
				// is forced here, so Download does not return it.
				int result1 = ((Integer) result).intValue();
				switch (result1) {
				case DownloadInfo.success:
					setFinishNotification();
					mcallback.OnBackResult("finish");
					break;
				case DownloadInfo.error:
					setErrorNotification();
					break;
				case DownloadInfo.error_404:
					setErrorNotification();
					break;
				case DownloadInfo.error_500:
					setErrorNotification();
					break;
				case DownloadInfo.cancel:
					setDownErrorNotification();
					break;
				default:
					setErrorNotification();
					break;
				}

			}
		}, new DownloadingCallback() {

			@Override
			public void OnStart() {
				setUpNotification();
				percent = 0;
				update();
			}

			@Override
			public void OnFinish() {
				// OnFinish runs before every outcome, including failures, so percent ends at 100
				// and destory then leaves the notification in place.
				percent = 100;
				if (progressBarDialog.isShowing()) {
					progressBarDialog.dismiss();
				}

				update();
			}

			@Override
			public void OnDownloading(Object result) {
				int now = ((Integer) result).intValue();
				// Throttles updates to steps of more than two points: from 0, a report of 2 is
				// skipped and a report of 3 updates.
				if (now - percent > 2) {
					percent = now;
					if (progressBarDialog.isShowing()) {
						progressBarDialog.setProgressBar(percent);
					}
					update();
				}
			}
		}, true);
	}

	public void cancel() {
		loadCancle = true;
	}

	public boolean isCanceled() {
		return loadCancle;
	}

	public void destory() {
		if (percent != 100) {
			notificationHelper.dismissNotification();
		}
	}

	public void addCallback(DownloadCallback callback) {
		this.mcallback = callback;
	}

	/**
	 * Sends the percent both to the notification and, as an Integer, to the caller's callback.
	 */
	private void update() {
		notificationHelper.updateProgress(percent);
		mcallback.OnBackResult(percent);
	}

	private void setUpNotification() {
		notificationHelper.showNotification();
	}

	private void setErrorNotification() {
		notificationHelper.dismissNotification();
		mcallback.OnBackResult("error");
	}

	private void setDownErrorNotification() {
		notificationHelper.dismissNotification();
		mcallback.OnBackResult("error");
	}

	private void setFinishNotification() {
		notificationHelper.setFinishNotificationView(FilePath + Filename);
	}
}
