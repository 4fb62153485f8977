/*
 * Builds a one-part multipart body by hand over HttpURLConnection: a header block naming the field
 * and file, then the raw file bytes, then the closing boundary. It then reads the whole response
 * as UTF-8 text. A non-200 status or any exception yields null, and the finally block disconnects
 * the connection.
 */
package com.mc.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 multipart/form-data 上传一个文件（需在子线程调用）。
 */
public class FileUploadUtil {
	/**
	 * Fixed boundary; if these bytes occurred inside the uploaded file, the server would split the
	 * part early.
	 */
	private static final String BOUNDARY = "----HjUploadBoundary7d4a6d158c9";

	/**
	 * 把 file 作为表单字段 fieldName POST 到 url。
	 * 
	 * @return 服务器应答内容；失败时为 null
	 */
	public static String uploadFile(File file, String fieldName, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The part header ends with a blank line (CRLF CRLF) before the file content begins.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fieldName
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int len;
			try {
				while ((len = in.read(buf)) != -1)
					out.write(buf, 0, len);
			} finally {
				in.close();
			}
			// The CRLF before the final boundary ends the file data, and the trailing dashes mark
			// the end of the body.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			// Any status other than 200, including other 2xx codes, is reported as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while ((len = is.read(buf)) != -1)
				body.write(buf, 0, len);
			is.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
