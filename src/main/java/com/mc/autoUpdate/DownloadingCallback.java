/*
 * Three callbacks that report a download's start, progress and finish.
 */
package com.mc.autoUpdate;

public interface DownloadingCallback {
	void OnStart();

	void OnFinish();

	/**
	 * Progress arrives as an untyped Object that implementers must cast.
	 */
	void OnDownloading(Object result);
}
