/*
 * Vibrates the device once, for the given number of milliseconds, through the system Vibrator
 * service.
 */
package com.school.communication.Receiver;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;

/**
 * 新消息震动提醒。
 */
public class VibratorUtil {
	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
}
