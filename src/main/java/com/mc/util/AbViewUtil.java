/*
 * Reads the screen's width and height in pixels from the given context's display metrics.
 */
package com.mc.util;

import android.content.Context;

/**
 * 屏幕尺寸工具。
 */
public class AbViewUtil {

	/** 屏幕宽度（像素） */
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getWindowHeigh(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
