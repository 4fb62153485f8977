/*
 * Volley calls getBitmap before a request and putBitmap after a download. A lookup tries the
 * shared LruCache first, then a file whose name comes from parsing Volley's cache key into size
 * and address, and puts a decoded file back into memory. putBitmap writes to both layers, saving
 * files through BitmapTools. forget drops memory entries only.
 */
package com.mc.utils.Bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Volley 图片缓存：内存（所有实例共用）加目录 dir 下的文件，文件名由 getSaveName(地址, 宽, 高) 得出。
 * 给了 key 时只读本地文件 dir + getSaveName(key, 800, 600)（自己发出的图片），不管请求的地址。
 */
public class BitmapCache implements ImageCache {
	/**
	 * Groups are width, height, and then everything after the scale-type digits, taken as the
	 * address.
	 */
	private static final Pattern KEY = Pattern.compile("#W(\\d+)#H(\\d+)#S\\d+(.*)", Pattern.DOTALL);
	static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final String dir;
	private final String key;

	public BitmapCache(String dir) {
		this(dir, null);
	}

	public BitmapCache(String dir, String key) {
		this.dir = dir;
		this.key = key;
	}

	/** 某名字（或地址）在某尺寸下的缓存文件名 */
	public static String getSaveName(String name, int w, int h) {
		// Names made only of word characters, dots and dashes are used as they are; anything else,
		// such as a URL with slashes, becomes its hashCode in hex.
		String safe = name.matches("[\\w.-]+") ? name : Integer.toHexString(name.hashCode());
		// For example, photo.png at 800×600 gives photo.png_800x600.
		return safe + "_" + w + "x" + h;
	}

	@Override
	public Bitmap getBitmap(String url) {
		if (key != null)
			return BitmapFactory.decodeFile(dir + getSaveName(key, 800, 600));
		Bitmap bitmap = memory.get(url);
		File file = file(url);
		if (bitmap == null && file != null && file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null)
				memory.put(url, bitmap);
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		memory.put(url, bitmap);
		File file = file(url);
		if (file != null)
			BitmapTools.saveBitmap(bitmap, file);
	}

	/** Volley 的缓存键 "#W宽#H高#S缩放方式地址" 对应的文件 */
	private File file(String cacheKey) {
		Matcher m = KEY.matcher(cacheKey);
		if (!m.matches())
			return null;
		// dir is concatenated directly, so it must end with a separator.
		return new File(dir + getSaveName(m.group(3), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
	}

	/** 去掉地址 url 在某尺寸下的内存缓存 */
	public static void forget(String url, int w, int h) {
		// Iterates a snapshot so removals don't disturb the loop; entries with any scale type
		// match.
		for (String k : memory.snapshot().keySet())
			if (k.startsWith("#W" + w + "#H" + h + "#S") && k.endsWith(url))
				memory.remove(k);
	}
}
