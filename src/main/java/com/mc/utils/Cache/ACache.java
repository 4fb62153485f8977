/*
 * Keeps one instance per absolute directory path in a static map, so all callers for a directory
 * share it. put writes the expiry time and then the value. getAsString reads the whole file,
 * parses the expiry before the first newline, and returns the rest only while it is still valid.
 * Keys map to files by MD5 hex, falling back to hashCode if hashing throws.
 */
package com.mc.utils.Cache;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 带有效期的文本文件缓存：每个键一个文件（文件名为键的 MD5），内容为 "到期毫秒时间\n值"。
 */
public class ACache {
	private static final Map<String, ACache> instances = new HashMap<String, ACache>();
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		// The directory is created up front so put can open files in it directly.
		dir.mkdirs();
	}

	/** 取 dir 目录上的缓存 */
	public static synchronized ACache get(File dir) {
		ACache cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	/** 保存 value，saveSeconds 秒后失效 */
	public void put(String key, String value, int saveSeconds) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			try {
				// Expiry is absolute wall-clock milliseconds: 60 seconds stored at time T gives T
				// + 60000. The 1000L keeps the multiplication in long arithmetic.
				out.write((System.currentTimeMillis() + saveSeconds * 1000L + "\n" + value).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 取未失效的值；没有或已失效时为 null（失效的顺带删除） */
	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists())
			return null;
		try {
			byte[] data = new byte[(int) f.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
			String text = new String(data, "UTF-8");
			int nl = text.indexOf('\n');
			// nl > 0 requires a nonempty timestamp; malformed or expired content falls through to
			// deletion.
			if (nl > 0 && Long.parseLong(text.substring(0, nl)) > System.currentTimeMillis())
				return text.substring(nl + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for expired, malformed or unreadable files, which are removed here.
		f.delete();
		return null;
	}

	private File file(String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// %032x zero-pads to 32 hex digits, since BigInteger drops leading zeros.
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			return new File(dir, String.valueOf(key.hashCode()));
		}
	}
}
