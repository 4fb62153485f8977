/*
 * Holds a flag computed once, at class load, from the running SDK level.
 */
package com.mc.utils.MenuDrawer;

import android.os.Build;

/**
 * 菜单抽屉的公共设置：ViewHelper 据此决定是否计入平移量（API 11 起才有）。
 */
public class MenuDrawer {
	static final boolean USE_TRANSLATIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
}
