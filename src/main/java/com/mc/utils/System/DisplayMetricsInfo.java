/*
 * Reports the screen's width and height in pixels from the display metrics fetched in the
 * constructor.
 */
package com.mc.utils.System;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息。
 */
public class DisplayMetricsInfo {
	private DisplayMetrics dm;

	public DisplayMetricsInfo(Context context) {
		dm = context.getResources().getDisplayMetrics();
	}

	/** 屏幕宽（像素） */
	public int getWidth() {
		return dm.widthPixels;
	}

	/** 屏幕高（像素） */
	public int getHeight() {
		return dm.heightPixels;
	}
}
