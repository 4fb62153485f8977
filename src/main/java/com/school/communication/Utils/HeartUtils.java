package com.school.communication.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @描述 心跳包 时间
 * 
 */
public class HeartUtils {
	/**
	 * @描述 获取发送时间
	 * @param context
	 * @return
	 */
	public static long getSendTime(Context context) {
		// Both heartbeat times live in the private "Heart" preferences file. A missing key reads
		// as 0, so 0 means nothing has been sent yet.
		@SuppressWarnings("static-access")
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"Heart", context.MODE_PRIVATE); // 私有数据
		long time = sharedPreferences.getLong("sendTime", 0);
		return time;
	}
	/**
	 * @描述 获取接收时间
	 * @param context
	 * @return
	 */
	public static long getRecvTime(Context context) {
		@SuppressWarnings("static-access")
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"Heart", context.MODE_PRIVATE); // 私有数据
		// 0 means no reply has been recorded yet.
		long time = sharedPreferences.getLong("recvTime", 0);
		return time;
	}
	/**
	 * @描述 保存发送时间
	 * @param context
	 * @param time
	 */
	@SuppressWarnings("static-access")
	public static void saveSendTime(Context context, long time) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"Heart", context.MODE_PRIVATE); // 私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// 用putLong的方法保存数据
		editor.putLong("sendTime", time);
		// commit writes synchronously and blocks the caller until the preferences file is written.
		editor.commit(); // 提交
	}
	/**
	 * @描述 保存接收时间
	 * @param context
	 * @param time
	 */
	@SuppressWarnings("static-access")
	public static void saveRecvTime(Context context, long time) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"Heart", context.MODE_PRIVATE); // 私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// 用putLong的方法保存数据
		editor.putLong("recvTime", time);
		// This is the same synchronous write as in saveSendTime.
		editor.commit(); // 提交
	}
}
