/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), which no registry serves:
 * called when BDAutoUpdateSDK.uiUpdateAction has finished its check.
 */
package com.baidu.autoupdatesdk;

/** End of an update check with the SDK's own UI. */
public interface UICheckUpdateCallback {
	void onCheckComplete();
}
