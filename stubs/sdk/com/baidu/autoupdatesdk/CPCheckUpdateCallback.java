/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), which no registry serves:
 * result of a check without the SDK's UI (null infos mean no update).
 */
package com.baidu.autoupdatesdk;

/** Result of an update check without UI. */
public interface CPCheckUpdateCallback {
	void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
