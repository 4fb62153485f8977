/*
 * Handles an alarm broadcast by cancelling the matching alarm and posting a notification that
 * opens WorkDetailActivity for the given letter id. The id and text come from intent extras. The
 * id serves both as the PendingIntent request code and as the notification id, so a different id
 * gives a separate notification and the same id replaces the earlier one. The flags set below make
 * the notification ongoing and keep the clear button from removing it.
 */
package com.mc.huangjingcloud;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	@SuppressWarnings("deprecation")
	public void onReceive(final Context context, Intent intent)
	{
		Log.d("haijiang", "闹钟执行了" + getResultCode());

		// A missing id extra falls back to 0.
		final int id = intent.getIntExtra("id", 0);
		final String content = intent.getStringExtra("content");
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intentc = new Intent(context, AlarmReceiver.class);
		// Extras do not count when PendingIntents are matched, so this cancels any alarm aimed at
		// this receiver with request code getResultCode(), whatever its id or content.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, getResultCode(), intentc, 0);
		am.cancel(pendingIntent);

		/* 取得 Notification 服务 */
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		/*
		 * 建构 Notification ,参数说明 Notification(int icon,CharSequence tickerText,long when)
		 * 参数一是显示在通知栏的图标，参数二是尚未展开页面显示的信息，参数三是通知的时间
		 */
		Notification notification = new Notification(R.drawable.icon, "璜泾云服务",
				System.currentTimeMillis());

		/*
		 * FLAG_ONGOING_EVENT：这个标志位表示当前通知正在执行，即使用户单击了通知栏的清除按钮也无济于事，
		 * 必须在应用程序中用NotificationManager.cancel(ID)来清除。
		 */
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		/*
		 * FLAG_NO_CLEAR：通知不会被通知栏的清除按钮清除。
		 */
		notification.flags |= Notification.FLAG_NO_CLEAR;

		/*
		 * FLAG_SHOW_LIGHTS：通知时亮起指示灯。
		 */
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		// 执行全部默认的通知效果
		notification.defaults = Notification.DEFAULT_ALL;

		CharSequence contentTitle = "璜泾云服务"; // 通知栏标题
		CharSequence contentText = content; // 通知栏内容
		Intent notificationIntent = new Intent(context, WorkDetailActivity.class); // 点击该通知后要跳转的Activity
		notificationIntent.putExtra("letterid", id);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same id,
		// so the latest letterid is used. recoverBuilder below keeps the flags and defaults set
		// above while it adds the title, text and this intent.
		PendingIntent contentItent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 把Intent对象包裹在PendingIntent中以便它可以稍后由通知管理器执行。
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentItent).build();
		// 把 Notification传递给 NotificationManager
		manager.notify(id, notification);

	}
}
