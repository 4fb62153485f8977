/*
 * Wraps a Context to read this app's package name and, through PackageManager, its versionCode as
 * text.
 */
package com.mc.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本应用的包信息。
 */
public class MPackageInfo {
	private Context context;

	public MPackageInfo(Context context) {
		this.context = context;
	}

	/** 包名 */
	public String getPackageName() {
		return context.getPackageName();
	}

	/** 版本号 versionCode（文本形式）；取不到时为 "0" */
	public String getPackageCode() {
		try {
			// The lookup is for the app's own package, but the checked exception must still be
			// handled; the fallback is "0".
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}
}
