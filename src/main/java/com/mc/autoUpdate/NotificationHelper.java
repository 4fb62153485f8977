/*
 * Owns the single download notification, id 0. While downloading it shows a custom progress view;
 * on completion it becomes a titled notification whose tap opens the APK with the
 * package-installer type. The constructor builds the notification with a 0 percent view, so
 * showNotification works before any progress arrives.
 */
package com.mc.autoUpdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.mc.huangjingcloud.R;

import java.io.File;

public class NotificationHelper {
	private static final int NOTIFICATION_ID = 0;
	private final Context context;
	private NotificationManager notificationManager;
	private Notification notification;
	private String name = "";

	public NotificationHelper(final Context context) {
		this.context = context;
		setUpNotificationRelative();
		setNotificationView(0);
	}

	/**
	 * Read each time the progress view is rebuilt and used as the completion title, so set it
	 * before starting.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void showNotification() {
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	public void updateProgress(int progess) {
		setNotificationView(progess);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	public void dismissNotification() {
		notificationManager.cancel(NOTIFICATION_ID);
	}

	private void setUpNotificationRelative() {
		notification = new Notification();
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.icon = android.R.drawable.stat_sys_download;
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void setNotificationView(int progress) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.download_notification_layout2);
		contentView.setTextViewText(R.id.name, name + "下载中...");
		// Maximum 100, so progress is a percent.
		contentView.setProgressBar(R.id.progressbar, 100, progress, false);
		notification.contentView = contentView;
	}

	public void setFinishNotificationView(String file) {
		// Auto-cancel removes it on tap; the custom view is dropped so the builder's title and
		// text show instead.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView = null;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File apkfile = new File(file);
		// If the file is missing, the tap intent carries no data.
		if (apkfile.exists()) {
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(name).setContentText("下载完成")
				.setContentIntent(contentIntent).build();
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
