/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), which no registry serves. It
 * asks no update server: every check answers "no update" (the UI check just completes, showing
 * nothing). Installing a given apk hands it to the system package installer.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Update checks (always "no update") and apk install. */
public class BDAutoUpdateSDK {

	/** Checks for an update with the SDK's UI: there is none, so it only reports completion. */
	public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
		callback.onCheckComplete();
	}

	/** Opens the system installer for the apk at path. */
	public static void cpUpdateInstall(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
