/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), which no registry serves:
 * an update package already downloaded and ready to install.
 */
package com.baidu.autoupdatesdk;

/** A downloaded update package. */
public class AppUpdateInfoForInstall {
	private final String installPath;

	public AppUpdateInfoForInstall(String installPath) {
		this.installPath = installPath;
	}

	/** Path of the downloaded apk. */
	public String getInstallPath() {
		return installPath;
	}
}
