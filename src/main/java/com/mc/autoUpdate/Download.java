/*
 * Downloads one URL to a file on a background AsyncTask. Start, percent progress and finish go to
 * DownloadingCallback, and a numeric outcome goes to DownloadCallback. Outcome codes follow
 * DownloadInfo: 2 after a full copy, 3 when the file exists and overwriting was not asked for, and
 * 0 for a non-200 reply or any exception. The static helpers pick external storage when it is
 * mounted, otherwise the data directory, each with an apkFile subfolder.
 */
package com.mc.autoUpdate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载类
 * 
 */
public class Download {
	private String mUrl;
	private String mPath;
	private String mName;
	private Context mContext;
	private File mFile;

	/**
	 * When true, an existing target file is downloaded again and overwritten.
	 */
	private boolean Hood = false;

	private DownloadCallback callback;
	private DownloadingCallback loading;

	public Download(Context context, String url, String path, String name) {
		this.mContext = context;
		this.mUrl = url;
		this.mPath = path;
		this.mName = name;
	}

	/*
	 * callback 回调，Hood 为 true 时文件已存在也重新下载，为 false 时文件已存在则不下载
	 */
	public void onStart(DownloadCallback callback, DownloadingCallback loading,
			boolean Hood) {
		this.callback = callback;
		this.loading = loading;
		this.Hood = Hood;
		// A fresh task on each call, since an AsyncTask instance can execute only once.
		LoadAsyn loadasyn = new LoadAsyn(mContext);
		loadasyn.execute();
	}

	private class LoadAsyn extends AsyncTask<Void, Integer, Integer> {

		private Context context;

		public LoadAsyn(Context context) {
			this.context = context;
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			mFile = new File(mPath + mName);
			if (Hood || !mFile.exists()) {
				// Called on the background thread, not the UI thread.
				loading.OnStart();
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(mUrl);
					Log.d("DownloadTask", mUrl);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// -1 when the server sends no length; progress is then not published.
					int length = conn.getContentLength();
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						return 0;
					} else {
						is = conn.getInputStream();
						// mkdir creates only the last level of the APK folder, not any missing
						// parents.
						File file = new File(getApkFilePath());
						if (!file.exists()) {
							file.mkdir();
						}
						fos = new FileOutputStream(mFile);
						int count = 0;
						byte buf[] = new byte[1024];
						int numread = 0;

						while (true) {
							numread = is.read(buf);
							if (numread <= 0) {
								break;
							}
							count += numread;
							// Percent of bytes so far, e.g. 512 of 2048 bytes gives 25.
							int now = (int) (((float) count / length) * 100);
							if (length > 0) {
								publishProgress(now);
							}
							Log.d("DownloadTask", now + "--->>>>>");
							fos.write(buf, 0, numread);
						}
						fos.close();
						is.close();
						return 2;
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			} else {
				return 3;
			}
			// Reached only after an exception; onPostExecute turns this null into code 0.
			return null;
		}

		@Override
		protected void onCancelled() {
			// A cancelled task deletes the partial file.
			mFile.delete();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// On the UI thread the finish hook runs first, then the outcome code is delivered.
			loading.OnFinish();
			if (result == null) {
				callback.OnBackResult(0);
			} else
				callback.OnBackResult(result.intValue());
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			loading.OnDownloading(values[0]);
			super.onProgressUpdate(values);
		}
	}

	/**
	 * 获取路径
	 */
	public static String getSDFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/apkFile/";
	}

	public static String getRootFilePath() {
		return Environment.getDataDirectory().getAbsolutePath() + "/apkFile/";
	}

	/**
	 * 获取APK存放路径
	 */

	public static String getApkFilePath() {
		return hasSDCard() ? getSDFilePath() : getRootFilePath();
	}

	/**
	 * 是否有内存卡
	 */
	public static boolean hasSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
